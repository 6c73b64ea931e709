/*
 * Same toggle as ToggleDropdownOpen in a separate class: invoking it negates the dropdown state
 * via setDropdownOpen.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState

internal class ToggleDropdownOpenSecond(
    val dropdownOpen: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        val state = dropdownOpen
        setDropdownOpen(state, isDropdownOpen(state).not())
    }
}
