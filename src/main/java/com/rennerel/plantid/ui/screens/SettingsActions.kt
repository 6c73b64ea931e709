/*
 * Handlers for the settings rows, each logging its event through FirebaseEvent and then doing one
 * of three things: navigating with the NavHostController, setting a MutableState flag that shows a
 * dialog, or starting another activity. The flag handlers come in pairs that share one flag:
 * signOut and dismissSignOut, onResetClick and dismissResetDialog, onDeleteAccountClick and
 * dismissDeleteDialog. The first of each pair sets the flag to true, and the second sets it to
 * false without logging anything. The confirmed action itself runs from the dialogs
 * (confirmSignOut, ResetDialog, DeleteAccountDialog), which also set the same flag to false before
 * they start.
 */
package com.rennerel.plantid.ui.screens

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.core.net.toUri
import androidx.navigation.NavHostController
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.ump.UserMessagingPlatform
import com.rennerel.plantid.dialog.Loader
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.utils.FirebaseEvent
import com.rennerel.plantid.utils.open_app_in_playStore

// The rows of SettingsScreen. Each logs a "home_settings_..." event.

/** The sign-in loader stays until the result arrives, so back and outside taps do nothing. */
fun signInLoadingDismiss() = Unit

@Composable
fun signInLoadingContent() = Loader()

/**
 * The event is logged before navigating, so the tap is recorded whatever the navigation then does.
 */
fun upgradeToPremium(context: Context, navController: NavHostController) {
    FirebaseEvent(context, "home_settings_upgrade")
    navController.navigate(Screen.PremiumScreen.route)
}

fun premiumTerms(context: Context, navController: NavHostController) {
    FirebaseEvent(context, "home_settings_premiumterms")
    navController.navigate(Screen.PremiumTermsScreen.route)
}

/** Opens the Google account picker; the result links the guest account (SettingsScreen's launcher). */
fun signIn(googleSignInClient: GoogleSignInClient, launcher: ManagedActivityResultLauncher<Intent, ActivityResult>, context: Context) {
    FirebaseEvent(context, "home_settings_signin")
    // launch returns at once; the picked account arrives later in the launcher's result callback,
    // not here.
    launcher.launch(googleSignInClient.signInIntent)
}

fun signOut(context: Context, showSignOut: MutableState<Boolean>) {
    FirebaseEvent(context, "home_settings_signout")
    // This only asks for the confirmation dialog; the sign-out runs from confirmSignOut when the
    // user confirms.
    showSignOut.value = true
}

fun dismissSignOut(showSignOut: MutableState<Boolean>) {
    showSignOut.value = false
}

fun blogs(navController: NavHostController, context: Context) {
    FirebaseEvent(context, "home_settings_blogs")
    navController.navigate(Screen.BlogsScreen.route)
}

fun faqs(navController: NavHostController, context: Context) {
    FirebaseEvent(context, "home_settings_faqs")
    navController.navigate(Screen.FAQsScreen.route)
}

/** A mail to support with the app version in the subject; the chooser copes with no mail app. */
fun feedback(context: Context, version: String) {
    FirebaseEvent(context, "home_settings_feedback")
    // ACTION_SENDTO with a mailto URI limits handlers to mail apps. The subject carries the
    // version, so version "2.1" gives "PlantID Feedback (version 2.1)".
    val mail = Intent(Intent.ACTION_SENDTO, "mailto:support@mail.example".toUri())
        .putExtra(Intent.EXTRA_SUBJECT, "PlantID Feedback (version $version)")
    context.startActivity(Intent.createChooser(mail, null))
}

/** Shares the app's store listing as text. */
fun share(context: Context) {
    FirebaseEvent(context, "home_settings_share")
    // The link is built from the installed packageName, so it always points at whichever package
    // is running.
    val text = "Identify plants, check their health and set care reminders with PlantID -> " +
        "https://play.google.com/store/apps/details?id=${context.packageName}"
    context.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null))
}

/** Opens the app's page in the store app. */
fun rateUs(context: Context) {
    FirebaseEvent(context, "home_settings_rateus")
    // context must be an Activity; any other Context throws ClassCastException at this cast.
    open_app_in_playStore(context.packageName, context as Activity)
}

/** The consent form for ads, offered when the consent platform says it is required. */
fun privacySettings(context: Context) {
    FirebaseEvent(context, "home_settings_privacysettings")
    // The callback gets null when the form closes normally and a FormError otherwise; only the
    // error's message is shown, as a short toast.
    UserMessagingPlatform.showPrivacyOptionsForm(context as Activity) { formError ->
        formError?.let { Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show() }
    }
}

fun privacyPolicy(context: Context, navController: NavHostController) {
    FirebaseEvent(context, "home_settings_privacypolicy")
    // "pp" is the one tag for which TouScreen shows the Privacy Policy.
    navController.navigate(Screen.TouScreen.passRoute("pp"))
}

fun termsOfUse(context: Context, navController: NavHostController) {
    FirebaseEvent(context, "home_settings_termsofuse")
    // The route name is passed as the tag; any tag other than "pp" makes TouScreen show the Terms
    // of Use.
    navController.navigate(Screen.TouScreen.passRoute(Screen.TouScreen.route))
}

fun onResetClick(context: Context, showResetDialog: MutableState<Boolean>) {
    FirebaseEvent(context, "home_settings_reset")
    // ResetDialog reads this flag and, on confirm, sets it back to false itself before
    // leaveAccount runs.
    showResetDialog.value = true
}

fun dismissResetDialog(showResetDialog: MutableState<Boolean>) {
    showResetDialog.value = false
}

fun onDeleteAccountClick(context: Context, showDeleteDialog: MutableState<Boolean>) {
    FirebaseEvent(context, "home_settings_deleteaccount")
    // DeleteAccountDialog reads this flag and sets it to false on confirm, as well as through this
    // pair's dismiss.
    showDeleteDialog.value = true
}

fun dismissDeleteDialog(showDeleteDialog: MutableState<Boolean>) {
    showDeleteDialog.value = false
}
