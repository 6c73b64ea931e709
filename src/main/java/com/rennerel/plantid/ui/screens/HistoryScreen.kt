/*
 * Shows the scanned-plant history as a searchable, sortable list, and runs its rename, delete and
 * add-to-folder flows plus a rating prompt. HistoryScreen collects the history from PlantViewModel
 * in the order held in the view model's sort state. It hands shared state holders (search text,
 * loader, edit and delete dialog state, sheet index and open flag) to HistoryItemContent for each
 * row; the dialogs and the folder sheet declared here open whenever those holders change. Picking
 * a folder in SheetContent adds the plant, raises the add-garden count and sets isAddedToMyGarden.
 * That flag drives an effect which shows a 1.5-second overlay, then may open the rating dialog.
 */
package com.rennerel.plantid.ui.screens

import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.text.TextStyle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.rennerel.plantid.R
import com.rennerel.plantid.database.model.FolderTable
import com.rennerel.plantid.database.model.HistoryTable
import com.rennerel.plantid.dialog.AddGardenRatingDialog
import com.rennerel.plantid.dialog.DeletePlantDialog
import com.rennerel.plantid.dialog.EditNameDialog
import com.rennerel.plantid.dialog.Permission
import com.rennerel.plantid.dialog.PermissionDialog
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.ui.theme.C_7C7C7C
import com.rennerel.plantid.ui.theme.C_F1F1F1
import com.rennerel.plantid.utils.DataStorePreferenceHelper
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.FirebaseEvent
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import com.rennerel.plantid.viewmodel.MapsViewModel
import com.rennerel.plantid.viewmodel.PlantViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The Material 3 opt-in is needed for ModalBottomSheet and rememberModalBottomSheetState used
 * further down.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HistoryScreen(
    navController: NavHostController,
    plantViewModel: PlantViewModel,
    mapsViewModel: MapsViewModel,
    dataStoreViewModel: DataStoreViewModel) {

    // sortBy delegates to state owned by plantViewModel, so the chosen order lasts as long as the
    // view model does. Assigning it recomposes this screen, and readAllHistoryTable is then called
    // with the new order.
    var sortBy by plantViewModel.historySortBy
    // The initial null means "not loaded yet", which is kept apart from a loaded empty list; the
    // empty-state view and the list both depend on that difference.
    val historyList =
        plantViewModel.readAllHistoryTable(sortBy).collectAsStateWithLifecycle(null)
    val loader = remember { mutableStateOf(false) }

    // The no-argument collectAsStateWithLifecycle overload needs a StateFlow, so a current premium
    // value is available on the first frame.
    val isPremium = dataStoreViewModel.isPremiumUser().collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()

    val context = LocalContext.current
    // With enabled set to false this handler does not intercept back presses, so its lambda does
    // not run while it stays disabled.
    BackHandler(false) {

        FirebaseEvent(context, "home_history_back")

    }
    // Keyed on Unit, so the view event is logged once each time the screen enters composition, not
    // on every recomposition.
    LaunchedEffect(key1 = Unit) {
        FirebaseEvent(context, "home_history_view")

    }
    var openCameraPermissionDialog by remember { mutableStateOf(false) }
    if (openCameraPermissionDialog) {
        // The empty onDismissRequest means back or an outside tap does not close it; only
        // PermissionDialog's onDismiss clears the flag.
        Dialog(
            onDismissRequest = {
            },
        ) {
            PermissionDialog(Permission.CAMERA, onDismiss = {
                openCameraPermissionDialog = false
            })
        }
    }

    // Kept as a holder rather than only delegated so the same MutableState can be passed to every
    // row.
    val searchTextState = remember { mutableStateOf("") }
    var searchText by searchTextState
    //Edit

    val showEditNameDialogState = remember { mutableStateOf(Triple(false, "","")) }
    // The Triple holds (visible, record id, current name); resetting to (false, "", "") hides the
    // dialog.
    var showEditNameDialog by showEditNameDialogState
    if (showEditNameDialog.first) {
        Dialog(onDismissRequest = { showEditNameDialog = Triple(false, "","") }) {
            // save passes the stored record id with the new name, so the rename goes to the row
            // that opened the dialog, whatever is on screen now.
            EditNameDialog(
                initValue = showEditNameDialog.third,
                save = { newName ->
                    plantViewModel.updateRecordName(showEditNameDialog.second, newName)
                    showEditNameDialog = Triple(false, "","")
                },
                dismiss = {
                    showEditNameDialog = Triple(false, "","")
                }
            )
        }
    }

    //delete
    val deleteDialogState = remember { mutableStateOf(Pair(false, "")) }
    // The Pair holds (visible, history item id); the id is resolved to an item only when Delete is
    // pressed.
    var deleteDialog by deleteDialogState
    if (deleteDialog.first) {
        Dialog(onDismissRequest = { deleteDialog = Pair(false, "") }) {
            DeletePlantDialog(
                onDismiss = {
                    deleteDialog = Pair(false, "")
                }, onDelete = {
                    historyList.value?.let {
                        // The item is looked up by id in the current list; if the list is still
                        // null or the id no longer matches, nothing is deleted but the dialog
                        // still closes.
                        listItems ->
                        listItems.find { it.id == deleteDialog.second }?.let { item ->
                            plantViewModel.deleteFavItem(item)
                            // The same item is removed from favourites, then from saved history,
                            // and its map location is removed by the same id.
                            plantViewModel.deletePlantHistorySaved(item)
                            mapsViewModel.deleteLoc(item.id)
                        }
                    }
                    deleteDialog = Pair(false, "")
                })
        }
    }


    // Kept as a holder so RateAppAction can close the dialog by writing to it.
    val customRatingDialogState = remember { mutableStateOf(false) }
    var customRatingDialog by customRatingDialogState

    // A snapshot read on each recomposition; the sheet callback adds one to it, so a count of 3
    // here is written back as 4.
    val addGardenCount = dataStoreViewModel.getAddGardenCount().value
    val dontShowRatings = dataStoreViewModel.getReadRatings().value

    if (customRatingDialog) {
        // No outside dismissal: only the later or yes buttons close the rating dialog.
        Dialog(
            onDismissRequest = {

            },
        ) {
            // Both buttons record the count at which the prompt was shown; "later" also logs its
            // own event before closing.
            AddGardenRatingDialog(no = {
                FirebaseEvent(context, "history_rating_later")
                dataStoreViewModel.updateRatingShown(addGardenCount)
                customRatingDialog = false
            }, yes = {
                dataStoreViewModel.updateRatingShown(addGardenCount)
                // Opens the store listing, records the rating and closes the dialog.
                RateAppAction(context, dataStoreViewModel, customRatingDialogState)()
            })
        }
    }


    // The overlay cannot be dismissed by the user; the garden effect below hides it after 1500 ms.
    var showAddedDialog by remember { mutableStateOf(false) }
    if (showAddedDialog) {
        Dialog(
            onDismissRequest = {

            },
        ) {
            HistoryStatusOverlay()
        }
    }

    // Set true by the sheet callback after a folder is picked; it is the key that starts the
    // garden effect.
    var isAddedToMyGarden by remember { mutableStateOf(false) }

    // These flags gate the prompt at count 1, count 2 and multiples of 4. Each starts false, so no
    // prompt can open before its stored value loads.
    val prefS1R2isActive = dataStoreViewModel.readBoolean(DataStorePreferenceHelper.prefS1R2isActive).collectAsStateWithLifecycle(false)
    val prefS2R3isActive = dataStoreViewModel.readBoolean(DataStorePreferenceHelper.prefS2R3isActive).collectAsStateWithLifecycle(false)
    val prefS3R3isActive = dataStoreViewModel.readBoolean(DataStorePreferenceHelper.prefS3R3isActive).collectAsStateWithLifecycle(false)
    // Unlike the first two gates, the multiple-of-4 gate checks this flag instead of
    // dontShowRatings.
    val isRatingEncountered = dataStoreViewModel.readBoolean(DataStorePreferenceHelper.customRatingThree).collectAsStateWithLifecycle(false)


    // Setting the key back to false at the end restarts the effect, which then returns at once on
    // the guard below.
    LaunchedEffect(key1 = isAddedToMyGarden) {
        if (!isAddedToMyGarden) return@LaunchedEffect
        showAddedDialog = true
        // If the screen leaves composition during this delay, the effect is cancelled and neither
        // the overlay reset nor the rating check runs.
        delay(1500)
        showAddedDialog = false
        isAddedToMyGarden = false
        // The count and the rated flag as stored by now, not as they stood when the effect started.
        val addGardenCount = dataStoreViewModel.getAddGardenCount().value
        val dontShowRatings = dataStoreViewModel.getReadRatings().value


        // Example: the count is now 1, the first flag is on and ratings are not marked read, so
        // the dialog opens. With the first flag off, count 1 goes on to the next checks, and 1 % 4
        // is 1, so nothing opens.
        if (addGardenCount == 1 && prefS1R2isActive.value && !dontShowRatings) {
            customRatingDialog = true
            return@LaunchedEffect
        }
        // For count 2 with its flag off, the else-if still runs, but 2 % 4 is 2, so no dialog
        // opens; count 4 or 8 opens it when the third flag is on and the rating flag is still
        // false.
        if (addGardenCount == 2 && prefS2R3isActive.value && !dontShowRatings) {
            customRatingDialog = true
            return@LaunchedEffect
        } else if (addGardenCount % 4 == 0 && prefS3R3isActive.value && !isRatingEncountered.value) {
            customRatingDialog = true
            return@LaunchedEffect
        }

    }

    // The scroll state lives in the view model, so the list position survives leaving and
    // returning; sorting resets it to the top.
    val listState = plantViewModel.historyListState
    // The activity result is ignored here; the launcher is only handed to the rows.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = Color.White)
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // This is true only for a loaded, empty list; while the value is still null the search row
        // is shown instead.
        if (historyList.value?.isNotEmpty() == false) {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A square frame at 70 % of the width; clipToBounds keeps the animation inside it.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(0.7f)
                        .aspectRatio(1f)
                        .clipToBounds(),

                    ) {

                    // The composition loads asynchronously and the animation loops forever once it
                    // is ready.
                    val raw by rememberLottieComposition(spec = LottieCompositionSpec.RawRes(R.raw.plant))
                    LottieAnimation(
                        composition = raw,
                        modifier = Modifier
                            .fillMaxSize()
                            .align(Alignment.Center),
                        isPlaying = true,
                        restartOnPlay = false,
                        iterations = LottieConstants.IterateForever
                    )

                }

                Spacer(modifier = Modifier.height(10.dp))
                Text(
                    text = "No scanned plants",
                    color = C_2A2A2A,
                    fontSize = 17.sp,
                    fontFamily = Fonts.innerSemiBold
                )
                Spacer(modifier = Modifier.height(10.dp))
                Text(
                    text = "Scan some plants for them to\nappear here",
                    color = C_7C7C7C,
                    fontSize = 14.sp,
                    fontFamily = Fonts.innerMedium,
                    textAlign = TextAlign.Center
                )


            }

        } else {

            // The search field and filter button share one row; the field takes all width left
            // over by the button.
            Row(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                val textStyle = TextStyle(
                    color = C_2A2A2A,
                    fontFamily = Fonts.innerMedium,
                    fontSize = 15.sp
                )

                // Typing only updates the shared search holder; every history item is still passed
                // to the rows below.
                TextField(
                    value = searchText,
                    onValueChange = {
                        searchText = it

                    },
                    modifier = Modifier
                        .weight(1f),
                    textStyle = textStyle,
                    placeholder = {
                        Text(
                            text = "Search",
                            color = C_7C7C7C,
                            fontFamily = Fonts.innerMedium,
                            fontSize = 15.sp
                        )
                    },
                    leadingIcon = {
                        Icon(
                            imageVector = Icons.Default.Search,
                            contentDescription = "",
                            tint = C_7C7C7C
                        )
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
                    singleLine = true,
                    maxLines = 1,
                    shape = CircleShape,
                )




                // Spacer between the search field and the filter button.
                Spacer(modifier = Modifier.width(6.dp))
                Box {

                    // The menu's open flag is local to this Box, so it resets whenever the Box
                    // leaves composition.
                    var filterPopup by remember {
                        mutableStateOf(false)
                    }

                    // Matching the text field's minimum height with a 1:1 ratio gives a round
                    // button the same height as the search field.
                    Box(
                        modifier = Modifier
                            .height(TextFieldDefaults.MinHeight)
                            .aspectRatio(1f)
                            .clip(CircleShape)
                            .background(color = C_F1F1F1)
                            .clickNoAnim {
                                filterPopup = true
                            }
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_filter),
                            contentDescription = "",
                            modifier = Modifier
                                .size(22.dp)
                                .align(Alignment.Center),
                            tint = C_2A2A2A
                        )
                    }

                    // The Material DropdownMenu takes its surface corners from shapes.medium, so
                    // overriding it here rounds only this menu.
                    MaterialTheme(
                        shapes = MaterialTheme.shapes.copy(medium = RoundedCornerShape(10.dp))
                    ) {
                        DropdownMenu(
                            expanded = filterPopup,
                            onDismissRequest = { filterPopup = false }
                        ) {
                            // One entry per SortAs constant in declaration order, labelled with
                            // the enum name. Picking one sets the order, closes the menu and
                            // scrolls to the first item, because the old offset would land
                            // mid-list after re-sorting.
                            SortAs.values().forEach { option ->
                                DropdownMenuItem(onClick = {
                                    sortBy = option
                                    filterPopup = false
                                    scope.launch { listState.scrollToItem(0) }
                                }) {
                                    Text(
                                        text = option.name,
                                        color = C_2A2A2A,
                                        fontSize = 14.sp,
                                        fontFamily = Fonts.innerMedium
                                    )
                                }
                            }
                        }
                    }
                }

            }
            // Gap between the search row and the list.
            Spacer(modifier = Modifier.height(8.dp))

        }
        // The list and its sheet compose only after the first emission; a null value shows
        // neither.
        historyList.value?.let { list ->
            val historyItemIndexState = remember { mutableStateOf(0) }
            // Index of the row whose folder sheet is open, written by the row through the passed
            // holder.
            val historyItemIndex by historyItemIndexState
            // Holder form, so a row can open the sheet by writing true to it.
            val isOpenSheetState = remember { mutableStateOf(false) }
            var isOpenSheet by isOpenSheetState
            // skipPartiallyExpanded makes the sheet open fully instead of stopping half-way.
            val sheetState = rememberModalBottomSheetState(
                skipPartiallyExpanded = true
            )
            // The sheet is composed only while the flag is true; a drag or outside tap just clears
            // the flag without calling the callback.
            if (isOpenSheet) {
                ModalBottomSheet(
                    onDismissRequest = { isOpenSheet = false },
                    sheetState = sheetState,
                    shape = RoundedCornerShape(12.dp, 12.dp, 0.dp, 0.dp),
                    containerColor = Color.White,
                    dragHandle = { BottomSheetDefaults.DragHandle() }
                ) {
                    // Sheet content
                    historyItemIndex.let {
                        // getOrNull guards against an index left stale by a delete or re-sort; out
                        // of range, the sheet shows no folders.
                        historyList.value?.getOrNull(it)?.let { historyItem ->

                            SheetContent(
                                plantViewModel,
                                historyItem,
                                isSheet = { added ->
                                    if (added) {
                                        // Only a real addition raises the count; the rating checks
                                        // then read the stored value, not this snapshot.
                                        dataStoreViewModel.updateAddGardenCount(addGardenCount + 1)
                                    }
                                    isOpenSheet = false
                                    isAddedToMyGarden = added
                                }
                            )
                        }
                    }

                }
            }
            // The 100 dp bottom padding leaves room below the last item.
            LazyColumn(
                state = listState,
                contentPadding = PaddingValues(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 100.dp)
            ) {

                // Items are addressed by index with no key, so every row receives the whole list
                // and its own position.
                items(list.size) { index ->
                    HistoryItemContent(
                        index, list, searchTextState, loader, plantViewModel, navController, dataStoreViewModel,
                        context, isPremium, showEditNameDialogState, scope, launcher, deleteDialogState,
                        historyItemIndexState, isOpenSheetState
                    )
                }

            }
        }


    }
}


/**
 * Shows a folder picker for one history item. Picking a folder adds the item to that folder and
 * reports true through isSheet, which closes the sheet and starts the added-to-garden flow.
 */
@Composable
fun SheetContent(plantViewModel: PlantViewModel, historyItem: HistoryTable, isSheet: (Boolean) -> Unit) {

    // Until the first emission this is an empty list, so the header shows above an empty list.
    val folderList: List<FolderTable> = plantViewModel.readAllFolder().collectAsStateWithLifecycle(emptyList()).value


    // Header row, centred above the folder list.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(0.dp, 14.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_head_folder),
            contentDescription = "delete",
            modifier = Modifier
                .size(25.dp),
            tint = C_2A2A2A
        )
        Spacer(modifier = Modifier.width(5.dp))
        Text(
            text = "Choose Folder",
            color = C_2A2A2A,
            fontSize = 17.sp,
            fontFamily = Fonts.innerSemiBold,
            lineHeight = 19.sp
        )
    }

    // The list height is capped at 65 % of the screen height, e.g. 520 dp on an 800 dp screen, and
    // scrolls beyond that.
    val config = LocalConfiguration.current
    val screenHeight = config.screenHeightDp.dp

    // The bottom navigation-bar inset is converted from pixels to dp and added to the bottom
    // padding, so the last folder sits above the bar.
    val navigationBarHeight = with(LocalDensity.current) {
        WindowInsets.navigationBars.getBottom(this).toDp()
    }

    LazyColumn(
        modifier = Modifier.heightIn(
            max = screenHeight * 0.65f
        ),
        contentPadding = PaddingValues(start = 28.dp, top = 10.dp, end = 28.dp, bottom = navigationBarHeight + 28.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Keys come from folder_ID, which keeps rows stable when folders change; LazyColumn
        // requires these keys to be unique.
        items(folderList.size, key = { folderList[it].folder_ID }) { index ->
            val folder = folderList[index]
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .background(color = C_F1F1F1)
                    .clickable {
                        // The plant is added before the callback, so the sheet closes only after
                        // the add call has been issued.
                        plantViewModel.addPlantToFolder(folder, historyItem)
                        isSheet(true)
                    }
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = folder.folder_Name,
                    color = C_2A2A2A,
                    fontSize = 15.sp,
                    fontFamily = Fonts.innerMedium
                )
            }
        }
    }
}
