/*
 * Callback that flips the filter popup's shown state each time it is invoked.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState

internal class ToggleFilterPopup(private val filterPopup: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        filterPopup.value = !filterPopup.value
    }
}
