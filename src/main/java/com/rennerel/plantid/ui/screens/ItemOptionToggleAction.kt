/*
 * Flips itemOption; EditReminderAction and DeleteReminderMenuAction do the same before acting.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState

class ItemOptionToggleAction(
    private val itemOption: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        itemOption.value = !itemOption.value
    }

}
