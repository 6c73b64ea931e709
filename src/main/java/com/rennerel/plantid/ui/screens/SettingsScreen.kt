/*
 * Builds the settings screen in Compose: a top bar with a back icon, then a scrolling list of
 * titled groups whose rows call top-level actions such as signIn, signOut, feedback or the reset
 * and delete dialogs. Google sign-in runs in order. The activity-result launcher turns the chosen
 * account into a Firebase credential and asks the AuthViewModel for that email's sign-in methods.
 * The signInMethod state then either rejects the credential or passes it to linkAccount, whose own
 * state drives a loading dialog, an error toast or the shared appToastValue. The remembered
 * credential is the state that carries the account between these steps.
 */
package com.rennerel.plantid.ui.screens

import android.app.Activity
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.rennerel.plantid.R
import com.rennerel.plantid.dataclass.AppToastValue
import com.rennerel.plantid.dialog.AuthInformationDialog
import com.rennerel.plantid.dialog.SignOutDialog
import com.rennerel.plantid.ui.theme.C_1D1D1D
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.ui.theme.C_ThemeColor
import com.rennerel.plantid.utils.FirebaseEvent
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.Resource
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.utils.navBack
import com.rennerel.plantid.viewmodel.AIChatViewModel
import com.rennerel.plantid.viewmodel.AuthViewModel
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import com.rennerel.plantid.viewmodel.MapsViewModel
import com.rennerel.plantid.viewmodel.NotesViewModel
import com.rennerel.plantid.viewmodel.PlantViewModel
import com.rennerel.plantid.viewmodel.ReminderViewModel

@Composable
fun SettingsScreen(
    navController: NavHostController,
    plantViewModel: PlantViewModel,
    notesViewModel: NotesViewModel,
    reminderViewModel: ReminderViewModel,
    mapsViewModel: MapsViewModel,
    aiChatViewModel: AIChatViewModel,
    authViewModel: AuthViewModel,
    dataStoreViewModel: DataStoreViewModel,
    appToastValue: MutableState<AppToastValue>
) {

    // Collected as state so the "Upgrade to Premium" row appears or disappears as the stored
    // premium flag changes.
    val isPremiumUser = dataStoreViewModel.isPremiumUser().collectAsState()
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()

    // Keyed on Unit, so it runs once each time the screen enters composition and not on
    // recompositions, clearing auth data before any result is read and logging the view event.
    LaunchedEffect(Unit) {
        authViewModel.clearData()
        FirebaseEvent(context, "home_settings_view")
    }

    /// -----  Back Press Enabled/Disabled  ---- ///
    BackHandler(enabled = false) {
        FirebaseEvent(context, "home_settings_back")
    }
    /// -----  Back Press Enabled/Disabled  ---- ///

    val signInMethod = authViewModel.signInMethod.collectAsState()

    /// -----  Link Account Result  ---- ///
    authViewModel.linkAccount.collectAsState().value?.let {
        // The Loading case shows a modal dialog built from signInLoadingContent, with
        // signInLoadingDismiss as its dismiss action, for as long as this state stays Loading.
        when (it) {
            Resource.Loading -> {
                Dialog(onDismissRequest = { signInLoadingDismiss() }, content = { signInLoadingContent() })
            }

            is Resource.Failure -> {
                // clearData runs directly during composition here, while the signInMethod handler
                // below calls it inside its effect.
                authViewModel.clearData()
                // The toast sits in a LaunchedEffect so it fires once when this branch enters
                // composition, not on every recomposition of the screen.
                LaunchedEffect(Unit) { Toast.makeText(context, it.exception.message, Toast.LENGTH_SHORT).show() }
            }

            is Resource.Success -> {
                authViewModel.clearData()
                LaunchedEffect(Unit) {
                    // A new AppToastValue (visible flag true, done icon, theme color, message) is
                    // written to the shared state that this screen receives, which is how a
                    // successful link is reported outside this screen.
                    appToastValue.value = AppToastValue(
                        mutableStateOf(true),
                        mutableIntStateOf(R.drawable.ic_done),
                        mutableStateOf(C_ThemeColor),
                        mutableStateOf("Signed in successfully!")
                    )
                }
            }
        }
    }
    /// -----  Link Account Result  ---- ///


    /// -----  Google SignIn  ---- ///
    val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestIdToken(stringResource(id = R.string.default_web_client_id))
        .requestEmail()
        .build()

    // gso asks for an ID token for the default web client id and for the email; the launcher below
    // needs both, the token for the Firebase credential and the email for the sign-in-method
    // lookup.
    val googleSignInClient = GoogleSignIn.getClient(context, gso)
    // Carries the Google credential from the launcher callback to the sign-in-methods response,
    // and is remembered so it survives the recompositions in between. It is set back to null once
    // it has been linked or rejected, so one sign-in links at most once.
    val credential = remember { mutableStateOf<AuthCredential?>(null) }

    val authenticateDialog = remember { mutableStateOf(false) }
    val authenticateMessage = remember { mutableStateOf("") }
    // AuthInformationDialog shows authenticateMessage; the Success branch below sets both values,
    // and dismissing only hides the dialog.
    if (authenticateDialog.value) { AuthInformationDialog(onDismiss = { authenticateDialog.value = false }, authenticateMessage = authenticateMessage.value) }

    // Acts only on RESULT_OK with a non-null intent, so a cancelled picker does nothing. The
    // credential is built from the account's ID token with a null access token; if the email is
    // null no lookup starts, and the credential just waits in state.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            try {
                // The sign-in result or its account can be null, in which case account stays null
                // and both later steps take their null paths.
                val account = Auth.GoogleSignInApi.getSignInResultFromIntent(result.data!!)?.signInAccount
                credential.value = GoogleAuthProvider.getCredential(account?.idToken, null)
                account?.email?.let { authViewModel.fetchSignInMethodsForEmail(it) }
            } catch (e: ApiException) {
                // An ApiException is only printed; the user gets no dialog or toast and the screen
                // stays as it was.
                e.printStackTrace()
            }
        }
    }

    // The response to fetchSignInMethodsForEmail decides whether the stored credential may be
    // linked to the current user.
    signInMethod.value?.let { response ->
        when (response) {
            // Same loading dialog as the link flow, shown while the method lookup runs.
            Resource.Loading -> { Dialog(onDismissRequest = { signInLoadingDismiss() }, content = { signInLoadingContent() }) }

            is Resource.Failure -> {
                // Clears the auth data, shows the exception message and logs the failure once; the
                // stored credential is not cleared here.
                LaunchedEffect(Unit) {
                    authViewModel.clearData()
                    Toast.makeText(context, response.exception.message, Toast.LENGTH_SHORT).show()
                    FirebaseEvent(context, "home_settings_signin_fail")
                }
            }

            is Resource.Success -> {
                // Decision on the returned provider list: ["google.com"] means this Google account
                // already belongs to another user, so the credential is dropped and the dialog is
                // shown. A list such as ["password"] or an empty list means it is free, so the
                // credential is linked.
                LaunchedEffect(Unit) {
                    FirebaseEvent(context, "home_settings_signin_success")
                    authViewModel.clearData()
                    response.result.signInMethods!!.apply {
                        if (isNotEmpty()){
                            // "google.com" is the Firebase provider id for Google sign-in, so any
                            // list containing it counts as already taken.
                            if (contains("google.com")){
                                credential.value = null
                                authenticateMessage.value = "This credential is already associated with a different user account."
                                authenticateDialog.value = true
                            } else {
                                // Linking starts only if a credential is waiting; its progress and
                                // result come back through authViewModel.linkAccount, handled near
                                // the top of this function.
                                if (credential.value != null){
                                    credential.value?.let { authViewModel.linkAccount(it) }
                                    credential.value = null
                                }
                            }
                        } else {
                            // An empty method list means no account uses this email yet, so the
                            // credential is linked the same way.
                            if (credential.value != null){
                                credential.value?.let { authViewModel.linkAccount(it) }
                                credential.value = null
                            }
                        }
                    }
                }
            }
        }
    }
    /// -----  Google SignIn  ---- ///


    /// -----  Sign Out Dialog  ---- ///
    val showSignOut = remember { mutableStateOf(false) }
    // Starts as an empty list until the reminder flow emits, and is collected only while the
    // lifecycle is active. The same IDs go to the sign-out, reset and delete actions.
    val reminderIDs = reminderViewModel.readAllRemindersID().collectAsStateWithLifecycle(initialValue = listOf())
    if (showSignOut.value) {
        // confirmSignOut receives every view model, the Google client and the nav controller, so
        // signing out can act on all of them from one callback; showSignOut is passed so the
        // dialog can close itself.
        Dialog(
            onDismissRequest = { showSignOut.value = false },
            content = { SignOutDialog({ dismissSignOut(showSignOut) },
                { confirmSignOut(coroutineScope, reminderIDs,context, googleSignInClient, plantViewModel,
                    notesViewModel, mapsViewModel, aiChatViewModel, reminderViewModel, dataStoreViewModel, navController, showSignOut) }) }
        )
    }
    /// -----  Sign Out Dialog  ---- ///


    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .systemBarsPadding(),
    ) {

        // Fixed 56dp top bar, with the back icon at the start and the title centred over the full
        // width.
        Box(modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)) {

            // Set to false on the first tap, which disables the click, so fast repeated taps call
            // navBack only once while this state is remembered.
            val backButtonEnabled = remember { mutableStateOf(true) }
            Icon(painter = painterResource(R.drawable.ic_back), contentDescription = "",
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .size(25.dp)
                    .clickNoAnim(enabled = backButtonEnabled.value){backButtonEnabled.value = false; navBack(navController)}
                    .align(Alignment.CenterStart), tint = Color.Black)

            Text(text = "Settings", modifier = Modifier.align(Alignment.Center), color = Color.Black, fontSize = 17.sp, fontFamily = Fonts.innerSemiBold)
        }


        // The groups scroll together under the fixed top bar.
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {

                    // currentUser is read during composition, so the account rows reflect the user
                    // as of the last recomposition.
                    val auth = FirebaseAuth.getInstance()
                    CategoryView(title = "ACCOUNT"){
                        if (!isPremiumUser.value){
                            CategoryViewButton(icon = R.drawable.ic_crown, iconTintColor = Color.Unspecified, text = "Upgrade to Premium", showNavIcon = false,
                                onClick = {upgradeToPremium(context, navController)})
                        }

                        CategoryViewButton(icon = R.drawable.ic_pro_terms, text = "Premium Terms",
                            onClick = {premiumTerms(context, navController)})

                        // An anonymous user gets "Sign In"; any other case, including no user at
                        // all, gets "Sign Out".
                        if (auth.currentUser != null && auth.currentUser!!.isAnonymous){
                            CategoryViewButton(icon = R.drawable.ic_account, text = "Sign In",
                                onClick = { signIn(googleSignInClient, launcher, context) })
                        } else
                        {
                            CategoryViewButton(icon = R.drawable.ic_logout, text = "Sign Out",
                                onClick = { signOut(context, showSignOut) })
                        }
                    }

                    CategoryView(title = "TIPS AND CARE"){
                        CategoryViewButton(icon = R.drawable.ic_blogs, text = "Blogs",
                            onClick = {blogs(navController, context)})
                    }

                    CategoryView(title = "HELP AND ACCOUNT CENTER"){
                        CategoryViewButton(icon = R.drawable.ic_faqs, text = "FAQs",
                            onClick = {faqs(navController, context)})

                        // On API 33 and above the PackageInfoFlags overload is used; older
                        // versions take the int-flags overload. Both ask for flags 0 and yield the
                        // same versionName.
                        val versionName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0))
                            packageInfo.versionName
                        } else
                        {
                            val pInfo: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                            pInfo.versionName
                        }

                        CategoryViewButton(icon = R.drawable.ic_feedback, text = "Feedback",
                            onClick = {feedback(context, version = versionName!!)})

                        CategoryViewButton(icon = R.drawable.ic_share, text = "Share",
                            onClick = {share(context)})

                        CategoryViewButton(icon = R.drawable.ic_rate_us, text = "Rate Us",
                            onClick = {rateUs(context)})
                    }

                    CategoryView(title = "PRIVACY AND SECURITY"){

                        // Privacy Settings shows only when the consent status reports that privacy
                        // options are REQUIRED. The ConsentInformation is remembered, so the
                        // status is read again on each recomposition rather than fetched anew.
                        val consentInformation = remember { mutableStateOf(UserMessagingPlatform.getConsentInformation(context)) }
                        if (consentInformation.value.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED){
                            CategoryViewButton(icon = R.drawable.ic_consent_privacy, text = "Privacy Settings",
                                onClick = {privacySettings(context)})
                        }

                        CategoryViewButton(icon = R.drawable.ic_privacy_policy, text = "Privacy Policy",
                            onClick = {privacyPolicy(context, navController)})

                        CategoryViewButton(icon = R.drawable.ic_t_and_c, text = "Terms of Use",
                            onClick = {termsOfUse(context, navController)})


                        /// -----  Reset App Warning Dialog  ---- ///
                        val showResetDialog = remember { mutableStateOf(false) }
                        // ResetDialog gets showResetDialog so it can close itself, plus every view
                        // model and the nav controller for the reset.
                        if (showResetDialog.value) {
                            Dialog(
                                onDismissRequest = { dismissResetDialog(showResetDialog) },
                                content = { ResetDialog(showResetDialog, coroutineScope, reminderIDs, context, plantViewModel,
                                    notesViewModel, mapsViewModel, aiChatViewModel, reminderViewModel, authViewModel, dataStoreViewModel, navController) }
                            )
                        }
                        // Reset is offered only to anonymous users, the same test used for the
                        // Sign In row above.
                        if (auth.currentUser != null && auth.currentUser!!.isAnonymous){
                            ResetButton(icon = R.drawable.ic_reset, text = "Reset", onClick = { onResetClick(context, showResetDialog) }) }
                        /// -----  Reset App Warning Dialog  ---- ///


                        /// -----  Delete App Warning Dialog  ---- ///
                        val showDeleteDialog = remember { mutableStateOf(false) }
                        // Built the same way as the reset dialog, with DeleteAccountDialog as
                        // content.
                        if (showDeleteDialog.value) {
                            Dialog(
                                onDismissRequest = { dismissDeleteDialog(showDeleteDialog) },
                                content = { DeleteAccountDialog(showDeleteDialog, coroutineScope,reminderIDs, context, plantViewModel, notesViewModel,
                                    mapsViewModel, aiChatViewModel, reminderViewModel, authViewModel, dataStoreViewModel, navController) }
                            )
                        }
                        // The exact negation of the Reset test, so each user state sees either
                        // Reset or Delete Account, never both.
                        if (auth.currentUser == null || !auth.currentUser!!.isAnonymous){
                            ResetButton(icon = R.drawable.ic_account_delete, text = "Delete Account", onClick = { onDeleteAccountClick(context, showDeleteDialog) })
                        }
                        /// -----  Delete App Warning Dialog  ---- ///
                    }
                }
            }
        }




/**
 * Draws a full-width grey header holding the title, then runs items in the same ColumnScope, so
 * the rows stack directly under their header.
 */
@Composable
fun CategoryView(title: String, items: @Composable() (ColumnScope.() -> Unit)){
    Column(horizontalAlignment = Alignment.CenterHorizontally) {

        Row(modifier = Modifier
            .fillMaxWidth()
            .background(color = Color.LightGray.copy(0.3f))
            .height(38.dp),
            verticalAlignment = Alignment.CenterVertically) {
            Spacer(modifier = Modifier.width(16.dp))
            Text(text = title, color = Color.DarkGray.copy(0.90f), fontSize = 12.sp, fontFamily = Fonts.innerBold)
        }


        // Rows are emitted after the header, in the order the caller lists them.
        items()


    }
}

/**
 * A 55dp full-width row with a leading icon and a label. The weighted spacer pushes the optional
 * chevron to the trailing edge. Passing Color.Unspecified as iconTintColor, as the premium row
 * does, draws the icon in its own colors instead of tinting it.
 */
@Composable
fun CategoryViewButton(icon: Int, iconTintColor: Color = C_2A2A2A, text: String, showNavIcon: Boolean = true, onClick: () -> Unit){
    Row(modifier = Modifier
        .fillMaxWidth()
        .background(color = Color.White)
        .height(55.dp)
        .clickNoAnim {onClick()}
        .padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(painter = painterResource(id = icon), contentDescription = "", modifier = Modifier
            .size(25.dp), tint = iconTintColor)
        Spacer(modifier = Modifier.width(12.dp))
        Text(text = text, color = C_1D1D1D, fontSize = 16.5.sp, fontFamily = Fonts.innerMedium)
        Spacer(modifier = Modifier.weight(1f))
        // showNavIcon is false only for the upgrade row here; every other row gets the chevron.
        if (showNavIcon){
            Icon(painter = painterResource(id = R.drawable.ic_forward), contentDescription = "",
                modifier = Modifier
                    .size(19.dp), tint = Color.DarkGray)

        }
    }
}

/**
 * Same layout and size as CategoryViewButton, but the icon, text and chevron are all red, and the
 * chevron is always shown; used for the reset and delete-account rows.
 */
@Composable
fun ResetButton(icon: Int, text: String, onClick: () -> Unit){
    Row(modifier = Modifier
        .fillMaxWidth()
        .background(color = Color.White)
        .height(55.dp)
        .clickNoAnim {onClick()}
        .padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(painter = painterResource(id = icon), contentDescription = "", modifier = Modifier
            .size(25.dp), tint = Color.Red)
        Spacer(modifier = Modifier.width(12.dp))
        Text(text = text, color = Color.Red, fontSize = 16.5.sp, fontFamily = Fonts.innerMedium)
        Spacer(modifier = Modifier.weight(1f))
        Icon(painter = painterResource(id = R.drawable.ic_forward), contentDescription = "", modifier = Modifier
            .size(19.dp), tint = Color.Red)
    }
}
