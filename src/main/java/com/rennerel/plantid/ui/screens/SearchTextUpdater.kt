/*
 * Search field change handler that copies each edit into searchText, keeping the earlier value
 * when an edit is too long.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState

private class SearchTextUpdater(
    private val searchText: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Input longer than 50 characters is ignored
        if (it.length <= 50) {
            // Exactly 50 characters is still stored.
            searchText.value = it
        }
    }
}
