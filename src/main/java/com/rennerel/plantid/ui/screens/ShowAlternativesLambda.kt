/*
 * Navigates to the alternatives screen for altId with eventNav carried in the route, then passes
 * FirebaseEvent an event name chosen by eventNav.
 */
package com.rennerel.plantid.ui.screens

import android.content.Context
import androidx.navigation.NavHostController
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.utils.FirebaseEvent

internal class ShowAlternativesLambda(private val navController: NavHostController, private val altId: String, private val eventNav: String, private val context: Context) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.SeeAlternativeScreen.eventNav(altId, eventNav))
        // My Garden and the main screen each get their own event name, and any other eventNav
        // value falls through to the history event.
        if (eventNav == Screen.MyGardenScreen.route) {
            FirebaseEvent(context, "mygarden_plantview_alternatives")
        } else {
            if (eventNav == Screen.MainScreen.route) {
                FirebaseEvent(context, "Camera_scan_plantview_alternatives")
            } else {
                FirebaseEvent(context, "history_scanner_plantview_alternatives")
            }
        }
    }
}
