/*
 * Builds four menu items inside a ColumnScope, each bound to one of the MutableState flags passed
 * in. A click sets that item's own flag to true, then closes the menu by setting dropdown to
 * false. The class only writes these states, which it shares with its caller, and shows nothing
 * itself.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.rennerel.plantid.R

private class DropdownContent(
    private val isSearch: MutableState<Boolean>,
    private val dropdown: MutableState<Boolean>,
    private val editNameDialog: MutableState<Boolean>,
    private val deleteConDialog: MutableState<Boolean>,
    private val restartConDialog: MutableState<Boolean>
) {
    @Composable
    fun ColumnScope.invoke() {
        CustomDropDownItem(
            text = "Search",
            icon = R.drawable.ic_search,
            onClick = remember {
                {
                    isSearch.value = true
                    dropdown.value = false
                }
            }
        )
        CustomDropDownItem(
            text = "Edit Name",
            icon = R.drawable.ic_rename,
            onClick = remember {
                {
                    editNameDialog.value = true
                    dropdown.value = false
                }
            }
        )
        CustomDropDownItem(
            text = "Delete Conversation",
            icon = R.drawable.ic_delete,
            onClick = remember {
                {
                    deleteConDialog.value = true
                    dropdown.value = false
                }
            }
        )
        CustomDropDownItem(
            text = "Restart Conversation",
            icon = R.drawable.ic_restart,
            onClick = remember {
                {
                    restartConDialog.value = true
                    dropdown.value = false
                }
            }
        )
    }
}
