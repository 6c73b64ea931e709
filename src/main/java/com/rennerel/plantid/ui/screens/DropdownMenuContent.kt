/*
 * Draws the plant screen's overflow menu from shared open and delete-dialog flags. Its expanded
 * state follows dropdownOpenState, and dismissing goes through CloseDropdownAction. The items are
 * built by DropdownMenuItems, which receives every value given here. Share and delete actions
 * therefore update the same state objects that this menu reads.
 */
package com.rennerel.plantid.ui.screens

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.material.DropdownMenu
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.rennerel.plantid.database.model.HistoryTable
import com.rennerel.plantid.database.model.MyGardenTable
import kotlinx.coroutines.CoroutineScope

internal class DropdownMenuContent(
    private val dropdownOpenState: MutableState<Boolean>,
    private val eventNav: String,
    private val context: Context,
    private val scope: CoroutineScope,
    private val isMyGardenPlant: Boolean,
    private val gardenItem: MyGardenTable?,
    private val historyItem: HistoryTable?,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val deleteDialogState: MutableState<Boolean>,
) {

    @Composable
    operator fun invoke() {
        DropdownMenu(
            expanded = dropdownOpenState.value,
            onDismissRequest = remember { CloseDropdownAction(dropdownOpenState) },
            content = { DropdownMenuItems(
                eventNav = eventNav,
                context = context,
                scope = scope,
                isMyGardenPlant = isMyGardenPlant,
                gardenItem = gardenItem,
                historyItem = historyItem,
                launcher = launcher,
                dropdownOpenState = dropdownOpenState,
                deleteDialogState = deleteDialogState
            )(this) }
        )
    }
}
