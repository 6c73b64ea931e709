/*
 * No-argument action that logs the onboarding-continue analytics event, then sets the restore view
 * model's current-screen state to LOGIN.
 */
package com.rennerel.plantid.ui.screens

import android.content.Context

import com.rennerel.plantid.utils.FirebaseEvent
import com.rennerel.plantid.viewmodel.RestoreViewModel

internal class OnBoardingContinueAction(
    private val context: Context,
    private val restoreViewModel: RestoreViewModel
) : () -> Unit {
    override fun invoke() {
        FirebaseEvent(context, "OB_continue")
        restoreViewModel._currentScreen.value = OnBoardingScreenFlag.LOGIN
    }
}
