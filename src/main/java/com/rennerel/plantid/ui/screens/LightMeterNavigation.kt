/*
 * A no-argument callback that logs an analytics event chosen by the route the plant view was
 * reached from, then navigates to the light meter screen. Any route other than the garden and main
 * screens falls through to the history event name.
 */
package com.rennerel.plantid.ui.screens

import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.utils.FirebaseEvent

internal class LightMeterNavigation(
    private val eventNav: String,
    private val context: android.content.Context,
    private val navController: androidx.navigation.NavHostController,
) : () -> Unit {
    override fun invoke() {
        if (eventNav == Screen.MyGardenScreen.route) {
            FirebaseEvent(context, "mygarden_plantview_lightmetertap")
        } else if (eventNav == Screen.MainScreen.route) {
            FirebaseEvent(context,"Camera_scan_plantview_lightmetertap")
        } else {
            FirebaseEvent(context, "history_scanner_plantview_lightmetertap")
        }
        navController.navigate(Screen.LightMeterScreen.route)
    }
}
