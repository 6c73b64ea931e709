/*
 * Runs when the share menu item is tapped. It first logs an analytics event chosen from the
 * navigation route the screen was opened from. It then starts shareImage in a coroutine on the
 * given scope. The plant records, the activity launcher and the loader and dropdown states are
 * passed through to that work.
 */
package com.rennerel.plantid.ui.screens

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import com.rennerel.plantid.database.model.HistoryTable
import com.rennerel.plantid.database.model.MyGardenTable
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.utils.FirebaseEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ShareClickAction(
    private val eventNav: String,
    private val context: Context,
    private val scope: CoroutineScope,
    private val isMyGardenPlant: Boolean,
    private val gardenItem: MyGardenTable?,
    private val historyItem: HistoryTable?,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val loaderState: MutableState<Boolean>,
    private val dropdownOpenState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Only the garden and main routes have their own event names; any other route, including
        // an empty string, logs the history event.
        when (eventNav) {
            Screen.MyGardenScreen.route -> FirebaseEvent(context, "mygarden_plantview_share")
            Screen.MainScreen.route -> FirebaseEvent(context, "Camera_scan_plantview_share")
            else -> FirebaseEvent(context, "history_scanner_plantview_share")
        }

        // The share runs on the IO dispatcher so the click returns at once. The loader and
        // dropdown states are handed to shareImage and are not changed here.
        scope.launch(Dispatchers.IO) {
            // Exactly one of gardenItem or historyItem is expected to match isMyGardenPlant; both
            // are passed and shareImage decides which to use.
            shareImage(
                context = context,
                isMyGardenPlant = isMyGardenPlant,
                gardenItem = gardenItem,
                historyItem = historyItem,
                launcher = launcher,
                loader = loaderState,
                dropdownOpen = dropdownOpenState
            )
        }
    }
}
