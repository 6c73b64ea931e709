/*
 * Builds three dropdown entries. Each one flips the sort popup, sets the sort order and scrolls
 * the list back to its first item. The scroll is launched in the given coroutine scope because
 * scrollToItem suspends.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun ColumnScope.SortMenuItems(
    scope: CoroutineScope,
    filterPopup: MutableState<Boolean>,
    sortBy: MutableState<SortAs>,
    listState: LazyListState
) {
    // Each entry sets sortBy before scrolling, so the reordered list is shown from its top.
    DropdownMenuItem(onClick = {
        filterPopup.value = !filterPopup.value
        sortBy.value = SortAs.AtoZ
        scope.launch {
            listState.scrollToItem(0, Int.MIN_VALUE)
        }
    }) {
        Text("A -> Z")
    }
    // This entry takes the same steps as the first and differs only in the SortAs value.
    DropdownMenuItem(onClick = {
        filterPopup.value = !filterPopup.value
        sortBy.value = SortAs.ZtoA
        scope.launch {
            listState.scrollToItem(0, Int.MIN_VALUE)
        }
    }) {
        Text("Z -> A")
    }
    DropdownMenuItem(onClick = {
        filterPopup.value = !filterPopup.value
        sortBy.value = SortAs.Newest
        scope.launch {
            listState.scrollToItem(0, Int.MIN_VALUE)
        }
    }) {
        Text("Newest")
    }
}
