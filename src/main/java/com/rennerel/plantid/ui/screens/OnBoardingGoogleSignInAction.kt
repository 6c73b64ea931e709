/*
 * Action that starts Google sign-in through an activity-result launcher and logs an analytics
 * event for choosing that route.
 */
package com.rennerel.plantid.ui.screens

import android.content.Context
import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.rennerel.plantid.utils.FirebaseEvent

internal class OnBoardingGoogleSignInAction(
    private val googleSigninClient: GoogleSignInClient,
    private val startForResult: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        // Signing out first clears the cached account, so the account chooser appears rather than
        // the last account being reused.
        googleSigninClient.signOut()
        // The sign-in outcome arrives in the launcher's result callback, not here.
        startForResult.launch(googleSigninClient.signInIntent)
        FirebaseEvent(context, "OB_continue_googlesignin")
    }
}
