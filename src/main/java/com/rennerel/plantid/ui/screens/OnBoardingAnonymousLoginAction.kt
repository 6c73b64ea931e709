/*
 * No-argument action that requests anonymous login from the auth view model, then logs an
 * analytics event for continuing without registration.
 */
package com.rennerel.plantid.ui.screens

import android.content.Context

import com.rennerel.plantid.utils.FirebaseEvent
import com.rennerel.plantid.viewmodel.AuthViewModel

internal class OnBoardingAnonymousLoginAction(
    private val authViewModel: AuthViewModel,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        authViewModel.loginAnonymously()
        FirebaseEvent(context, "OB_continue_withoutregistration")
    }
}
