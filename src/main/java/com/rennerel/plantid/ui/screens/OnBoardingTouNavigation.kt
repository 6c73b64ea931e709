package com.rennerel.plantid.ui.screens

import androidx.navigation.NavHostController

import com.rennerel.plantid.navigation.route.Screen

internal class OnBoardingTouNavigation(private val navController: NavHostController) :
    (Int) -> Unit {
    override fun invoke(code: Int) {
        // The two ranges are disjoint, so at most one navigation happens; 61..65 and other codes
        // do nothing.
        if (code in 40..60) {
            navController.navigate(Screen.TouScreen.passRoute(Screen.TouScreen.route))
        }
        if (code in 66..79) {
            navController.navigate(Screen.TouScreen.passRoute("pp"))
        }
    }
}
