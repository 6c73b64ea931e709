/*
 * Handles the edit choice in a reminder's menu. It flips the menu flag, then either routes to the
 * premium screen or opens the add-reminder screen in edit mode for the reminder at index, using
 * the same gate as ReminderItemClickAction.
 */
package com.rennerel.plantid.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.rennerel.plantid.database.model.ReminderTable
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.utils.FirebaseEvent
import com.rennerel.plantid.viewmodel.DataStoreViewModel

class EditReminderAction(
    private val addReminderCount: Int,
    private val freeReminderCount: Int,
    private val reminderList: List<ReminderTable>,
    private val context: Context,
    private val dataStoreViewModel: DataStoreViewModel,
    private val navController: NavHostController,
    private val index: Int,
    private val itemOption: MutableState<Boolean>,
    private val isPremiumState: State<Boolean>
) : () -> Unit {
    override fun invoke() {
        itemOption.value = !itemOption.value
        // All three conditions must hold. For example, addReminderCount 3, freeReminderCount 3,
        // not premium and 4 reminders leads to the premium screen, while a premium user always
        // reaches the editor.
        if (
            addReminderCount >= freeReminderCount && !isPremiumState.value && reminderList.size >= 3
        ) {
            FirebaseEvent(context = context, eventName = "remind_pro_view")
            dataStoreViewModel.getProScreenEventPrefix().value = "remind_pro"
            navController.navigate(route = Screen.PremiumScreen.route)
        } else {
            // gardenId is left empty and only editId identifies the reminder; index must be a
            // valid position in reminderList.
            navController.navigate(
                route = Screen.AddReminderScreen.passPlantId(
                    gardenId = "",
                    editId = reminderList[index].id
                )
            )
        }
    }

}
