/*
 * Shows the plants stored in one garden folder as a searchable, sortable list, with an animated
 * empty state when the folder has no rows. Data comes from view-model flows collected as Compose
 * state: garden rows for the folder under the current sort order, all reminders, and the premium
 * and scan flags. It also reads plain DataStore values. The dialog states and the permission index
 * holder are created here and handed to FolderItemsScreenItem for every row, so the dialogs and
 * the notification-permission callback live at screen level. A rating prompt is driven by a
 * LaunchedEffect keyed on the stored reminder count.
 */
package com.rennerel.plantid.ui.screens

import com.google.accompanist.permissions.ExperimentalPermissionsApi
import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.DropdownMenu
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavHostController
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.google.accompanist.permissions.rememberPermissionState
import com.rennerel.plantid.R
import com.rennerel.plantid.database.model.ReminderTable
import com.rennerel.plantid.dialog.AddReminderRatingDialog
import com.rennerel.plantid.dialog.EditNameDialog
import com.rennerel.plantid.dialog.Permission
import com.rennerel.plantid.dialog.PermissionDialog
import com.rennerel.plantid.dialog.RemoveGardenDialog
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.ui.theme.C_7C7C7C
import com.rennerel.plantid.ui.theme.C_F1F1F1
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.utils.navBack
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import com.rennerel.plantid.viewmodel.NotesViewModel
import com.rennerel.plantid.viewmodel.PlantViewModel
import com.rennerel.plantid.viewmodel.ReminderViewModel

/**
 * folderID selects which garden rows are loaded, and folderName is shown unchanged as the top-bar
 * title.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun FolderItemsScreen(
    navController: NavHostController,
    plantViewModel: PlantViewModel,
    notesViewModel: NotesViewModel,
    dataStoreViewModel: DataStoreViewModel,
    reminderViewModel: ReminderViewModel,
    folderID: String,
    folderName: String
) {

    val context = LocalContext.current

    // The MutableState object is kept as well as the delegated var because RateAppAction needs the
    // state itself, while this composable reads and writes it through addReminderRatingDialog.
    val addReminderRatingDialogState = remember { mutableStateOf(false) }
    var addReminderRatingDialog by addReminderRatingDialogState
    val loader = remember { mutableStateOf(false) }


    val inAppRating = dataStoreViewModel.IAR_2nd_Reminder.value
    val dontShowRatings = dataStoreViewModel.readRatings.value
    // Read once and saved across configuration changes, for the rows' free-reminder check. The
    // rating check below reads the stored count, so it runs again whenever that count changes,
    // including on return from the reminder screen.
    val addReminderCount = rememberSaveable { dataStoreViewModel.addReminderCount.value }
    val customRating = dataStoreViewModel.customRating.value
    val appOpenCount = dataStoreViewModel.appOpenCount.value
    val isReminderAdded = dataStoreViewModel.isPlantScanned().collectAsState().value
    val freeReminderCount = dataStoreViewModel.freeReminderCount.value
    // Until the first emission the list is empty, so reminder checks in the rows briefly see no
    // reminders.
    val reminderList = reminderViewModel.readAllReminders()
        .collectAsState(initial = emptyList<ReminderTable>()).value

    val folderItemSortBy = plantViewModel.folderItemSortBy

    // The null initial value separates "not loaded yet" from an empty folder: with null, neither
    // the empty-state animation nor the list is drawn, only the header and the search row.
    val gardenList = plantViewModel.readGardenByFolder(folderID, folderItemSortBy.value)
        .collectAsState(initial = null).value

    // This re-runs only when the stored reminder count changes; the other conditions are the
    // values read in that composition. Example: count 4, appOpenCount 2, the scan flag true,
    // customRating and inAppRating true, and dontShowRatings false: 4 % 2 == 0, so the dialog
    // opens and the flag is cleared. With count 3 or appOpenCount 1 nothing happens.
    LaunchedEffect(dataStoreViewModel.addReminderCount.value) {
        if ((dataStoreViewModel.addReminderCount.value % 2 == 0) && (appOpenCount > 1) && isReminderAdded && customRating && inAppRating && !dontShowRatings) {
            addReminderRatingDialog = true
            // Clearing the flag means a later even count does not reopen the prompt until the flag
            // is set to true again.
            dataStoreViewModel.isPlantScanned().value = false
        }
    }

    if (addReminderRatingDialog) {
        // The empty onDismissRequest keeps back presses and outside taps from closing the prompt,
        // so only its yes or no actions end it.
        Dialog(onDismissRequest = { }) {
            AddReminderRatingDialog(
                yes = RateAppAction(context, dataStoreViewModel, addReminderRatingDialogState),
                no = { addReminderRatingDialog = false }
            )
        }
    }

    val notificationPermission =
        rememberPermissionState(permission = Manifest.permission.POST_NOTIFICATIONS)

    val isPremium = dataStoreViewModel.isPremiumUser().collectAsState()

    val scope = rememberCoroutineScope()

    val searchTextState = remember { mutableStateOf("") }
    var searchText by searchTextState

    // The Triple holds (visible, id passed to updateGardenTable, current name used as the initial
    // text). Every exit path resets it to Triple(false, "", "").
    val showEditNameDialogState = remember { mutableStateOf(Triple(false, "", "")) }
    var showEditNameDialog by showEditNameDialogState

    if (showEditNameDialog.first) {
        Dialog(onDismissRequest = { showEditNameDialog = Triple(false, "", "") }) {
            EditNameDialog(
                initValue = showEditNameDialog.third,
                save = {
                    //saving edited name
                    plantViewModel.updateGardenTable(showEditNameDialog.second, it)
                    showEditNameDialog = Triple(false, "", "")
                },
                dismiss = {
                    showEditNameDialog = Triple(false, "", "")
                }
            )
        }
    }

    val removeGardenState = remember { mutableStateOf(Triple(false, "", "")) }
    var removeGarden by removeGardenState

    // All three deletions run synchronously from the confirm button before the dialog state is
    // reset; the dialog itself only reports the choice.
    if (removeGarden.first) {
        Dialog(onDismissRequest = { removeGarden = Triple(false, "", "") }) {
            RemoveGardenDialog(
                dismiss = { removeGarden = Triple(false, "", "") },
                removeFromGarden = {
                    // second is the history id (its row is un-flagged), third the garden id.
                    plantViewModel.enableHistoryGarden(removeGarden.second, false)
                    plantViewModel.deleteItemGardenTable(removeGarden.third)
                    notesViewModel.deleteNoteByGiD(removeGarden.third)
                    removeGarden = Triple(false, "", "")
                }
            )
        }
    }

    // This is set only when the notification permission is denied, and it shows an explanation
    // dialog instead of navigating.
    var openNotificationPermissionDialog: Boolean by remember {
        mutableStateOf(false)
    }

    if (openNotificationPermissionDialog) {
        Dialog(onDismissRequest = { openNotificationPermissionDialog = false }) {
            PermissionDialog(
                permission = Permission.NOTIFICATION, onDismiss = { openNotificationPermissionDialog = false }
            )
        }
    }

    // The permission callback uses this index to choose which garden row to open, so it must point
    // into gardenList before the request is launched.
    val notificationPassingValue = remember { mutableIntStateOf(0) }
    val notificationPermissionResultLauncher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.RequestPermission()) {
            // When permission is granted, the row's jsonStr is loaded into the plant-details state
            // first and then AddReminderScreen opens with that garden id. An empty editId marks a
            // new reminder. If the list has not loaded yet, a grant does nothing.
            if (it) {
                if (gardenList != null) {
                    plantViewModel.AddDataToPlantDetailsScreen(gardenList[notificationPassingValue.intValue].jsonStr)
                    navController.navigate(
                        Screen.AddReminderScreen.passPlantId(
                            gardenId = gardenList[notificationPassingValue.intValue].id,
                            editId = ""
                        )
                    )
                }
            } else {
                openNotificationPermissionDialog = true
            }
        }

    // The list state is held in the view model rather than remembered here, so it outlives this
    // composable and can be handed to SortMenuItems along with the LazyColumn.
    val folderItemListState = plantViewModel.folderItemListState

    // The result callback is empty, so whatever activity the rows start through this launcher
    // returns no data to this screen.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { }


    Column(
        Modifier
            .fillMaxSize()
            .background(Color.White)
            .systemBarsPadding()
    ) {
        Box(
            Modifier
                .fillMaxWidth()
                .height(56.dp)
        ) {
            // The flag turns off on the first tap and is never turned back on, so rapid taps
            // cannot call navBack twice while the exit is running.
            var backButtonEnable by remember { mutableStateOf(true) }
            val painter: Painter = painterResource(id = R.drawable.ic_back)
            Icon(painter = painter, contentDescription = "", modifier = Modifier
                .padding(horizontal = 16.dp)
                .size(25.dp)
                .clickNoAnim(backButtonEnable) {
                    backButtonEnable = false
                    navController.navBack()
                }
                .align(Alignment.CenterStart), tint = Color.Black)
            Text(
                text = folderName,
                Modifier.align(Alignment.Center),
                color = Color.Black,
                fontSize = 17.sp,
                fontFamily = Fonts.innerSemiBold
            )
        }
        // The empty state appears only when rows have loaded and there are none. The else branch
        // therefore also runs while gardenList is still null, so the search row is visible during
        // loading.
        if (gardenList != null && gardenList.isEmpty()) {
            Column(
                Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Half the screen width and square, with clipToBounds, so the animation cannot
                // draw outside that box.
                Box(
                    Modifier
                        .fillMaxWidth(0.5f)
                        .aspectRatio(1f)
                        .clipToBounds()
                ) {
                    val result = rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.mygarden))
                    LottieAnimation(
                        composition = result.value,
                        modifier = Modifier
                            .fillMaxSize()
                            .align(Alignment.Center),
                        isPlaying = true,
                        iterations = LottieConstants.IterateForever
                    )
                }
                Spacer(Modifier.height(10.dp))
                Text(text = "No plants added", color = C_2A2A2A, fontSize = 17.sp, fontFamily = Fonts.innerSemiBold)
                Spacer(Modifier.height(10.dp))
                Text(text = "Add plants to My Garden for them\nto appear here", color = C_7C7C7C, fontSize = 14.sp, fontFamily = Fonts.innerMedium, textAlign = TextAlign.Center)
            }
        }
        else {
            Row(
                Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The typed text is stored in searchTextState, which every row receives. The
                // keyboard Search action is a no-op, so pressing it changes nothing beyond the
                // text already typed.
                TextField(
                    value = searchText,
                    onValueChange = {
                        searchText = it
                    },
                    modifier = Modifier.weight(1f),
                    textStyle = TextStyle(
                        color = C_2A2A2A, fontSize = 15.sp, fontFamily = Fonts.innerMedium
                    ),
                    placeholder = {
                        Text(text = "Search")
                    },
                    leadingIcon = {
                        Icon(imageVector = Icons.Default.Search, contentDescription = "")
                    },
                    colors = TextFieldDefaults.textFieldColors(
                        backgroundColor = C_F1F1F1,
                        cursorColor = C_2A2A2A,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                        disabledIndicatorColor = Color.Transparent,
                        errorIndicatorColor = Color.Transparent
                    ),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(
                        onSearch = {

                        }
                    ),
                    shape = RoundedCornerShape(50),
                    singleLine = true
                )
                Spacer(Modifier.width(6.dp))
                Box(Modifier) {
                    val filterPopupState = remember { mutableStateOf(false) }
                    var filterPopup by filterPopupState
                    // The button takes the text field's minimum height and a 1:1 aspect ratio, and
                    // RoundedCornerShape(50) turns that square into a circle that lines up with
                    // the pill-shaped field.
                    Box(
                        Modifier
                            .height(TextFieldDefaults.MinHeight)
                            .aspectRatio(1f)
                            .clip(RoundedCornerShape(50))
                            .background(C_F1F1F1)
                            .clickNoAnim {
                                filterPopup = true
                            }
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_filter),
                            contentDescription = "",
                            modifier = Modifier
                                .size(22.dp)
                                .align(Alignment.Center),
                            tint = C_2A2A2A
                        )
                    }
                    // Material's DropdownMenu draws its surface with the theme's medium shape, so
                    // overriding only that shape gives this menu 10.dp corners without affecting
                    // the rest of the screen.
                    MaterialTheme(
                        shapes = MaterialTheme.shapes.copy(medium = RoundedCornerShape(10.dp))
                    ) {
                        DropdownMenu(expanded = filterPopup, onDismissRequest = { filterPopup = false }) {
                            // The popup state is passed as a MutableState object so the menu items
                            // can close the dropdown themselves after a choice.
                            SortMenuItems(
                                scope,
                                filterPopupState,
                                folderItemSortBy,
                                folderItemListState
                            )
                        }
                    }
                }
            }

            Spacer(Modifier.height(8.dp))
        }
        if (gardenList != null) {
            // The 100.dp bottom padding lets the last row scroll clear of anything drawn over the
            // bottom of the screen.
            LazyColumn(
                state = folderItemListState,
                contentPadding = PaddingValues(
                    start = 16.dp, top = 0.dp, end = 16.dp, bottom = 100.dp
                )
            ) {
                // Each row receives the whole list, shared states and its index.
                // FolderItemsScreenItem returns a function that is then invoked with this
                // LazyItemScope receiver and the index, which builds the row content.
                items(gardenList.size) { index -> FolderItemsScreenItem(
                        gardenList,
                        searchTextState,
                        loader,
                        plantViewModel,
                        navController,
                        dataStoreViewModel,
                        context,
                        isPremium,
                        showEditNameDialogState,
                        addReminderCount,
                        freeReminderCount,
                        reminderList,
                        notificationPermission,
                        notificationPermissionResultLauncher,
                        notificationPassingValue,
                        scope,
                        launcher,
                        removeGardenState
                    )(this, index) }
            }
        }
    }
}
