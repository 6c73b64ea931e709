/*
 * Callback that reads isDropdownOpen and writes its negation through setDropdownOpen, flipping the
 * dropdown.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState

internal class ToggleDropdownOpen(
    val dropdownOpen: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        val state = dropdownOpen
        setDropdownOpen(state, isDropdownOpen(state).not())
    }
}
