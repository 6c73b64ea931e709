package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Opens a row's option menu by setting its flag to true rather than toggling it.
 */
class HistoryScreenShowOptionsAction(private val itemOption: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        itemOption.value = true
    }
}
