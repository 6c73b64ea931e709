/*
 * Navigation options that pop the back stack up to and including the splash screen, so pressing
 * back does not return to it.
 */
package com.rennerel.plantid.ui.screens

import androidx.navigation.NavOptionsBuilder

import com.rennerel.plantid.navigation.route.Screen

internal object SplashNavOptions :
    (NavOptionsBuilder) -> Unit {
    override fun invoke(options: NavOptionsBuilder) {
        options.popUpTo(Screen.SplashScreen.route) {
            inclusive = true
        }
    }
}
