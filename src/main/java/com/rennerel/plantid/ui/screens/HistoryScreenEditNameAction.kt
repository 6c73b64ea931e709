/*
 * Closes the item's option menu by toggling its flag, then opens the rename dialog with the
 * selected row's id and its current editable name as the starting text.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState

import com.rennerel.plantid.database.model.HistoryTable

class HistoryScreenEditNameAction(
    private val list: List<HistoryTable>,
    private val index: Int,
    private val itemOption: MutableState<Boolean>,
    private val showEditNameDialog: MutableState<Triple<Boolean, String, String>>
) : () -> Unit {
    override fun invoke() {
        itemOption.value = !itemOption.value
        showEditNameDialog.value = Triple(true, list[index].id, list[index].editableName)
    }
}
