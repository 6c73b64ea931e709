/*
 * Closes the custom rating dialog and saves the garden-add count plus one; the count is fixed at
 * construction, so every call saves the same number.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState
import com.rennerel.plantid.viewmodel.DataStoreViewModel

private class AddGardenCountClick(
    private val dataStoreViewModel: DataStoreViewModel,
    private val addGardenCount: Int,
    private val customRatingDialogDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        dataStoreViewModel.saveAddGardenCount(addGardenCount + 1)
        customRatingDialogDelegate.value = false
    }
}
