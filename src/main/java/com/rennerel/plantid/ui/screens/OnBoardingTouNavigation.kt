package com.rennerel.plantid.ui.screens

import androidx.navigation.NavHostController

import com.rennerel.plantid.navigation.route.Screen

internal class OnBoardingTouNavigation(private val navController: NavHostController) :
    (Int) -> Unit {
    override fun invoke(code: Int) {
        // The two ranges are the offsets of "Terms of Use" (41..52) and "Privacy Policy" (58..71) in
        // OnBoardingScreen's text, so at most one navigation happens; " and " and other codes do nothing.
        if (code in 41..52) {
            navController.navigate(Screen.TouScreen.passRoute(Screen.TouScreen.route))
        }
        if (code in 58..71) {
            navController.navigate(Screen.TouScreen.passRoute("pp"))
        }
    }
}
