/*
 * Callback for the garden sheet: saves the captured add count plus one and raises the
 * added-to-my-garden flag.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState
import com.rennerel.plantid.viewmodel.DataStoreViewModel

private class GardenSheetAction(
    private val dataStoreViewModel: DataStoreViewModel,
    private val addGardenCount: Int,
    private val isAddedToMyGardenDelegate: MutableState<Boolean>,
    private val isOpenSheetDelegate: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        dataStoreViewModel.saveAddGardenCount(addGardenCount + 1)
        isAddedToMyGardenDelegate.value = true
        // The sheet's open flag takes whatever Boolean the caller passes in, so this can open or
        // close it.
        isOpenSheetDelegate.value = value
    }
}
