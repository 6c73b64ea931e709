/*
 * Handles a request to add a reminder for one garden item. A non-premium user past the free limit
 * gets an analytics event and the premium screen. A user with notification permission gets the
 * plant's JSON stored and the add-reminder screen. Anyone else is asked for notification
 * permission, and the item index is saved in shared state. The item's option menu flag is flipped
 * afterwards on every path.
 */
package com.rennerel.plantid.ui.screens

import com.google.accompanist.permissions.ExperimentalPermissionsApi
import android.Manifest
import android.content.Context

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController

import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.isGranted
import com.rennerel.plantid.database.model.MyGardenTable
import com.rennerel.plantid.database.model.ReminderTable
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.utils.FirebaseEvent
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import com.rennerel.plantid.viewmodel.PlantViewModel

@OptIn(ExperimentalPermissionsApi::class)
class NotificationReminderAction(
    private val addReminderCount: Int,
    private val freeReminderCount: Int,
    private val reminderList: List<ReminderTable>,
    private val context: Context,
    private val dataStoreViewModel: DataStoreViewModel,
    private val navController: NavHostController,
    private val notificationPermission: PermissionState,
    private val list: List<MyGardenTable>,
    private val plantViewModel: PlantViewModel,
    private val index: Int,
    private val notificationPermissionResultLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val isPremium: State<Boolean>,
    private val notificationPassingValue: MutableIntState,
    private val itemOption: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        // All three conditions must hold to block. For example, 5 added reminders against a free
        // count of 3, no premium and 3 saved reminders opens the premium screen, but with only 2
        // saved reminders the normal path runs.
        if (addReminderCount >= freeReminderCount && isPremium.value.not() && reminderList.size >= 3) {
            context.FirebaseEvent("remind_pro_view")
            // Set before navigating, so the value is already in the data store view model when the
            // premium route opens.
            dataStoreViewModel.proScreenEventPrefix.value = "remind_pro"
            navController.navigate(Screen.PremiumScreen.route)
        } else {
            if (notificationPermission.status.isGranted) {
                plantViewModel.AddDataToPlantDetailsScreen(list[index].jsonStr)
                navController.navigate(Screen.AddReminderScreen.passPlantId(list[index].id, ""))
            } else {
                // Remember the item so the permission result can continue with it
                notificationPassingValue.intValue = index
                notificationPermissionResultLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
        // Runs after whichever branch was taken, so the menu flag flips even when the premium
        // screen or the permission dialog is shown.
        itemOption.value = !itemOption.value
    }
}
