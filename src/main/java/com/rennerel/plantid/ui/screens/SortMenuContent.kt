/*
 * Dropdown content for the sort menu, offering A to Z, Z to A and Newest orderings. Each item's
 * click flips the filter popup flag, writes its SortAs value into the shared sort state, and
 * launches a coroutine on the given scope to jump the list back to its first item. The scroll
 * needs a coroutine because scrollToItem suspends.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.rennerel.plantid.R
import com.rennerel.plantid.ui.theme.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class SortMenuContent(
    private val scope: CoroutineScope,
    private val filterPopupDelegate: MutableState<Boolean>,
    private val sortByDelegate: MutableState<SortAs>,
    private val listState: LazyListState,
) : @Composable ColumnScope.() -> Unit {
    @Composable
    override fun invoke(p1: ColumnScope) {
        DropdownMenuItem(content = {
            Text(
                text = stringResource(R.string.a_to_z_cap),
                style = CustomTypography.h4.bold,
                color = CaptureSoilBackgroundColor,
            )
        }, onClick = {
            filterPopupDelegate.value = !filterPopupDelegate.value
            sortByDelegate.value = SortAs.AtoZ
            scope.launch {
                // Jumping to index 0 after the sort change brings the top of the newly ordered
                // list into view instead of keeping the old scroll position.
                listState.scrollToItem(0, Int.MIN_VALUE)
            }
        })
        // Mirrors the first item with the reverse order.
        DropdownMenuItem(content = {
            Text(
                text = stringResource(R.string.z_to_a_cap),
                style = CustomTypography.h4.bold,
                color = CaptureSoilBackgroundColor,
            )
        }, onClick = {
            filterPopupDelegate.value = !filterPopupDelegate.value
            sortByDelegate.value = SortAs.ZtoA
            scope.launch {
                // Same reset as the A to Z item.
                listState.scrollToItem(0, Int.MIN_VALUE)
            }
        })
        DropdownMenuItem(content = {
            Text(
                text = stringResource(R.string.newest_cap),
                style = CustomTypography.h4.bold,
                color = CaptureSoilBackgroundColor,
            )
        }, onClick = {
            filterPopupDelegate.value = !filterPopupDelegate.value
            sortByDelegate.value = SortAs.Newest
            scope.launch {
                // Same reset as above, for the Newest order.
                listState.scrollToItem(0, Int.MIN_VALUE)
            }
        })
    }
}
