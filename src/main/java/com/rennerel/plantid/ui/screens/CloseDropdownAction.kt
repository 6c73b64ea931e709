/*
 * Click handler that closes a dropdown by setting its shared visibility flag to false.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState

internal class CloseDropdownAction(
    private val dropdown: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        dropdown.value = false
    }
}
