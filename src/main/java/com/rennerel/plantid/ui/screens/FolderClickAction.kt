package com.rennerel.plantid.ui.screens

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import com.rennerel.plantid.database.model.FolderTable
import com.rennerel.plantid.database.model.HistoryTable
import com.rennerel.plantid.response.plantDetails.PlantIdResponse
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import com.rennerel.plantid.viewmodel.PlantViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Files the scanned plant in the folder at index: a garden row from the history row, the history
 * row marked as in My Garden, one more garden add counted; then the "added" dialog is raised and
 * the sheet closes.
 */
@OptIn(ExperimentalMaterialApi::class)
internal class FolderClickAction(
    private val plantViewModel: PlantViewModel,
    private val historyItem: HistoryTable,
    private val plantResponse: PlantIdResponse,
    private val folderList: List<FolderTable>,
    private val index: Int,
    private val dataStoreViewModel: DataStoreViewModel,
    private val addGardenCount: Int,
    private val scope: CoroutineScope,
    private val isAddedToMyGarden: MutableState<Boolean>,
    private val sheetState: ModalBottomSheetState
) : () -> Unit {
    override fun invoke() {
        plantViewModel.addPlantToFolder(folderList[index], historyItem)
        dataStoreViewModel.saveAddGardenCount(addGardenCount + 1)
        isAddedToMyGarden.value = true
        scope.launch { sheetState.hide() }
    }
}
