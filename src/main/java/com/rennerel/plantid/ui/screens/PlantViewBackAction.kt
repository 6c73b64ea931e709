/*
 * Back callback for the plant view that passes an event name to FirebaseEvent and then calls
 * backToHome. The event is chosen from eventNav, while navigation uses navFrom, so the two can
 * differ.
 */
package com.rennerel.plantid.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.utils.FirebaseEvent

internal class PlantViewBackAction(
    val eventNav: String,
    val context: Context,
    val navFrom: String,
    val navController: NavHostController,
    val backButtonEnable: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        // Any route other than My Garden or Main, such as a history route, falls through to the
        // history event name.
        if (eventNav == Screen.MyGardenScreen.route) {
            FirebaseEvent(context, "mygarden_plantview_back")
        } else if (eventNav == Screen.MainScreen.route) {
            FirebaseEvent(context, "Camera_scan_plantview_back")
        } else {
            FirebaseEvent(context, "history_scanner_plantview_back")
        }
        backToHome(navFrom, navController, backButtonEnable)
    }
}
