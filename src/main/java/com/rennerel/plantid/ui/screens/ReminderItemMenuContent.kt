/*
 * Shows a dropdown whose visibility follows the shared itemOption flag, and hands the reminder
 * list, counts, premium flag and removal state to ItemOptionsMenuContent, which supplies the
 * entries.
 */
package com.rennerel.plantid.ui.screens

import android.content.Context
import androidx.compose.material.DropdownMenu
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.rennerel.plantid.database.model.ReminderTable
import com.rennerel.plantid.viewmodel.DataStoreViewModel

// Options menu for a single reminder; dismissing it hides the menu again.
@Composable
internal fun ReminderItemMenu(
    itemOption: MutableState<Boolean>,
    addReminderCount: Int,
    freeReminderCount: Int,
    reminderList: List<ReminderTable>,
    context: Context,
    dataStoreViewModel: DataStoreViewModel,
    navController: NavHostController,
    index: Int,
    isPremium: State<Boolean>,
    removeReminder: MutableState<Triple<Boolean, String, String>>
) {
    // The menu is open exactly while itemOption is true, so callers open it by setting that flag.
    DropdownMenu(
        expanded = itemOption.value,
        onDismissRequest = { itemOption.value = false }
    ) {
        // The result of ItemOptionsMenuContent is invoked with the dropdown's column scope as
        // this, so its entries lay out inside the menu; itemOption is passed on too, sharing the
        // same flag.
        ItemOptionsMenuContent(
            addReminderCount, freeReminderCount, reminderList, context, dataStoreViewModel, navController,
            index, itemOption, isPremium, removeReminder
        )(this)
    }
}
