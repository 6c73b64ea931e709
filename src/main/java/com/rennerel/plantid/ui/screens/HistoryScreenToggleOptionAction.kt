package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Flips the option-menu flag, so repeated calls alternate between shown and hidden.
 */
class HistoryScreenToggleOptionAction(private val itemOption: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        itemOption.value = !itemOption.value
    }
}
