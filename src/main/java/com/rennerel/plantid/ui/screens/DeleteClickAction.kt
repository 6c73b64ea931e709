/*
 * Handles a tap on the remove menu item by closing the dropdown, raising the delete dialog flag
 * and logging an analytics event that depends on whether the plant is a garden plant.
 */
package com.rennerel.plantid.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.rennerel.plantid.utils.FirebaseEvent

internal class DeleteClickAction(
    private val isMyGardenPlant: Boolean,
    private val context: Context,
    private val dropdownOpenState: MutableState<Boolean>,
    private val deleteDialogState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Toggled rather than set to false; the item is only reachable while the menu is open, so
        // this closes it.
        dropdownOpenState.value = !dropdownOpenState.value
        deleteDialogState.value = true

        val event = if (isMyGardenPlant) {
            "mygarden_plant_remove"
        } else {
            "history_scanner_plantview_remove"
        }
        FirebaseEvent(context, event)
    }
}
