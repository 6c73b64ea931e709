/*
 * Click handler that always opens an item's option menu by setting its flag to true.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState

class OpenItemOptionAction(private val itemOption: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        itemOption.value = true
    }
}
