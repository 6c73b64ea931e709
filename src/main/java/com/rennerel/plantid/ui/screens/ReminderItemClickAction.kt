/*
 * Runs when a reminder row is tapped. It either sends a non-premium user who hit the reminder
 * limit to the premium screen or opens that reminder for editing. The logic matches
 * EditReminderAction, but the menu flag is not flipped.
 */
package com.rennerel.plantid.ui.screens

import android.content.Context
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.rennerel.plantid.database.model.ReminderTable
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.utils.FirebaseEvent
import com.rennerel.plantid.viewmodel.DataStoreViewModel

class ReminderItemClickAction(
    private val addReminderCount: Int,
    private val freeReminderCount: Int,
    private val reminderList: List<ReminderTable>,
    private val context: Context,
    private val dataStoreViewModel: DataStoreViewModel,
    private val navController: NavHostController,
    private val index: Int,
    private val isPremiumState: State<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The limit applies only when addReminderCount is at least freeReminderCount, the user is
        // not premium and at least 3 reminders exist. With only 2 reminders the editor opens.
        if (
            addReminderCount >= freeReminderCount && !isPremiumState.value && reminderList.size >= 3
        ) {
            FirebaseEvent(context = context, eventName = "remind_pro_view")
            dataStoreViewModel.getProScreenEventPrefix().value = "remind_pro"
            navController.navigate(route = Screen.PremiumScreen.route)
        } else {
            navController.navigate(
                route = Screen.AddReminderScreen.passPlantId(
                    gardenId = "",
                    editId = reminderList[index].id
                )
            )
        }
    }

}
