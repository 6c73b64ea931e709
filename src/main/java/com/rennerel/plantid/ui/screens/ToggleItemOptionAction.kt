/*
 * Click handler that flips an item's option menu flag, opening the menu when it is closed and
 * closing it when it is open.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState

class ToggleItemOptionAction(private val itemOption: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        itemOption.value = !itemOption.value
    }
}
