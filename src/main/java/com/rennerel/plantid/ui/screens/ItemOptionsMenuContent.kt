/*
 * Composable content for a reminder's options menu, with an edit item and a delete item. It only
 * holds the inputs both actions need. On each click it builds a fresh EditReminderAction or
 * DeleteReminderMenuAction from them and runs it, so both items act on the reminder at index and
 * read isPremiumState at click time.
 */
package com.rennerel.plantid.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.rennerel.plantid.database.model.ReminderTable
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import kotlin.Triple

class ItemOptionsMenuContent(
    private val addReminderCount: Int,
    private val freeReminderCount: Int,
    private val reminderList: List<ReminderTable>,
    private val context: Context,
    private val dataStoreViewModel: DataStoreViewModel,
    private val navController: NavHostController,
    private val index: Int,
    private val itemOption: MutableState<Boolean>,
    private val isPremiumState: State<Boolean>,
    private val removeReminder: MutableState<Triple<Boolean, String, String>>
) {
    /**
     * Emits two DropdownMenuItem rows, edit first and then delete, and must run during
     * composition.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        DropdownMenuItem(
            onClick = {
                EditReminderAction(
                    addReminderCount = addReminderCount,
                    freeReminderCount = freeReminderCount,
                    reminderList = reminderList,
                    context = context,
                    dataStoreViewModel = dataStoreViewModel,
                    navController = navController,
                    index = index,
                    itemOption = itemOption,
                    isPremiumState = isPremiumState
                ).invoke()
            },
            content = {
                Text(text = "Edit Reminder")
            }
        )
        // Delete only stages the reminder in removeReminder. The deletion itself happens in
        // DeleteReminderAction, or ClearRemoveReminderAction drops it.
        DropdownMenuItem(
            onClick = {
                DeleteReminderMenuAction(
                    reminderList = reminderList,
                    index = index,
                    itemOption = itemOption,
                    removeReminder = removeReminder
                ).invoke()
            },
            content = {
                Text(text = "Delete Reminder")
            }
        )
    }

}
