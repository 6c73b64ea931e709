/*
 * Callback that leaves the current screen, closes the delete dialog and then removes the plant's
 * stored records. A garden plant is cleaned up through PlantViewModel and NotesViewModel. Any
 * other plant is handled as a history entry, which is removed from the map first if its row was
 * map-added.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import com.rennerel.plantid.database.model.HistoryTable
import com.rennerel.plantid.response.plantDetails.PlantIdResponse
import com.rennerel.plantid.viewmodel.MapsViewModel
import com.rennerel.plantid.viewmodel.NotesViewModel
import com.rennerel.plantid.viewmodel.PlantViewModel

internal class DeletePlantAction(
    val isMyGardenPlant: Boolean,
    val plantViewModel: PlantViewModel,
    val isAlternativePlant: Boolean,
    val altId: String,
    val plantResponse: PlantIdResponse,
    val notesViewModel: NotesViewModel,
    val historyItem: HistoryTable,
    val mapsViewModel: MapsViewModel,
    val navFrom: String,
    val navController: NavHostController,
    val backButtonEnable: MutableState<Boolean>,
    val deleteDialog: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        // Navigating back and closing the dialog come before any delete call, whichever branch
        // runs.
        backToHome(navFrom, navController, backButtonEnable)
        setDeleteDialog(deleteDialog, false)
        if (isMyGardenPlant) {
            // Alternative plants are unmarked in history by altId, others by their scan's history
            // row; the garden row and notes always go by altId.
            plantViewModel.enableHistoryGarden(
                if (isAlternativePlant) altId else historyItem.id,
                false
            )
            plantViewModel.deleteItemGardenTable(altId)
            notesViewModel.deleteNoteByGiD(altId)
        } else {
            // Only map-added history rows are removed from the map, and the history row is deleted
            // either way.
            if (historyItem.is_map_add) mapsViewModel.removeFromMap(altId)
            plantViewModel.deleteItemHistoryTable(altId)
        }
    }
}
