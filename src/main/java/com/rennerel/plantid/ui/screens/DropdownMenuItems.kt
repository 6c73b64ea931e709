/*
 * Adds the share and remove entries to the dropdown. It also owns a local loader flag that shows a
 * blocking dialog while a share is being prepared. The share entry receives that flag together
 * with the dropdown flag, and the share work drives both of them. The remove entry only receives
 * the dropdown and delete-dialog flags. Its label and icon come from RemoveMenuItemIcon.
 */
package com.rennerel.plantid.ui.screens

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.window.Dialog
import com.rennerel.plantid.database.model.HistoryTable
import com.rennerel.plantid.database.model.MyGardenTable
import kotlinx.coroutines.CoroutineScope

internal class DropdownMenuItems(
    private val eventNav: String,
    private val context: Context,
    private val scope: CoroutineScope,
    private val isMyGardenPlant: Boolean,
    private val gardenItem: MyGardenTable?,
    private val historyItem: HistoryTable?,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val dropdownOpenState: MutableState<Boolean>,
    private val deleteDialogState: MutableState<Boolean>,
) {

    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // Shown while the share image is being prepared
        val loaderState = remember { mutableStateOf(false) }
        val isLoaderOpen = loaderState.value

        if (isLoaderOpen) {
            // The dismiss callback is empty, so back presses and outside taps leave the loader up
            // until loaderState is set to false.
            Dialog(
                onDismissRequest = { },
                content = `ComposableSingletons$PlantDetailsScreenKt`.shareLoaderContent
            )
        }

        // loaderState is passed down so the share work can show and hide the dialog above.
        DropdownMenuItem(
            onClick = ShareClickAction(
                eventNav = eventNav,
                context = context,
                scope = scope,
                isMyGardenPlant = isMyGardenPlant,
                gardenItem = gardenItem,
                historyItem = historyItem,
                launcher = launcher,
                loaderState = loaderState,
                dropdownOpenState = dropdownOpenState
            ),
            content = `ComposableSingletons$PlantDetailsScreenKt`.sharePlantMenuItemContent
        )

        // The remove entry only changes dialog and dropdown state; it does not delete anything
        // itself.
        DropdownMenuItem(
            onClick = DeleteClickAction(
                isMyGardenPlant = isMyGardenPlant,
                context = context,
                dropdownOpenState = dropdownOpenState,
                deleteDialogState = deleteDialogState
            ),
            content = { RemoveMenuItemIcon(isMyGardenPlant = isMyGardenPlant)(this) }
        )
    }
}
