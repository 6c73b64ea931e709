/*
 * Closes the item's option menu by toggling its flag, then opens the delete dialog for the row at
 * index.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState

import com.rennerel.plantid.database.model.HistoryTable

class HistoryScreenDeleteAction(
    private val list: List<HistoryTable>,
    private val index: Int,
    private val itemOption: MutableState<Boolean>,
    private val deleteDialog: MutableState<Pair<Boolean, String>>
) : () -> Unit {
    override fun invoke() {
        itemOption.value = !itemOption.value
        // True shows the dialog; the string is the selected row's id.
        deleteDialog.value = Pair(true, list[index].id)
    }
}
