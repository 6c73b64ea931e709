/*
 * Resets the shared removeReminder state to false with an empty id and garden id, which drops any
 * staged deletion.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState
import kotlin.Triple

class ClearRemoveReminderAction(
    private val removeReminder: MutableState<Triple<Boolean, String, String>>
) : () -> Unit {
    override fun invoke() {
        removeReminder.value = Triple(first = false, second = "", third = "")
    }

}
