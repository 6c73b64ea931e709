/*
 * Click callback that flips the shared filter popup flag, opening it when closed and closing it
 * when open.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState

private class ToggleFilterPopupClick(
    private val filterPopupDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        filterPopupDelegate.value = !filterPopupDelegate.value
    }
}
