/*
 * Shows the AI chat history as rooms grouped under a sticky header per calendar day of last
 * opening, with the newest day first and the newest room first within each day. The room list is a
 * flow from AIChatViewModel. The day groups, the select-all label and the delete button's size are
 * all recomputed from it on each recomposition. A local selectItem flag turns on selection mode,
 * while each room's own isSelected value says whether it is picked. Deleting picked rooms and
 * clearing all history each go through a DeleteChatDialog confirmation, and dateToDay with
 * localDateDisplayDate turns each group's date into its header text.
 */
package com.rennerel.plantid.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.DropdownMenu
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController

import com.rennerel.plantid.R
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.dataclass.AppToastValue
import com.rennerel.plantid.dialog.DeleteChatDialog
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.ui.theme.C_F3FBEF
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.utils.navBack
import com.rennerel.plantid.viewmodel.AIChatViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ChatHistoryScreen(navController: NavHostController, aiChatViewModel: AIChatViewModel, appToastValue: MutableState<AppToastValue>) {

    // Read again on each recomposition and passed to dateToDay as the reference day for the Today
    // and Yesterday headers.
    val currentDate = LocalDateTime.now()
    // Starts as an empty list, so the empty-state message shows until the flow first emits.
    val chatRoomList = aiChatViewModel.readChatRoomList().collectAsStateWithLifecycle(initialValue = emptyList())

    // Only the date part of each last-open time is kept, so rooms opened at different hours of one
    // day fall into one group.
    val roomListDtTm = chatRoomList.value.map {
        it.dateLastOpen.toLocalDate()
    }

    // Rooms opened twice on one day and once on an earlier day give two entries here, the later
    // day first, and each entry becomes one sticky header below.
    val sortedChatList = roomListDtTm.distinct().sortedDescending()

    // True while selection mode is on; it is also handed to every ProductItem row.
    val selectItem = remember { mutableStateOf(false) }

    val density = LocalDensity.current
    val navigationBarsBottomPadding = with(density) { WindowInsets.navigationBars.getBottom(density).toDp() }

    // Keyed on Unit, so it runs once when the screen enters composition and calls
    // selectAllItem(false), the same call the close icon uses, before any selection is shown.
    LaunchedEffect(key1 = Unit) {
        aiChatViewModel.selectAllItem(false)
    }

    // Enabled only in selection mode, so system back first leaves selection mode and otherwise
    // navigates as usual.
    BackHandler(enabled = selectItem.value) {
        aiChatViewModel.selectAllItem(false)
        selectItem.value = false
    }

    val deleteChatDialog = remember { mutableStateOf(false) }
    if (deleteChatDialog.value) {
        // The empty dismiss handler means a tap outside the dialog does nothing; only the dialog's
        // own buttons close it.
        Dialog(onDismissRequest = { }) {
            DeleteChatDialog(
                onDismiss = {
                    deleteChatDialog.value = false
                }, onDelete = {
                    // Deletes the selected rooms (those still selected when the view model gets to
                    // them), so the rooms left are all unselected.
                    aiChatViewModel.deleteHistory(chatRoomList.value.filter { it.isSelected })
                    deleteChatDialog.value = false
                    selectItem.value = false
                },
                subTitle = "Are you sure that you want to delete this Conversation?"
            )
        }
    }

    val clearChatDialog = remember { mutableStateOf(false) }
    if (clearChatDialog.value) {
        // The empty dismiss handler keeps this dialog open until one of its buttons is used.
        Dialog(onDismissRequest = { }) {
            DeleteChatDialog(
                onDismiss = {
                    clearChatDialog.value = false
                }, onDelete = {
                    CoroutineScope(Dispatchers.IO).launch {
                        // The dialog closes only after clearHistory returns.
                        aiChatViewModel.clearHistory()
                        // Switches back to the main dispatcher before writing the Compose state
                        // that closes the dialog.
                        withContext(Dispatchers.Main) {
                            clearChatDialog.value = false
                        }
                    }
                },
                subTitle = "Are you sure that you want to delete the Conversations?"
            )
        }
    }

    // The outer Box lets the delete button float over the bottom of the column.
    Box {

        Column(modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .statusBarsPadding()) {

            //Top Bar
            Box(modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)) {
                // Turned off on the first tap so that a second tap during the transition cannot
                // call navBack again; nothing in this screen turns it back on.
                val backBtnEnabled = remember { mutableStateOf(true) }
                //back Button
                Icon(painter = painterResource(id = if (!selectItem.value) R.drawable.ic_back else R.drawable.ic_close), contentDescription = "", modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .size(25.dp)
                    .clickNoAnim(enabled = backBtnEnabled.value, onClick = {
                        if (selectItem.value) {
                            // In selection mode the icon is a close icon, and it does the same as
                            // system back here: clear the selection and leave the mode.
                            aiChatViewModel.selectAllItem(false)
                            selectItem.value = false
                        } else {
                            backBtnEnabled.value = false
                            navBack(navController)
                        }
                    })
                    .align(Alignment.CenterStart), tint = Color.Black)
                //Heading
                Text(text = "History", modifier = Modifier.align(Alignment.Center), color = Color.Black, fontSize = 17.sp, fontFamily = Fonts.innerSemiBold)

                if (selectItem.value) {
                    // True when at least one room is unselected. With three rooms and two picked,
                    // the label reads Select All and a tap passes true; once all three are picked
                    // it reads Deselect All and passes false. With no rooms, any returns false, so
                    // the label reads Deselect All.
                    val isAllSelect = chatRoomList.value.any { !it.isSelected }
                    val textValue = if (isAllSelect) {
                        "Select All"
                    } else {
                        "Deselect All"
                    }
                    Text(text = textValue, modifier = Modifier
                        .padding(end = 16.dp)
                        .align(Alignment.CenterEnd)
                        .clickNoAnim(onClick = {
                            aiChatViewModel.selectAllItem(isAllSelect)
                        }), color = C_5CB734, fontSize = 15.sp, fontFamily = Fonts.innerMedium)
                } else {
                    //More Button
                    Box(modifier = Modifier
                        .padding(end = 16.dp)
                        .align(Alignment.CenterEnd)) {

                        val openDropdown = remember { mutableStateOf(false) }
                        // The more icon, and with it the only way to open the menu, shows only
                        // when there is at least one room.
                        if (chatRoomList.value.isNotEmpty()) {
                            Icon(painter = painterResource(id = R.drawable.ic_more_in_circle), contentDescription = "", modifier = Modifier
                                .size(24.dp)
                                .clickNoAnim(onClick = { openDropdown.value = true }), tint = Color.Unspecified)
                        }
                        // DropdownMenu draws its surface with the theme's medium shape, so
                        // overriding that shape here rounds the menu's corners to 16dp.
                        MaterialTheme(
                            shapes = MaterialTheme.shapes.copy(medium = RoundedCornerShape(16.dp))
                        ) {
                            DropdownMenu(
                                expanded = openDropdown.value,
                                onDismissRequest = { openDropdown.value = false },
                                content = {
                                    //Select
                                    Text("Select", modifier = Modifier
                                        .clickNoAnim(onClick = {
                                            openDropdown.value = false
                                            selectItem.value = true
                                        })
                                        .padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 8.dp), color = Color.Black, fontSize = 15.sp, fontFamily = Fonts.innerMedium)
                                    Text("Delete All", modifier = Modifier
                                        .clickNoAnim(onClick = {
                                            openDropdown.value = false
                                            clearChatDialog.value = true
                                        })
                                        .padding(start = 16.dp, end = 16.dp, top = 8.dp, bottom = 16.dp), color = Color.Black, fontSize = 15.sp, fontFamily = Fonts.innerMedium)
                                }
                            )
                        }

                    }
                }
            }

            Spacer(modifier = Modifier.height(10.dp))

            // Turned off on the first tap so that repeated taps cannot start more than one new
            // chat or navigation.
            val buttonEnable = remember { mutableStateOf(true) }
            // The New Conversation button is hidden while rooms are being selected.
            AnimatedVisibility(visible = !selectItem.value) {
                OutlinedButton(onClick = {
                    buttonEnable.value = false
                    // The current room id is cleared (with the new-chat toast), and the chat screen
                    // opens on it in place of the one history was opened from.
                    NewChatAction(aiChatViewModel, appToastValue)()
                    navController.navigate(Screen.AIChatScreen.passRoomID("")) {
                        // Pops the back stack through the existing AIChatScreen entry, so back
                        // from the new chat does not land on the old chat or on this screen.
                        popUpTo(Screen.AIChatScreen.route) { inclusive = true }
                    }
                }, modifier = Modifier
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 8.dp)
                    .fillMaxWidth()
                    .height(48.dp), enabled = buttonEnable.value, shape = RoundedCornerShape(16.dp), border = BorderStroke(1.dp, C_5CB734), colors = ButtonDefaults.buttonColors(backgroundColor = C_F3FBEF)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(painter = painterResource(id = R.drawable.ic_add), contentDescription = "", tint = Color.Unspecified)
                        Spacer(modifier = Modifier.width(5.dp))
                        Text(text = "New Conversation", color = C_5CB734, fontSize = 15.sp, fontFamily = Fonts.innerMedium)
                    }
                }
            }

            //LazyColumn
            if (chatRoomList.value.isEmpty()) {
                // weight(1f) makes the box fill the height left in the column, so the message sits
                // centred on the screen.
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)) {
                    Text(text = "No conversations were found.\nStart a new chat to begin a conversation.", modifier = Modifier
                        .padding(10.dp)
                        .align(Alignment.Center), color = C_2A2A2A, fontSize = 16.sp, fontFamily = Fonts.innerSemiBold, letterSpacing = 0.sp, textAlign = TextAlign.Center, lineHeight = 25.sp)
                }
            } else {
                // The extra 86dp keeps the last row clear of the delete button. That button takes
                // its 20dp padding plus its 60dp size above the navigation bar inset, which is
                // 80dp.
                LazyColumn(contentPadding = PaddingValues(start = 16.dp, top = 0.dp, end = 16.dp, bottom = navigationBarsBottomPadding + 86.dp)) {
                    // For each date this emits a sticky header and then that day's rooms. The
                    // header's white background hides rows as they scroll beneath it.
                    sortedChatList.forEach { date ->
                        stickyHeader {
                            Text(text = dateToDay(date, currentDate), modifier = Modifier
                                .fillMaxWidth()
                                .background(Color.White)
                                .padding(vertical = 15.dp), color = Color.Black, fontFamily = Fonts.innerSemiBold, fontSize = 15.sp)
                        }
                        // The whole list is filtered once per date, then sorted oldest first and
                        // reversed, which leaves the newest room of that day at the top of the
                        // group.
                        items(chatRoomList.value.filter {
                            it.dateLastOpen.toLocalDate() == date
                        }.sortedBy {
                            it.dateLastOpen
                        }.reversed(), itemContent = { data ->
                            ProductItem(data = data, viewModel = aiChatViewModel, navController = navController, selectItem = selectItem)
                        })
                    }
                }
            }

        }

        //Delete Floating Button
        FloatingActionButton(
            onClick = { deleteChatDialog.value = true },
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(navigationBarsBottomPadding + 20.dp)
                .size(if (chatRoomList.value.any { it.isSelected }) 60.dp else 0.dp), shape = CircleShape, backgroundColor = C_5CB734
        ) {
            // The button holding this icon is sized 0dp unless some room has isSelected set, so it
            // only appears once there is something to delete.
            Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                Icon(painter = painterResource(id = R.drawable.ic_delete), "", modifier = Modifier.size(25.dp), Color.White)
            }
        }

    }

}

//Date to day
fun dateToDay(inputDate: LocalDate, currentDate: LocalDateTime): String {
    // Compares the group's date with the date part of currentDate, so the time of day has no
    // effect on the label.
    return when {
        inputDate == currentDate.toLocalDate() -> {
            "Today"
        }

        // minusDays(1) moves across month and year boundaries, so the last day of the previous
        // month or year still reads Yesterday.
        inputDate == currentDate.toLocalDate().minusDays(1) -> {
            "Yesterday"
        }

        else -> {
            // Every date other than today and the day before gets the long form.
            localDateDisplayDate(inputDate)
        }
    }
}

//Get Long date in Display Format
fun localDateDisplayDate(date: LocalDate): String {
    // Format the date to display
    val formatter = DateTimeFormatter.ofPattern("EEEE, dd MMM yyyy", Locale.getDefault())
    // The pattern gives the full weekday name, a two-digit day, the abbreviated month name and a
    // four-digit year, with names in the device's default locale.
    return formatter.format(date)
}
