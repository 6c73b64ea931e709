package com.rennerel.plantid.ui.screens

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.firebase.auth.FirebaseAuth
import com.rennerel.plantid.R
import com.rennerel.plantid.dialog.ConfirmDialog
import com.rennerel.plantid.dialog.DeleteAccountCancelButtonText
import com.rennerel.plantid.dialog.DeleteAccountConfirmButtonText
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.utils.DataStorePreferenceHelper
import com.rennerel.plantid.utils.FirebaseEvent
import com.rennerel.plantid.utils.ReminderUtils
import com.rennerel.plantid.viewmodel.AIChatViewModel
import com.rennerel.plantid.viewmodel.AuthViewModel
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import com.rennerel.plantid.viewmodel.MapsViewModel
import com.rennerel.plantid.viewmodel.NotesViewModel
import com.rennerel.plantid.viewmodel.PlantViewModel
import com.rennerel.plantid.viewmodel.ReminderViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import com.rennerel.plantid.dialog.ResetDialog as ResetDialogCard

// Sign-out, reset and account deletion from SettingsScreen: each clears the local data and starts
// the app again at onboarding.

fun confirmSignOut(
    scope: CoroutineScope, reminderIDs: State<List<String>>, context: Context, googleSignInClient: GoogleSignInClient,
    plantViewModel: PlantViewModel, notesViewModel: NotesViewModel, mapsViewModel: MapsViewModel, aiChatViewModel: AIChatViewModel,
    reminderViewModel: ReminderViewModel, dataStoreViewModel: DataStoreViewModel, navController: NavHostController, showSignOut: MutableState<Boolean>
) {
    showSignOut.value = false
    FirebaseEvent(context, "home_settings_signout_confirm")
    leaveAccount(scope, reminderIDs, context, plantViewModel, notesViewModel, mapsViewModel, aiChatViewModel, reminderViewModel, dataStoreViewModel, navController) {
        googleSignInClient.signOut()
        FirebaseAuth.getInstance().signOut()
    }
}

/**
 * Reset for a guest: the guest's cloud data and account are deleted along with the local data, and
 * the app starts again at onboarding.
 */
@Composable
fun ResetDialog(
    showResetDialog: MutableState<Boolean>, scope: CoroutineScope, reminderIDs: State<List<String>>, context: Context,
    plantViewModel: PlantViewModel, notesViewModel: NotesViewModel, mapsViewModel: MapsViewModel, aiChatViewModel: AIChatViewModel,
    reminderViewModel: ReminderViewModel, authViewModel: AuthViewModel, dataStoreViewModel: DataStoreViewModel, navController: NavHostController
) = ResetDialogCard(onDismiss = { dismissResetDialog(showResetDialog) }) {
    showResetDialog.value = false
    FirebaseEvent(context, "home_settings_reset_confirm")
    leaveAccount(scope, reminderIDs, context, plantViewModel, notesViewModel, mapsViewModel, aiChatViewModel, reminderViewModel, dataStoreViewModel, navController) {
        authViewModel.deleteAnonymous()
    }
}

/**
 * Account deletion for a Google user: the cloud data and the account go, the Google account is
 * signed out of the app, the local data is cleared and the app starts again at onboarding.
 */
@Composable
fun DeleteAccountDialog(
    showDeleteDialog: MutableState<Boolean>, scope: CoroutineScope, reminderIDs: State<List<String>>, context: Context,
    plantViewModel: PlantViewModel, notesViewModel: NotesViewModel, mapsViewModel: MapsViewModel, aiChatViewModel: AIChatViewModel,
    reminderViewModel: ReminderViewModel, authViewModel: AuthViewModel, dataStoreViewModel: DataStoreViewModel, navController: NavHostController
) = ConfirmDialog(
    icon = R.drawable.ic_account_delete,
    title = "Delete Account",
    message = "Are you sure you want to delete your account?\nThis action will permanently erase all your data.",
    cancelLabel = { DeleteAccountCancelButtonText() },
    confirmLabel = { DeleteAccountConfirmButtonText() },
    onDismiss = { dismissDeleteDialog(showDeleteDialog) }
) {
    showDeleteDialog.value = false
    FirebaseEvent(context, "home_settings_deleteaccount_confirm")
    leaveAccount(scope, reminderIDs, context, plantViewModel, notesViewModel, mapsViewModel, aiChatViewModel, reminderViewModel, dataStoreViewModel, navController) {
        authViewModel.deleteGoogle(context)
    }
}

/**
 * Ends the account on this device: cancels the reminders' alarms, clears the local tables through
 * the view-models, runs endAccount (sign-out or deletion), marks onboarding as not done (the General
 * folder went with the tables) and opens onboarding with an empty back stack, back on the main
 * thread after the joins.
 */
private fun leaveAccount(
    scope: CoroutineScope, reminderIDs: State<List<String>>, context: Context,
    plantViewModel: PlantViewModel, notesViewModel: NotesViewModel, mapsViewModel: MapsViewModel, aiChatViewModel: AIChatViewModel,
    reminderViewModel: ReminderViewModel, dataStoreViewModel: DataStoreViewModel, navController: NavHostController, endAccount: () -> Unit
) = scope.launch(Dispatchers.Main) {
    reminderIDs.value.forEach { ReminderUtils().cancelAlarm(context, it.toInt()) }
    joinAll(plantViewModel.clearDB(), notesViewModel.clearDB(), mapsViewModel.clearDB(), aiChatViewModel.clearDB(), reminderViewModel.clearDB())
    endAccount()
    joinAll(
        dataStoreViewModel.saveOnBoardingCompleted(false),
        dataStoreViewModel.saveBoolean(DataStorePreferenceHelper.isGeneralCreated(), false)
    )
    navController.navigate(Screen.OnBoardingScreen.route) { popUpTo(0) { inclusive = true } }
}
