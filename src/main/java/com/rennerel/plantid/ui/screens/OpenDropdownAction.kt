/*
 * Click handler that opens a dropdown by setting its shared visibility flag to true.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState

private class OpenDropdownAction(
    private val dropdown: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        dropdown.value = true
    }
}
