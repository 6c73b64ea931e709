/*
 * Reads the reminder at index and turns its stored interval into a repeat label, then lays out the
 * row with a three-dot icon overlaid at its top end. The row's tap handler comes from
 * ReminderItemClickAction and the overflow menu from ReminderItemMenu. Both receive the same
 * counts, premium state, view model, context and navController, which this file only forwards. The
 * icon and menu share a remembered open flag kept per row.
 */
package com.rennerel.plantid.ui.screens

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.rennerel.plantid.R
import com.rennerel.plantid.database.model.ReminderTable
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.ui.theme.C_7C7C7C
import com.rennerel.plantid.ui.theme.C_9C9C9C
import com.rennerel.plantid.ui.theme.C_F1F1F1
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import java.time.format.DateTimeFormatter

/**
 * One reminder row: the plant's photo and name, the task with its repeat and time, and the menu to
 * edit or delete it. Tapping the row opens the reminder for editing.
 */
@Composable
fun AllRemindersScreenItem(
    list: List<ReminderTable>,
    index: Int,
    addReminderCount: Int,
    freeReminderCount: Int,
    context: Context,
    dataStoreViewModel: DataStoreViewModel,
    navController: NavHostController,
    isPremium: State<Boolean>,
    removeReminder: MutableState<Triple<Boolean, String, String>>
) {
    // Throws if index is outside list, so callers must pass an index taken from the same list.
    val reminder = list[index]
    // The interval is stored in milliseconds; months are tried before weeks.
    val days = (reminder.isSetValueReminder.toLongOrNull() ?: 0L) / 86400000
    // For example, 1209600000 ms is 14 days and gives "Every 2 Weeks"; 60 days gives "Every 2
    // Months"; 210 days fits both and gives "Every 7 Months"; 10 days gives "Every 10 Days". A
    // blank or non-numeric value counts as 0 days, which takes the months branch. Integer division
    // drops any part of a day.
    val repeat = when {
        days % 30 == 0L -> "Every ${days / 30} Months"
        days % 7 == 0L -> "Every ${days / 7} Weeks"
        else -> "Every $days Days"
    }
    Column(Modifier.fillMaxWidth()) {
        // The Box lets the menu icon sit over the row's top end instead of taking a place in the
        // Row.
        Box {
            // ReminderItemClickAction is called during composition, and its result is the click
            // handler for the whole row, photo and text alike.
            Row(
                modifier = Modifier
                    .padding(vertical = 16.dp)
                    .fillMaxWidth()
                    .clickNoAnim(onClick = ReminderItemClickAction(
                        addReminderCount, freeReminderCount, list, context, dataStoreViewModel, navController, index, isPremium
                    )),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Coil shows ic_image until thumbnailURL loads, then crossfades to the photo,
                // cropped into a 70 dp rounded square.
                Image(
                    painter = rememberAsyncImagePainter(
                        ImageRequest.Builder(LocalContext.current).data(reminder.thumbnailURL)
                            .placeholder(R.drawable.ic_image).crossfade(true).build(),
                        contentScale = ContentScale.Crop
                    ),
                    contentDescription = "",
                    modifier = Modifier
                        .size(70.dp)
                        .clip(RoundedCornerShape(13.dp)),
                    contentScale = ContentScale.Crop
                )
                Spacer(Modifier.width(16.dp))
                // The 30 dp end padding keeps the text clear of the overlaid menu icon.
                Column(Modifier.padding(end = 30.dp), verticalArrangement = Arrangement.Top) {
                    Text(reminder.editableName, color = C_2A2A2A, fontSize = 17.sp, fontFamily = Fonts.innerSemiBold, maxLines = 1)
                    Spacer(Modifier.height(2.dp))
                    Text("${reminder.isSetReminderTitle} · $repeat", color = C_9C9C9C, fontSize = 14.sp, fontFamily = Fonts.innerMedium)
                    Spacer(Modifier.height(2.dp))
                    // HH is the 24-hour clock, so 7:05 PM shows as "At 19:05". reminderTime must
                    // carry hour and minute fields or the formatter throws.
                    Text(
                        "At " + DateTimeFormatter.ofPattern("HH:mm").format(reminder.reminderTime),
                        color = C_9C9C9C, fontSize = 14.sp, fontFamily = Fonts.innerMedium
                    )
                }
            }
            // The 16 dp vertical padding matches the Row's, so the icon starts at the same height
            // as the row content.
            Box(Modifier.align(Alignment.TopEnd).padding(vertical = 16.dp)) {
                val itemOption = remember { mutableStateOf(false) }
                // Rotating MoreVert by 90 degrees shows its three dots horizontally.
                Icon(
                    imageVector = Icons.Default.MoreVert,
                    contentDescription = "",
                    modifier = Modifier
                        .size(22.dp)
                        .rotate(90f)
                        .clickNoAnim { itemOption.value = true },
                    tint = C_7C7C7C
                )
                ReminderItemMenu(
                    itemOption, addReminderCount, freeReminderCount, list, context, dataStoreViewModel,
                    navController, index, isPremium, removeReminder
                )
            }
        }
        // A divider follows every row but the last; with three reminders, rows 0 and 1 each get
        // one.
        if (index < list.size - 1) Divider(color = C_F1F1F1)
    }
}
