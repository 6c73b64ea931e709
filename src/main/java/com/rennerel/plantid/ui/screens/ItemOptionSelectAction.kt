/*
 * Sets itemOption to true, unlike ItemOptionToggleAction, which flips it.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState

class ItemOptionSelectAction(
    private val itemOption: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        itemOption.value = true
    }

}
