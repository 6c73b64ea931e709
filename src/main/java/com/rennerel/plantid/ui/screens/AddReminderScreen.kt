/*
 * Renders a Compose form that creates or edits a plant care reminder by picking a plant, a task, a
 * repeat interval and a time of day, then schedules an alarm and writes the reminder through the
 * view models. An empty editId means add mode. Otherwise the stored reminder is read from
 * ReminderViewModel, and a keyed effect copies its time and interval into the form state once it
 * arrives. The interval is kept as a millisecond string: saving multiplies the chosen count by a
 * day, week or 30-day span, and loading divides it back into a unit and count. After either save,
 * a success flag drives a short dialog and then a back navigation. The generic RowScope dropdown
 * helper at the end draws every picker and hands each choice back wrapped in a MutableState.
 */
package com.rennerel.plantid.ui.screens

import android.text.TextUtils
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.rennerel.plantid.R
import com.rennerel.plantid.admobutils.AdmobBanner
import com.rennerel.plantid.database.model.MyGardenTable
import com.rennerel.plantid.database.model.ReminderTable
import com.rennerel.plantid.dialog.ReminderSuccessDialog
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.ui.theme.C_33000000
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.ui.theme.C_9C9C9C
import com.rennerel.plantid.ui.theme.C_DAF2CF
import com.rennerel.plantid.ui.theme.C_EEEEEF
import com.rennerel.plantid.ui.theme.C_F1F1F1
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.FirebaseEvent
import com.rennerel.plantid.utils.ReminderUtils
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.utils.navBack
import com.rennerel.plantid.utils.noElevation
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import com.rennerel.plantid.viewmodel.PlantViewModel
import com.rennerel.plantid.viewmodel.ReminderViewModel
import java.time.LocalDateTime
import java.util.Random
import kotlinx.coroutines.delay

@Composable
fun AddReminderScreen(
    navController: NavHostController,
    plantViewModel: PlantViewModel,
    reminderViewModel: ReminderViewModel,
    dataStoreViewModel: DataStoreViewModel,
    gardenId: String,
    editId: String,
    reminderCat: String,
    selectGardenId: String
) {
    val context = LocalContext.current
    // Recomputed on every recomposition. The add-mode default time, the date of a new reminder and
    // the past-time check in edit mode all start from whatever value is current when they run.
    val time: LocalDateTime = LocalDateTime.now()
    val isPremiumUser by dataStoreViewModel.isPremiumUser().collectAsState()
    val hideAd by dataStoreViewModel.hideAd.collectAsStateWithLifecycle()
    // Read once from the current value, not collected, so the increment after a save is based on
    // the count seen at the last composition.
    val addReminderCount = dataStoreViewModel.addReminderCount.value.toInt()

    // Placeholder with an empty id and empty strings. Until the stored reminder loads, the empty
    // id keeps the Update button disabled, and the empty interval decodes to zero days.
    val reminderTableNull = ReminderTable("", "", "", time, false, "", "", "", "", "", "", "")

    // editId does not change for one screen instance, so this branch is stable: add mode never
    // touches the database and gets null, and edit mode collects the reminder flow starting from
    // the placeholder.
    val readItemFlow = if (editId.isNotEmpty()) {
        reminderViewModel.readReminderItem(editId).collectAsState(initial = reminderTableNull)
    } else {
        null
    }
    val reminderItem = readItemFlow?.value ?: reminderTableNull

    val repeaterOption = listOf("Days", "Weeks", "Months")
    var selectedRepeaterOption by remember { mutableStateOf(repeaterOption[0]) }

    // The count choices depend on the unit: 1–7 for Days, 1–52 for Weeks and 1–12 for Months. The
    // list is rebuilt whenever the unit state changes.
    val repeaterMeasureList = when (selectedRepeaterOption) {
        repeaterOption[0] -> (1..7).toList()
        repeaterOption[1] -> (1..52).toList()
        else -> (1..12).toList()
    }
    var selectedRepeaterMeasure by remember { mutableIntStateOf(repeaterMeasureList[0]) }
    // Zero-padded strings such as "07", so they match the dropdown items exactly and still parse
    // with toInt when the reminder is saved.
    val hourList = (0..23).map { String.format("%02d", it) }
    val minuteList = (0..59).map { String.format("%02d", it) }
    var selectedMinute by remember { mutableStateOf(minuteList[0]) }
    var selectedHours by remember { mutableStateOf(hourList[0]) }



        // Keyed on Unit, so it runs once per entry into composition. In add mode it presets the
        // pickers to the current hour and minute.
        LaunchedEffect(Unit) {
            if (editId.isEmpty()) {
                selectedMinute = String.format("%02d", time.minute)
                selectedHours = String.format("%02d", time.hour)
            }
        }
        // Re-runs each time the collected reminder changes, so the first emission after the
        // placeholder overwrites the pickers with the stored time and interval.
        LaunchedEffect(reminderItem) {
            if (editId.isNotEmpty()) {
                selectedMinute = String.format("%02d", reminderItem.reminderTime.minute)
                selectedHours = String.format("%02d", reminderItem.reminderTime.hour)

                // The stored interval is in milliseconds; map it back to a unit and count
                val noOfDays = if(TextUtils.isDigitsOnly(reminderItem.isSetValueReminder)) {
                    (reminderItem.isSetValueReminder.ifEmpty { "0" }).toLong() / (24 * 60 * 60 * 1000)
                } else {
                    0L
                }
                // Units are tried from the largest fitting one: 60 days gives Months 2 and 14 days
                // gives Weeks 2. 210 days divides by both 30 and 7, and it becomes Months 7
                // because months are checked first.
                if(noOfDays == 0L) {
                    selectedRepeaterOption = repeaterOption[0]
                    selectedRepeaterMeasure = noOfDays.toInt()
                } else if (noOfDays % 30L == 0L) {
                    selectedRepeaterOption = repeaterOption[2]
                    selectedRepeaterMeasure = noOfDays.toInt() / 30
                }
                else if(noOfDays % 7L == 0L) {
                    selectedRepeaterOption = repeaterOption[1]
                    selectedRepeaterMeasure = noOfDays.toInt() / 7
                } else {
                    selectedRepeaterOption = repeaterOption[0]
                    selectedRepeaterMeasure = noOfDays.toInt()
                }
            }
        }
        // Set to true by both save paths. It drives the effect below and also disables the Save
        // button in add mode.
        val reminderSetSuccess = remember { mutableStateOf(false) }
        var isAddedToMyGarden by remember { mutableStateOf(false) }
        // The empty onDismissRequest means a back press or an outside tap does not close the
        // dialog. Only the timed effect below clears it.
        if(isAddedToMyGarden){
            Dialog(onDismissRequest = {

            }) {
                ReminderSuccessDialog()
            }
        }
        // Keyed on the flag, so it fires when a save flips it to true. It shows the success dialog
        // for 1500 ms, hides it, then pops this screen.
        LaunchedEffect(key1 = reminderSetSuccess.value) {
            if (reminderSetSuccess.value){
                isAddedToMyGarden = true
                delay(1500)
                isAddedToMyGarden = false
                navBack(navController)
            }
        }


        // A preset gardenId from the route takes precedence over selectGardenId. Until the row
        // arrives, an empty MyGardenTable stands in, and a new reminder copies its fields.
        val gardenItem = plantViewModel.readGardenItem(gardenId.ifEmpty { selectGardenId })
            .collectAsStateWithLifecycle(initialValue = MyGardenTable()).value


        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .systemBarsPadding()
        ) {

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp),
            ) {
                // Cleared on the first tap so that quick repeated taps issue only one navBack.
                var backButtonEnable by remember { mutableStateOf(true) }
                Icon(painterResource(id = R.drawable.ic_back),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .size(25.dp)
                        .clickNoAnim(
                            enabled = backButtonEnable,
                            onClick = {
                                backButtonEnable = false
                                navBack(navController = navController)
                            }
                        )
                        .align(Alignment.CenterStart),
                    tint = Color.Black
                )
                Text(
                    text = if(editId.isEmpty()) "Add Reminder" else "Edit Reminder",
                    modifier = Modifier
                        .align(Alignment.Center),
                    color = Color.Black,
                    fontSize = 17.sp,
                    fontFamily = Fonts.innerSemiBold
                )
            }

            // The banner shows only for users who are not premium and when the stored hide flag is
            // off.
            if(!isPremiumUser && !hideAd){
                AdmobBanner(dataStoreViewModel.adRequest)
            }
            Spacer(modifier = Modifier.height(7.dp))


            // The plant picker appears only when adding without a preset plant. Edit mode takes
            // the plant from the stored reminder instead.
            if(editId.isEmpty() && gardenId.isEmpty()) {
                Row(
                    modifier = Modifier
                        .height(45.dp)
                        .padding(horizontal = 17.dp)
                        .fillMaxWidth()
                        .background(C_EEEEEF, RoundedCornerShape(9.dp))
                        .padding(horizontal = 17.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = "Select Plant",
                        color = C_2A2A2A,
                        fontSize = 17.sp,
                        fontFamily = Fonts.innerMedium
                    )
                    Spacer(modifier = Modifier.width(12.dp))
                    // Shows "Select" until a plant id is known. After that it shows the collected
                    // garden row's name, which stays empty until that row loads.
                    Text(
                        text = if (gardenId.isEmpty() && selectGardenId.isEmpty()) "Select" else gardenItem.editableName,
                        modifier = Modifier
                            .clickNoAnim(
                                onClick = {
                                    navController.navigate(Screen.PlantNameScreen.route)
                                }
                            ),
                        color = C_9C9C9C,
                        fontSize = 14.sp,
                        fontFamily = Fonts.innerMedium,
                        textAlign = TextAlign.End,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                Spacer(modifier = Modifier.height(17.dp))
            }


            Row(
                modifier = Modifier
                    .height(45.dp)
                    .padding(horizontal = 17.dp)
                    .fillMaxWidth()
                    .background(C_EEEEEF, RoundedCornerShape(9.dp))
                    .padding(horizontal = 17.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "Remind me About",
                    color = C_2A2A2A,
                    fontSize = 17.sp,
                    fontFamily = Fonts.innerMedium
                )
                Spacer(modifier = Modifier.width(12.dp))
                // Label priority: a task passed in as reminderCat, then in edit mode the stored
                // title, otherwise the "Select" prompt. Tapping opens the category route.
                Text(
                    text = if (reminderCat.isNotEmpty()) reminderCat else if(editId.isNotEmpty()) reminderItem.isSetReminderTitle else "Select",
                    modifier = Modifier
                        .clickNoAnim(
                            onClick = {
                                navController.navigate(Screen.RemindersCatScreen.route)
                            }
                        ),
                    color = C_9C9C9C,
                    fontSize = 14.sp,
                    fontFamily = Fonts.innerMedium,
                    textAlign = TextAlign.End,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            Spacer(modifier = Modifier.height(17.dp))


            Column(
                modifier = Modifier
                    .padding(horizontal = 17.dp)
                    .shadow(
                        elevation = 30.dp,
                        shape = RoundedCornerShape(14.dp),
                        spotColor = C_33000000
                    )
                    .fillMaxWidth()
                    .aspectRatio(1.83f)
                    .background(Color.White, RoundedCornerShape(14.dp))
            ) {
                Row(
                    modifier = Modifier
                        .height(58.dp)
                        .fillMaxWidth()
                        .padding(horizontal = 17.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "Set Frequency",
                        color = C_2A2A2A,
                        fontSize = 17.sp,
                        fontFamily = Fonts.innerSemiBold,
                    )
                    // Live summary of the two pickers below, for example "Every 3 Weeks".
                    Text(
                        text = "Every $selectedRepeaterMeasure $selectedRepeaterOption",
                        color = C_5CB734,
                        fontSize = 14.sp,
                        fontFamily = Fonts.innerMedium,
                    )
                }
                Divider(
                    color = C_F1F1F1
                )
                Row(
                    modifier = Modifier
                        .padding(horizontal = 20.dp)
                        .fillMaxHeight(),
                    horizontalArrangement = Arrangement.spacedBy(20.dp),
                    verticalAlignment = Alignment.CenterVertically

                ) {
                    // Runs on first composition and whenever the unit changes. Because each count
                    // list starts at 1, index measure−1 holds the same number when it fits.
                    // Switching from 40 Weeks to Months finds index 39 outside 0..11 and falls
                    // back to 12.
                    LaunchedEffect(selectedRepeaterOption) {
                        val tempIndex = selectedRepeaterMeasure - 1
                        selectedRepeaterMeasure = if (tempIndex in 0..repeaterMeasureList.lastIndex) {
                            repeaterMeasureList[tempIndex] // Preserve the same number if valid
                        } else {
                            repeaterMeasureList.last() // Fall back to the largest value of the new unit
                        }
                    }
                    // The count picker and the unit picker share the row equally through the
                    // helper's weight(1f).
                    ExposedDropdownMenuBox(
                        list = repeaterMeasureList,
                        selectedValue = selectedRepeaterMeasure,
                        resultValue = { selectedRepeaterMeasure = it.value }
                    )
                    ExposedDropdownMenuBox(
                        list = repeaterOption,
                        selectedValue = selectedRepeaterOption,
                        resultValue = { selectedRepeaterOption = it.value }
                    )
                }
            }
            Spacer(modifier = Modifier.height(17.dp))


            // The hour and minute pickers stay collapsed until the Set Time header row is tapped.
            // Each tap toggles them.
            var timeViewVisibility by remember { mutableStateOf(false) }
            Column(
                modifier = Modifier
                    .padding(horizontal = 17.dp)
                    .shadow(
                        elevation = 30.dp,
                        shape = RoundedCornerShape(14.dp),
                        spotColor = C_33000000
                    )
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(14.dp))
            ) {
                Row(
                    modifier = Modifier
                        .height(58.dp)
                        .fillMaxWidth()
                        .clickNoAnim(
                            onClick = {
                                timeViewVisibility = !timeViewVisibility
                            }
                        )
                        .padding(horizontal = 17.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "Set Time",
                        color = C_2A2A2A,
                        fontSize = 17.sp,
                        fontFamily = Fonts.innerSemiBold,
                    )
                    Text(
                        text = "$selectedHours:$selectedMinute",
                        modifier = Modifier
                            .background(C_DAF2CF.copy(alpha = 0.5f), RoundedCornerShape(9.dp))
                            .border(1.dp, C_5CB734, RoundedCornerShape(9.dp))
                            .padding(horizontal = 12.dp, vertical = 6.dp),
                        color = C_5CB734,
                        fontSize = 14.sp,
                        fontFamily = Fonts.innerMedium,
                    )
                }
                // The divider and the picker row are revealed or hidden together with the default
                // enter and exit animation.
                AnimatedVisibility(visible = timeViewVisibility) {
                    Divider(
                        color = C_F1F1F1
                    )
                    Row(
                        modifier = Modifier
                            .padding(horizontal = 20.dp)
                            .height(128.dp),
                        horizontalArrangement = Arrangement.spacedBy(20.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Writes straight into the same states that the header shows as HH:mm and
                        // that the save paths parse with toInt.
                        ExposedDropdownMenuBox(
                            list = hourList,
                            selectedValue = selectedHours,
                            resultValue = { selectedHours = it.value }
                        )
                        ExposedDropdownMenuBox(
                            list = minuteList,
                            selectedValue = selectedMinute,
                            resultValue = { selectedMinute = it.value }
                        )
                    }
                }
            }

            // The weight pushes the button to the bottom of the column whatever height the
            // sections above take up.
            Spacer(modifier = Modifier.weight(1f))
            val shapeButton = RoundedCornerShape(9.dp)
            val buttonColor = ButtonDefaults.buttonColors(
                backgroundColor = C_5CB734,
                contentColor = Color.White
            )
            val elevationButton = ButtonDefaults.noElevation()
            // In edit mode this is enabled once the stored reminder has loaded. In add mode it needs
            // a category and a plant, and it turns off once the save has succeeded.
            Button(
                onClick = {
                    if(editId.isEmpty()) {
                        // Seeded from the current millisecond and limited to 0..99999. The result
                        // serves as both the reminder row id, as a string, and the alarm id, so
                        // edit mode can later parse it back with toInt.
                        val uniqueNotificationId = Random(System.currentTimeMillis()).nextInt(100000)
                        // Converts count and unit to milliseconds, with a month counted as 30
                        // days. For example, 3 Weeks is 3 × 604800000 = 1814400000 ms. The largest
                        // choice, 52 weeks, fits easily in a Long.
                        val setValue = selectedRepeaterMeasure.toLong() * when(selectedRepeaterOption){
                            repeaterOption[0] -> 24L * 60 * 60 * 1000
                            repeaterOption[1] -> 7L * 24 * 60 * 60 * 1000
                            else -> 30L* 24 * 60 * 60 * 1000
                        }
                        // The arguments are positional and follow ReminderTable's constructor
                        // order. The time keeps today's date and the seconds from time, and
                        // replaces only the hour and minute. Unlike the update path, no shift to
                        // the next day is applied here.
                        val reminderItemData = ReminderTable(
                            uniqueNotificationId.toString(),
                            gardenItem.id,
                            gardenItem.jsonStr,
                            time.withHour(selectedHours.toInt()).withMinute(selectedMinute.toInt()),
                            true,
                            reminderCat,
                            setValue.toString(),
                            gardenItem.editableName,
                            gardenItem.saveDefualtName,
                            gardenItem.plant_Title,
                            gardenItem.scientific_name,
                            gardenItem.thumbnailURL
                        )
                        // Scheduled with the same id, time and interval that are stored in the
                        // row, so the row and the alarm agree.
                        ReminderUtils().setAlarm(
                            context = context,
                            plantName = gardenItem.editableName,
                            taskName = reminderCat,
                            isTomorrow = false,
                            alarmId = uniqueNotificationId, //Unique Ids For Every Reminder
                            time = time.withHour(selectedHours.toInt()).withMinute(selectedMinute.toInt()),
                            interval = setValue
                        )
                        // Flags the chosen garden plant as having a reminder and stores the task
                        // and interval on it too.
                        plantViewModel.updateGardenReminderValue(
                            gardenItem.id,
                            true,
                            reminderCat,
                            setValue.toString()
                        )
                        reminderViewModel.insertReminder(reminderItemData)
                        reminderSetSuccess.value = true
                    } else {
                        //Update
                        var setTime = time.withHour(selectedHours.toInt()).withMinute(selectedMinute.toInt())
                        // A time already past today first goes off tomorrow.
                        if (time.isAfter(setTime)){
                            // Example: at 18:30, choosing 08:00 gives 08:00 today, which is before
                            // now, so the alarm and the stored time become 08:00 tomorrow.
                            setTime = setTime.plusDays(1)
                        }
                        // The same millisecond conversion as the add path, so the decode in the
                        // load effect reads it back into the same unit and count.
                        val setValue = selectedRepeaterMeasure.toLong() * when(selectedRepeaterOption){
                            repeaterOption[0] -> 24L * 60 * 60 * 1000
                            repeaterOption[1] -> 7L * 24 * 60 * 60 * 1000
                            else -> 30L* 24 * 60 * 60 * 1000
                        }

                        // The alarm registered under the old id is cancelled before being
                        // rescheduled. Ids created by this screen are decimal strings, so toInt
                        // parses them.
                        val alarmUtilsDelete = ReminderUtils()
                        alarmUtilsDelete.cancelAlarm(context, editId.toInt())


                        val alarmUtils = ReminderUtils()
                        // Reuses the stored reminder's id, so the new alarm takes the old one's
                        // place. The task falls back to the stored title when no new category was
                        // picked.
                        alarmUtils.setAlarm(
                            context = context,
                            plantName = reminderItem.editableName,
                            taskName = reminderCat.ifEmpty { reminderItem.isSetReminderTitle },
                            isTomorrow = false,
                            alarmId = reminderItem.id.toInt(), //Unique Ids For Every Reminder
                            time = setTime,
                            interval = setValue
                        )
                        // The stored time is setTime, so a time moved to tomorrow is persisted
                        // that way.
                        reminderViewModel.updateReminder(
                            editId,
                            reminderCat.ifEmpty { reminderItem.isSetReminderTitle },
                            setTime,
                            setValue.toString()
                        )
                        // Updates the garden row that the reminder points to, rather than the one
                        // selected on this screen.
                        plantViewModel.updateGardenReminderValue(
                            reminderItem.myGardenid,
                            true,
                            reminderCat.ifEmpty { reminderItem.isSetReminderTitle },
                            setValue.toString()
                        )
                        reminderSetSuccess.value = true
                    }
                    dataStoreViewModel.saveAddReminderCount(addReminderCount + 1)
                    val updatedCount = addReminderCount + 1
                    if (updatedCount % 2 == 0) {
                        // Runs after both add and update. Every second save turns this flag on:
                        // for example, a count of 3 becomes 4, which is even, so it is set.
                        dataStoreViewModel.isPlantScanned().value = true
                    }
                    FirebaseEvent(context, "home_mygarden_addreminder_success")

                },
                modifier = Modifier
                    .padding(17.dp)
                    .fillMaxWidth()
                    .height(45.dp),
                enabled = (editId.isNotEmpty() && reminderItem.id.isNotEmpty()) || (reminderCat.isNotEmpty() && (gardenId.isNotEmpty() || selectGardenId.isNotEmpty()) && !reminderSetSuccess.value),
                elevation = elevationButton,
                shape = shapeButton,
                colors = buttonColor
            ) {
                // The label follows the same editId check that chooses the add or the update path
                // in onClick.
                Text(
                    text = if (editId.isEmpty()) "Save Reminder" else "Update Reminder",
                    fontSize = 15.sp,
                    fontFamily = Fonts.innerSemiBold
                )
            }
        }
    }

/**
 * Draws a read-only text field that opens a Material exposed dropdown listing every element of
 * list through toString. A tap on an item passes a fresh MutableState holding that item to
 * resultValue and collapses the menu, and callers copy its value into their own state. The
 * weight(1f) on the box makes sibling pickers in the same Row share its width evenly. The expanded
 * flag lives in this call's own remembered state. Overriding the theme's medium shape gives the
 * field and menu a 9 dp corner within this subtree only. The inner call resolves to the Material
 * library overload, because its expanded and onExpandedChange parameters do not match this
 * function's.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun <T> RowScope.ExposedDropdownMenuBox(list: List<T>, selectedValue: T, resultValue: (MutableState<T>) -> Unit) {
    var expanded by remember { mutableStateOf(false) }
    val defaultRoundedCornerShapes = RoundedCornerShape(9.dp)
    Box(
        modifier = Modifier
            .weight(1f)
    ) {
        MaterialTheme(
            shapes = MaterialTheme.shapes.copy(medium = defaultRoundedCornerShapes)
        ) {
            ExposedDropdownMenuBox(
                expanded = expanded,
                onExpandedChange = { expanded = !expanded },
            ) {
                TextField(
                    value = selectedValue.toString(),
                    onValueChange = {},
                    readOnly = true,
                    trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) }
                )
                ExposedDropdownMenu(
                    expanded = expanded,
                    onDismissRequest = { expanded = false }
                ) {
                    list.forEach { item ->
                        DropdownMenuItem(
                            onClick = {
                                resultValue(mutableStateOf(item))
                                expanded = false
                            }
                        ) {
                            Text(text = item.toString())
                        }
                    }
                }
            }
        }
    }
}
