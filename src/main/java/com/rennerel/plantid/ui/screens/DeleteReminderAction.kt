/*
 * Finishes a deletion staged in removeReminder, where second is the reminder id and third is its
 * garden id. It cancels the alarm and deletes the row. It then refreshes the garden's reminder
 * summary from that garden's remaining reminders. The triple is reset last because every earlier
 * step reads it.
 */
package com.rennerel.plantid.ui.screens

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.rennerel.plantid.database.model.ReminderTable
import com.rennerel.plantid.utils.ReminderUtils
import com.rennerel.plantid.viewmodel.PlantViewModel
import com.rennerel.plantid.viewmodel.ReminderViewModel
import kotlin.Triple

class DeleteReminderAction(
    private val context: Context,
    private val reminderViewModel: ReminderViewModel,
    private val reminderList: List<ReminderTable>,
    private val plantViewModel: PlantViewModel,
    private val removeReminder: MutableState<Triple<Boolean, String, String>>
) : () -> Unit{
    override fun invoke() {
        // second must parse as an Int; toInt throws NumberFormatException otherwise.
        ReminderUtils().cancelAlarm(
            context,
            removeReminder.value.second.toInt()
        )
        reminderViewModel.deleteReminder(reminderID = removeReminder.value.second)
        // Remaining reminders of the same garden plant, excluding the one being deleted
        val list = reminderList.filter {
            // reminderList is fixed at construction, so the deleted id is excluded explicitly.
            it.myGardenid == removeReminder.value.third && it.id != removeReminder.value.second
        }
        Log.d(
            "TAG_test",
            "AllRemindersScreen: ${list.size}"
        )
        // Example: deleting "5" from a garden holding "5" and "7" copies the title and value of
        // "7". Deleting the garden's only reminder clears them with validate false.
        if(list.isEmpty()){
            plantViewModel.updateGardenReminderValue(
                gardenId = removeReminder.value.third,
                validate = false,
                title = "",
                value = ""
            )
        }
        else{
            plantViewModel.updateGardenReminderValue(
                gardenId = removeReminder.value.third,
                validate = true,
                title = list.first().isSetReminderTitle(),
                value = list.first().isSetValueReminder()
            )
        }
        removeReminder.value = Triple(first = false, second = "", third = "")
    }

}
