/*
 * Shows every stored reminder in a scrolling list, under a header with back and add controls and
 * an optional banner ad, or an empty-state illustration when there are none. Reminder rows come
 * from the reminder view model's flow, while premium status, counters and rating flags come from
 * the data store view model. Two pieces of remembered state drive dialogs: a Boolean that opens
 * the rating prompt, and a Triple whose first element opens the delete confirmation. Both State
 * objects are handed to action helpers or list items so those can change them. The add button
 * sends non-premium users who are over their quota to the premium screen instead of the add form.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.rennerel.plantid.R
import com.rennerel.plantid.admobutils.AdmobBanner
import com.rennerel.plantid.dialog.AddReminderRatingDialog
import com.rennerel.plantid.dialog.RemoveReminderDialog
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.ui.theme.C_7C7C7C
import com.rennerel.plantid.utils.DataStorePreferenceHelper
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.utils.FirebaseEvent
import com.rennerel.plantid.utils.navBack
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import com.rennerel.plantid.viewmodel.PlantViewModel
import com.rennerel.plantid.viewmodel.ReminderViewModel

@Composable
fun AllRemindersScreen(navController: NavHostController, plantViewModel: PlantViewModel, reminderViewModel: ReminderViewModel, dataStoreViewModel: DataStoreViewModel)
{
    val context = LocalContext.current
    // Kept as a State rather than its value, so list items and click handlers read the current
    // premium status when they run.
    val isPremium = dataStoreViewModel.isPremiumUser().collectAsState()
    val hideAd = dataStoreViewModel.hideAd.collectAsStateWithLifecycle()

    // The State object is kept alongside the delegated var because RateAppAction receives it and
    // must be able to close the dialog itself.
    val addReminderRatingDialogState = remember {
        mutableStateOf(false)
    }
    var addReminderRatingDialog by addReminderRatingDialogState
    val checkFor2ndProductRating = dataStoreViewModel.IAR_2nd_Reminder.value
    val readRatings = dataStoreViewModel.readRatings.value
    // Both counters are converted to Int for the quota check on the add button and are passed
    // unchanged to every list item.
    val addReminderCount = dataStoreViewModel.addReminderCount.value.toInt()
    val freeReminderCount = dataStoreViewModel.freeReminderCount.value.toInt()
    val isPlantScanned = dataStoreViewModel.isPlantScanned().collectAsState().value

    // The list starts as empty until the flow emits, so the empty-state layout can show briefly
    // before real reminders arrive.
    val plantReminders = reminderViewModel.readAllReminders().collectAsState(listOf()).value

    // With initialValue false, the effect below first runs with both flags false and runs again
    // once the stored values are read.
    val S1R4 = dataStoreViewModel.readBoolean(DataStorePreferenceHelper.prefS1R4isActive).collectAsStateWithLifecycle(initialValue = false).value
    val S2R4 = dataStoreViewModel.readBoolean(DataStorePreferenceHelper.prefS2R4isActive).collectAsStateWithLifecycle(initialValue = false).value

    // Ask for a rating after a reminder was added, depending on the active rating flags
    LaunchedEffect(addReminderCount, S1R4, S2R4) {
        // This runs when addReminderCount changes and again once the stored strategy flags are read
        // (the screen is composed afresh on returning from a new reminder, when both still read
        // false). The second-rating prompt needs an even count, a scanned plant, both S2R4
        // and the 2nd-reminder flag set, and ratings not yet read. For example, counts 2 and 4
        // qualify but 3 does not.
        if(addReminderCount % 2 == 0 && isPlantScanned && S2R4 && checkFor2ndProductRating && !readRatings)
        {
            addReminderRatingDialog = true
            // Clearing the scanned flag keeps later compositions from prompting again, but within
            // this run the local isPlantScanned is still true, so the S1R4 check below can also
            // pass.
            dataStoreViewModel.isPlantScanned().value = false
        }

        // Unlike the check above, this prompt needs only the S1R4 flag and a scanned plant, with
        // no count or rating conditions.
        if(S1R4 && isPlantScanned)
        {
            addReminderRatingDialog = true
            dataStoreViewModel.isPlantScanned().value = false
        }
    }
    if(addReminderRatingDialog)
    {
        // The dismiss request is ignored, so tapping outside or pressing back leaves the prompt
        // open; only its yes or no actions close it.
        Dialog(onDismissRequest = {}) {
            AddReminderRatingDialog(
                yes = RateAppAction(context, dataStoreViewModel, addReminderRatingDialogState),
                no = {addReminderRatingDialog = false})
        }
    }

    val removeReminderState = remember {//Using to trigger remove reminder
        // A first element of false means the dialog is closed; the list item sets it to true with
        // two strings, and the whole Triple is passed to DeleteReminderAction.
        mutableStateOf(Triple(false,"",""))
    }
    var removeReminder by removeReminderState
    if(removeReminder.first) {
        // Dismissing resets all three elements, not just the flag, so no values from a cancelled
        // removal are left behind.
        Dialog(onDismissRequest = {removeReminder = Triple(false,"","")}) {
            RemoveReminderDialog(
                onDismiss = {removeReminder = Triple(false,"","")},
                // Cancels the alarm, deletes the row, updates the plant's reminder fields and closes.
                onDelete = DeleteReminderAction(context, reminderViewModel, plantReminders, plantViewModel, removeReminderState))
        }
    }

    // Set to false on the first back tap so that repeated taps during the exit cannot pop the back
    // stack twice. The add button shares this flag, so it is disabled at the same time.
    var backButtonEnable by remember {
        mutableStateOf(true)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .systemBarsPadding()
    ) {
        // A fixed 56dp header in which the back icon, title and add icon are aligned to start,
        // centre and end.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_back),
                contentDescription = "",
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 0.dp)
                    .size(25.dp)
                    .clickNoAnim(
                        enabled = backButtonEnable,
                        onClick = {
                            backButtonEnable = false
                            navBack(navController)
                        })
                    .align(Alignment.CenterStart),
                tint = Color.Black)

            Text(
                text = "Reminders",
                modifier = Modifier.align(alignment = Alignment.Center),
                color = Color.Black,
                fontSize = 17.sp,
                fontFamily = Fonts.innerSemiBold
            )

            Icon(
                imageVector = Icons.Default.Add,
                contentDescription = "",
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 0.dp)
                    .size(25.dp)
                    .clickNoAnim(
                        enabled = backButtonEnable,
                        onClick = {
                            if (addReminderCount >= freeReminderCount && !isPremium.value && plantReminders.size >= 3) {
                                FirebaseEvent(context, "remind_pro_view")
                                // Stores the prefix that the premium screen reads to label its
                                // analytics events.
                                dataStoreViewModel.proScreenEventPrefix.value = "remind_pro"
                                navController.navigate(Screen.PremiumScreen.route)

                            } else {
                                // The add-reminder analytics event below fires on both branches.
                                navController.navigate(Screen.AddReminderScreen.passPlantId("", ""))
                            }
                            FirebaseEvent(context,"home_mygarden_addreminder")
                        })
                    .align(Alignment.CenterEnd),
                tint = C_5CB734)
        }
        // The banner is shown only to users who are not premium and only while hideAd is false.
        if(!isPremium.value && !hideAd.value)
        {
            AdmobBanner(dataStoreViewModel.adRequest)
        }

        if (plantReminders.isEmpty()){
            // weight(1f) lets the empty state fill the height left below the header and ad, so the
            // centred content sits in the middle of that space.
            Column(modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally){
                Image(painter = painterResource(id = R.drawable.empty_reminder_img),
                    contentDescription = "",
                    modifier = Modifier
                        .fillMaxWidth(0.65f)
                        .aspectRatio(1f)
                )
                Spacer(modifier = Modifier.height(24.dp))
                Text(
                    text = "No reminders set",
                    color = C_2A2A2A,
                    fontSize = 17.sp,
                    fontFamily = Fonts.innerSemiBold
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = "To add a reminder, select a plant and go to Add reminder or simply tap on the + icon above",
                    color = C_7C7C7C,
                    fontSize = 14.sp,
                    fontFamily = Fonts.innerMedium,
                    textAlign = TextAlign.Center
                )
            }
        }else {
            Spacer(modifier = Modifier.height(8.dp))
            // The 100dp bottom padding lets the last row scroll clear of the screen's bottom edge.
            LazyColumn(contentPadding = PaddingValues(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 100.dp)) {
                // Items are built by index: despite its name, plant is the position in
                // plantReminders. Each item gets the whole list, the counters and
                // removeReminderState, so it can open the delete dialog.
                items(plantReminders.size) { plant ->
                    AllRemindersScreenItem(
                        plantReminders,
                        plant,
                        addReminderCount,
                        freeReminderCount,
                        context,
                        dataStoreViewModel,
                        navController,
                        isPremium,
                        removeReminderState)
                }
            }
        }
    }
}
