/*
 * Click handler for the add-to-garden button that acts only when the item is not yet in the
 * garden. It passes FirebaseEvent an event name chosen by where the screen was opened from, then
 * opens the bottom sheet.
 */
package com.rennerel.plantid.ui.screens

import android.content.Context
import androidx.compose.material.ModalBottomSheetState
import com.rennerel.plantid.database.model.HistoryTable
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.utils.FirebaseEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AddToGardenLambda(private val historyItem: HistoryTable, private val eventNav: String, private val context: Context, private val scope: CoroutineScope, private val sheetState: ModalBottomSheetState) : () -> Unit {
    override fun invoke() {
        if (!historyItem.isMyGarden) {
            if (eventNav == Screen.MainScreen.route) {
                FirebaseEvent(context, "Camera_scan_addtogarden")
            } else {
                FirebaseEvent(context, "history_scanner_addtogarden")
            }
            // show() is a suspend call, so it is launched in the supplied scope.
            scope.launch {
                sheetState.show()
            }
        }
    }

}
