/*
 * Click handler that flips an item's option menu flag and opens the rename dialog by storing true,
 * the item id and its current editable name in shared state.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState

import com.rennerel.plantid.database.model.MyGardenTable

class ShowEditNameDialogAction(
    private val list: List<MyGardenTable>,
    private val index: Int,
    private val itemOption: MutableState<Boolean>,
    private val showEditNameDialog: MutableState<Triple<Boolean, String, String>>
) : Function0<Unit> {
    override fun invoke() {
        itemOption.value = !itemOption.value
        showEditNameDialog.value = Triple(true, list[index].id, list[index].editableName)
    }
}
