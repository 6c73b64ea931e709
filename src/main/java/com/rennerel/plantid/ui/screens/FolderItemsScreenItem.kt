/*
 * Draws one garden plant as a row of a lazy list and connects its tap and its overflow menu to
 * action objects. The class holds everything the row needs: the plant list, the search text, the
 * shared loader and dialog states, the view models, the launchers and a coroutine scope. `invoke`
 * looks up the item at `index` and skips it if its name does not match the search. Otherwise it
 * draws the thumbnail, the two names, a reminder summary and a menu. A tap on the row builds an
 * `OpenPlantOrAdAction` and runs it at once, and each menu entry gets its own action object as its
 * `onClick`. Most actions also receive the menu's `expand` state.
 */
package com.rennerel.plantid.ui.screens

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color.Companion.Black
import androidx.compose.ui.graphics.Color.Companion.White
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavHostController
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.isGranted
import com.rennerel.plantid.R
import com.rennerel.plantid.dialog.Loader
import com.rennerel.plantid.database.model.MyGardenTable
import com.rennerel.plantid.database.model.ReminderTable
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.ui.theme.C_7C7C7C
import com.rennerel.plantid.ui.theme.C_9C9C9C
import com.rennerel.plantid.ui.theme.C_F1F1F1
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import com.rennerel.plantid.viewmodel.PlantViewModel
import kotlin.Triple
import kotlinx.coroutines.CoroutineScope

/**
 * Row renderer for one garden plant in a lazy list; invoked from a lazy list's item content with
 * the item scope and the item index.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalPermissionsApi::class)
class FolderItemsScreenItem(
    private val list: List<MyGardenTable>,
    private val searchText: MutableState<String>,
    private val loader: MutableState<Boolean>,
    private val plantViewModel: PlantViewModel,
    private val navController: NavHostController,
    private val dataStoreViewModel: DataStoreViewModel,
    private val context: Context,
    private val isPremium: State<Boolean>,
    private val showEditNameDialog: MutableState<Triple<Boolean, String, String>>,
    private val addReminderCount: Int,
    private val freeReminderCount: Int,
    private val reminderList: List<ReminderTable>,
    private val notificationPermission: PermissionState,
    private val notificationPermissionResultLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val notificationPassingValue: MutableIntState,
    private val scope: CoroutineScope,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val removeGarden: MutableState<Triple<Boolean, String, String>>
) {

        /**
         * Because `invoke` is an operator, an instance can be called like a function from item
         * content, as `item(this, index)`. `index` points into the full `list`, not into the
         * matches of the search.
         */
        @Composable
        operator fun invoke(itemScope: LazyItemScope, index: Int) {
            // This is a case-insensitive substring filter: "fern" matches "Boston Fern". An empty
            // search text matches every name, because any string contains "". A row that does not
            // match emits nothing, so it takes up no height in the list.
            if (list[index].editableName.lowercase().contains(searchText.value.lowercase())) {

                // `loader` is shared state, so while it is true every matching row shows this
                // modal loader.
                if (loader.value) {
                    // The empty dismiss handler keeps the loader on screen until something sets
                    // `loader.value` back to false.
                    Dialog(onDismissRequest = {}) {
                        Loader()
                    }
                }
                // The row has a fixed height of 124dp. The weighted Box takes all of it except the
                // divider's height.
                Column(modifier = Modifier
                    .height(124.dp)
                    .fillMaxWidth()) {
                    Box(modifier = Modifier.weight(1f)) {
                        // The 16dp vertical padding leaves 92dp for the content, and that sets the
                        // size of the square thumbnail.
                        Row(modifier = Modifier
                            .padding(vertical = 16.dp)
                            .fillMaxWidth()
                            .clickNoAnim {
                                // A new action is built on each tap from the current list, index
                                // and states, and the trailing `()` runs it straight away.
                                OpenPlantOrAdAction(
                                    list,
                                    index,
                                    plantViewModel,
                                    navController,
                                    dataStoreViewModel,
                                    context,
                                    isPremium,
                                    loader
                                )()
                            },
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            // `fillMaxHeight` together with `aspectRatio(1f)` makes the image a
                            // square as tall as the padded row. The placeholder drawable shows
                            // until `thumbnailURL` loads.
                            Image(
                                painter = rememberAsyncImagePainter(
                                    ImageRequest.Builder(LocalContext.current)
                                        .data(list[index].thumbnailURL)
                                        .placeholder(R.drawable.ic_image)
                                        .crossfade(true)
                                        .build(),
                                    contentScale = ContentScale.Crop
                                ),
                                contentDescription = "",
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .aspectRatio(1f)
                                    .clip(RoundedCornerShape(13.dp)),
                                contentScale = ContentScale.Crop
                            )
                            Spacer(modifier = Modifier.width(16.dp))
                            Column() {
                                // The name stays on one line and scrolls without end when it is
                                // too wide. The 30dp end padding keeps it clear of the menu icon
                                // that sits over the top end of the row.
                                Text(
                                    text = list[index].editableName,
                                    modifier = Modifier
                                        .padding(end = 30.dp)
                                        .basicMarquee(iterations = Int.MAX_VALUE, velocity = 40.dp),
                                    color = C_2A2A2A,
                                    fontSize = 17.sp,
                                    fontFamily = Fonts.innerSemiBold,
                                    maxLines = 1
                                )
                                Spacer(modifier = Modifier.height(2.dp))
                                // The scientific name is shown as stored, in a lighter colour
                                // below the editable name.
                                Text(
                                    text = list[index].scientific_name,
                                    color = C_9C9C9C,
                                    fontSize = 15.sp,
                                    fontFamily = Fonts.innerMedium
                                )
                                // The weighted spacer takes the leftover height of the column,
                                // which pushes the reminder line to the bottom of the thumbnail's
                                // height.
                                Spacer(modifier = Modifier.weight(1f))
                                // The interval is converted to whole days by integer division, so
                                // any part of a day is dropped. For example, 1,209,600,000 ms
                                // becomes 14 days.
                                Text(
                                    text = if (list[index].isSetReminder) {
                                        // the reminder interval is stored in milliseconds
                                        val days = list[index].isSetValueReminder.toLong() / 86400000
                                        // Months are checked before weeks, so a number of days
                                        // divisible by both goes to months: 210 days gives "Every
                                        // 7 Months". Other examples: 30 gives "Every 1 Months", 28
                                        // gives "Every 4 Weeks" and 10 gives "Every 10 Days". An
                                        // interval under one day gives 0 days, which passes the
                                        // first test and shows "Every 0 Months".
                                        when {
                                            days % 30 == 0L -> "Every ${days / 30} Months"
                                            days % 7 == 0L -> "Every ${days / 7} Weeks"
                                            else -> "Every $days Days"
                                        }
                                    } else "No reminder set",
                                    color = C_9C9C9C,
                                    fontSize = 14.sp,
                                    fontFamily = Fonts.innerMedium
                                )
                            }
                        }
                        // This Box is aligned to the top end of the weighted Box, so it sits on
                        // top of the row rather than inside it. It uses the same 16dp vertical
                        // padding, so the icon lines up with the top of the row's content.
                        Box(modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(vertical = 16.dp)) {
                            // The open state of the menu is remembered separately for each row and
                            // starts closed. The icon opens it and `onDismissRequest` closes it.
                            // It is also passed to the actions, so they can reach the menu.
                            val expand = remember { mutableStateOf(false) }
                            // The vertical dots icon is turned 90 degrees so it shows as
                            // horizontal dots.
                            Icon(
                                imageVector = Icons.Default.MoreVert,
                                contentDescription = "",
                                modifier = Modifier
                                    .size(22.dp)
                                    .rotate(90f).clickNoAnim { expand.value = true },
                                tint = C_7C7C7C
                            )
                            // Only inside this block the theme's medium shape becomes a 10dp
                            // rounded corner, which the Material DropdownMenu uses for its
                            // surface. The rest of the screen keeps the outer theme.
                            MaterialTheme(
                                shapes = MaterialTheme.shapes.copy(medium = RoundedCornerShape(10.dp)),
                            ) {
                                // The menu is anchored to the Box that holds the icon, so it opens
                                // near the top end of the row.
                                DropdownMenu(
                                    expanded = expand.value,
                                    onDismissRequest = { expand.value = false },
                                    modifier = Modifier.background(color = White)
                                ) {
                                    // The menu of a garden plant: each action closes the menu before it runs.
                                    DropdownMenuItem(onClick = ShareImageAction(scope, expand, context, list, index, launcher, loader), content = SharePlantMenuItem)
                                    // The edit-name action receives the caller's shared
                                    // `showEditNameDialog` state along with the item's list and
                                    // index.
                                    DropdownMenuItem(onClick = ShowEditNameDialogAction(list, index, expand, showEditNameDialog), content = EditNameMenuItem)
                                    // The reminder action is handed the reminder counts, the
                                    // existing `reminderList`, the premium state, the notification
                                    // permission state, its launcher and
                                    // `notificationPassingValue`. That way it works from the same
                                    // values the screen holds.
                                    DropdownMenuItem(
                                        onClick = NotificationReminderAction(
                                            addReminderCount, freeReminderCount, reminderList, context, dataStoreViewModel, navController,
                                            notificationPermission, list, plantViewModel, index, notificationPermissionResultLauncher, isPremium,
                                            notificationPassingValue, expand
                                        ),
                                        content = AddReminderMenuItem
                                    )
                                    // The notes action gets the same list, index, view model and
                                    // navigation controller as the row tap, plus the menu state.
                                    DropdownMenuItem(onClick = NotesNavigationAction(list, index, plantViewModel, navController, expand), content = AddNotesMenuItem)
                                    // Removal carries the history id and the garden id.
                                    DropdownMenuItem(onClick = RemoveGardenAction(list, index, expand, removeGarden), content = RemoveFromGardenMenuItem)
                                }
                            }
                        }
                    }
                    // A divider is drawn only between rows. With three items, indices 0 and 1 get
                    // one and index 2, the last, does not.
                    if (index < list.size - 1) Divider(color = C_F1F1F1 )
                }
            }
        }
    }
