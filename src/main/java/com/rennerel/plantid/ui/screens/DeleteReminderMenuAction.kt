/*
 * Stages a reminder for deletion without deleting it. It flips the menu flag and stores true, the
 * reminder's id and its garden id in removeReminder, where DeleteReminderAction reads them.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState
import com.rennerel.plantid.database.model.ReminderTable
import kotlin.Triple

class DeleteReminderMenuAction(
    private val reminderList: List<ReminderTable>,
    private val index: Int,
    private val itemOption: MutableState<Boolean>,
    private val removeReminder: MutableState<Triple<Boolean, String, String>>
) : () -> Unit {
    override fun invoke() {
        itemOption.value = !itemOption.value
        removeReminder.value = Triple(
            first = true,
            second = reminderList[index].id,
            third = reminderList[index].myGardenid
        )
    }

}
