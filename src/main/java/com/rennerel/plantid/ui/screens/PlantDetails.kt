/*
 * Builds the details page from several flows: the garden row (only on the My Garden route), the
 * history row it points to, the shared plant response, premium status, folders, and the
 * health-check flag. The suggestion, title and action buttons shown are derived from whichever
 * rows are present at the time. Most actions are separate callback objects that receive the exact
 * state holders they may change. Dialogs, the folder bottom sheet and short confirmations are
 * driven by remembered MutableState flags, and one when block shows at most one dialog at a time.
 * Health checks go through plantViewModel and report back through isHealthLoader, which an effect
 * turns into navigation.
 */
package com.rennerel.plantid.ui.screens

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
import com.rennerel.plantid.dataclass.AppToastValue
import com.rennerel.plantid.database.model.HistoryTable
import com.rennerel.plantid.database.model.MyGardenTable
import com.rennerel.plantid.dialog.DeletePlantDialog
import com.rennerel.plantid.dialog.Permission
import com.rennerel.plantid.dialog.PermissionDialog
import com.rennerel.plantid.dialog.PlantScannedRatingDialog
import com.rennerel.plantid.dialog.ToastDialog
import com.rennerel.plantid.dialog.ToastDialogEnum
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.ui.theme.C_5A5A5A
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.ui.theme.C_7C7C7C
import com.rennerel.plantid.ui.theme.C_F6F6F6
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.ResponseFlag
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.utils.noElevation
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import com.rennerel.plantid.viewmodel.MapsViewModel
import com.rennerel.plantid.viewmodel.NotesViewModel
import com.rennerel.plantid.viewmodel.PlantViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

/**
 * The page of one identified plant: a garden plant (route is the My Garden screen, altId its garden
 * row) or a scan (any other route, altId its history row). The response shown is the one the
 * caller put in plantViewModel.plantResponse; a garden row made from an alternative shows that
 * suggestion.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PlantDetailsScreen(
    navController: NavHostController,
    plantViewModel: PlantViewModel,
    dataStoreViewModel: DataStoreViewModel,
    notesViewModel: NotesViewModel,
    mapsViewModel: MapsViewModel,
    appToastValue: MutableState<AppToastValue>,
    route: String,
    altId: String,
    eventNav: String
) {
    // Passed to the launchers, the back action and several button callbacks.
    val context = LocalContext.current
    // Tied to this composition, so coroutines launched from buttons and callbacks are cancelled
    // when the page leaves composition.
    val scope = rememberCoroutineScope()
    // Only the My Garden route makes altId a garden row id. Every other route treats altId as a
    // history id.
    val isMyGardenPlant = route == Screen.MyGardenScreen.route
    // remember(altId) keeps one Flow across recompositions and rebuilds it only when altId
    // changes. Off the garden route, flowOf(null) keeps gardenItem null.
    val gardenItem: MyGardenTable? by remember(altId) {
        if (isMyGardenPlant) plantViewModel.readGardenItem(altId) else flowOf(null)
    }.collectAsStateWithLifecycle(null)
    // A garden plant's scan is its history row; the rows read null once deleted.
    val historyId = if (isMyGardenPlant) gardenItem?.historyId.orEmpty() else altId
    // Keyed on historyId, so on the garden route the flow is rebuilt once the garden row delivers
    // its historyId after the first composition.
    val historyItem: HistoryTable? by remember(historyId) { plantViewModel.readHistoryTable(historyId) }
        .collectAsStateWithLifecycle(null)
    val plantResponse by plantViewModel.plantResponse.collectAsStateWithLifecycle()
    // A garden row counts as an alternative when seeAlternativeCustomID is neither null nor empty.
    val isAlternativePlant = gardenItem?.seeAlternativeCustomID.orEmpty().isNotEmpty()
    // Suggestion ids are compared as strings with seeAlternativeCustomID. For example, "7" picks
    // the suggestion whose id is 7. With no alternative or no match, the first suggestion is used.
    // The result is null only when the response has no suggestions.
    val suggestion = plantResponse.suggestions.find { isAlternativePlant && it.id.toString() == gardenItem?.seeAlternativeCustomID }
        ?: plantResponse.suggestions.firstOrNull()
    // Kept as a State object rather than a delegate because the map action reads it when tapped.
    val isPremium = dataStoreViewModel.isPremiumUser().collectAsStateWithLifecycle()
    val folders by plantViewModel.readAllFolder().collectAsStateWithLifecycle(emptyList())
    // healthFlag drives both the loader dialog, shown while it is START, and the result effect
    // below.
    val healthFlag by plantViewModel.isHealthLoader.collectAsStateWithLifecycle()

    // Shared by the system back handler, the on-screen back icon and the delete action, so any
    // change one makes gates all three.
    val backButtonEnable = remember { mutableStateOf(true) }
    val dropdownOpen = remember { mutableStateOf(false) }
    val deleteDialog = remember { mutableStateOf(false) }
    // Turned on by the folder sheet rows and cleared by the confirmation timer below.
    val isAddedToMyGarden = remember { mutableStateOf(false) }
    val healthChecked = remember { mutableStateOf(false) }
    // Handed to the map and location callbacks, which control the loader dialog through it.
    val isLoader = remember { mutableStateOf(false) }
    val isLocationPermission = remember { mutableStateOf(false) }
    // The pair holds whether the map toast is visible and which message it shows. The timer clears
    // only the first half, so the message remains whatever the last action set.
    val isMapAdded = remember { mutableStateOf(false to ToastDialogEnum.MAP_ADDED) }
    // readMore records whether the description is expanded; showReadMore records whether the
    // collapsed text needs the toggle.
    val readMore = remember { mutableStateOf(false) }
    val showReadMore = remember { mutableStateOf(false) }
    // skipHalfExpanded makes the folder sheet move straight between hidden and fully expanded.
    val sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, skipHalfExpanded = true)
    // Its result callback is empty, so results from activities started through it are discarded.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {}
    // An empty HistoryTable is used while the row is missing, so the location callbacks always
    // receive a non-null value.
    val history = historyItem ?: HistoryTable()
    // Declared before the permission launcher because the permission result handler takes it as an
    // argument.
    val locationRequestLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult(),
        LocationRequestCallback(scope, appToastValue, mapsViewModel, context, history, plantResponse, plantViewModel, isLoader, isMapAdded)
    )
    val locationPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
        LocationPermissionResultHandler(
            context, scope, mapsViewModel, history, plantResponse, plantViewModel, appToastValue, isLoader, isMapAdded,
            locationRequestLauncher, isLocationPermission
        )
    )

    // System back is intercepted only while backButtonEnable is true. Otherwise back goes to the
    // next handler in line.
    BackHandler(backButtonEnable.value, PlantViewBackAction(eventNav, context, route, navController, backButtonEnable))

    // A finished health check shows its "done" dialog, then the healthy page or the disease report.
    LaunchedEffect(healthFlag) {
        when (healthFlag) {
            // Keyed on healthFlag, so a flag that stays HEALTHY or UNHEALTHY does not navigate
            // again on recomposition. If the flag changes during the 1500 ms delay, the coroutine
            // is cancelled and nothing navigates. The report route is built from route and altId.
            ResponseFlag.HEALTHY, ResponseFlag.UNHEALTHY -> {
                healthChecked.value = true
                delay(1500)
                healthChecked.value = false
                if (healthFlag == ResponseFlag.HEALTHY) navigateToHealthyPlant(navController, route, altId, plantViewModel)
                else navController.navigate(Screen.PlantHealthScreen.passPlantId(route, altId))
            }
            ResponseFlag.FAIL -> {
                appToastValue.value = AppToastValue(mutableStateOf(true), mutableStateOf("The health check failed, please try again."))
                // Resetting to NONE lets a later failure trigger the toast again, because this
                // effect reruns only when its key changes.
                plantViewModel._isHealthLoader.value = ResponseFlag.NONE
            }
            else -> {}
        }
    }
    // Short confirmations: added to a garden folder, added to or removed from the plant map.
    LaunchedEffect(isAddedToMyGarden.value, isMapAdded.value.first) {
        // Keyed on both flags, so each change cancels the running timer and starts a new 1500 ms.
        // The effect also runs when the flags turn false, which only clears values that are
        // already false.
        delay(1500)
        isAddedToMyGarden.value = false
        isMapAdded.value = false to isMapAdded.value.second
    }
    // The second scan's page asks for a rating while the remote second-scan flag is on and the user has not rated.
    val scanRating = remember { mutableStateOf(false) }
    // Only the scan count is a key. The route, the remote flag and the rating are read when the
    // count changes, so a change to one of them alone does not trigger the check. For example, a
    // count of 2 on the main route with the flag on and no rating opens the prompt.
    LaunchedEffect(dataStoreViewModel.plantScanCount.value) {
        if (route == Screen.MainScreen.route && dataStoreViewModel.plantScanCount.value == 2 &&
            dataStoreViewModel.IAR_2nd_Scan.value && !dataStoreViewModel.readRatings.value) scanRating.value = true
    }
    when {
        // when shows only the first true case, so this order is the display priority. The rating
        // prompt hides a pending delete, health or loader dialog until it is dismissed.
        scanRating.value -> Dialog(onDismissRequest = DismissRatingAction(scanRating)) {
            PlantScannedRatingDialog(yes = OpenReviewAction(context, dataStoreViewModel, scanRating), no = DismissRatingAction(scanRating))
        }
        // Both the dialog's own dismissal and its cancel button clear deleteDialog through the
        // same action type.
        deleteDialog.value -> Dialog(onDismissRequest = DismissDeleteDialog(deleteDialog)) {
            DeletePlantDialog(
                onDismiss = DismissDeleteDialog(deleteDialog),
                onDelete = DeletePlantAction(
                    isMyGardenPlant, plantViewModel, isAlternativePlant, altId, plantResponse, notesViewModel, history,
                    mapsViewModel, route, navController, backButtonEnable, deleteDialog
                )
            )
        }
        // These dialogs ignore dismiss requests, so back and outside taps cannot close them; they
        // go away only when their flags change.
        healthChecked.value -> Dialog(onDismissRequest = {}, content = `ComposableSingletons$PlantDetailsScreenKt`.healthCheckDialogContent)
        // Shown for as long as healthFlag is START, below the finished-check dialog in priority.
        healthFlag == ResponseFlag.START -> Dialog(onDismissRequest = {}, content = `ComposableSingletons$PlantDetailsScreenKt`.healthCheckLoaderContent)
        isLoader.value -> Dialog(onDismissRequest = {}, content = `ComposableSingletons$PlantDetailsScreenKt`.loaderContent)
        isAddedToMyGarden.value -> Dialog(onDismissRequest = {}, content = `ComposableSingletons$PlantDetailsScreenKt`.addedToGardenDialogContent)
        // The message comes from the second half of the pair, e.g. MAP_ADDED as first set.
        isMapAdded.value.first -> Dialog(onDismissRequest = {}) { ToastDialog(isMapAdded.value.second) }
        // Ranked last, so the location permission prompt appears only when no other dialog is
        // showing.
        isLocationPermission.value -> Dialog(onDismissRequest = ClearLocationPermission(isLocationPermission)) {
            PermissionDialog(Permission.LOCATION, onDismiss = ClearLocationPermission(isLocationPermission))
        }
    }

    ModalBottomSheetLayout(
        sheetContent = {
            Text(
                text = "Choose Folder", modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 14.dp),
                color = C_2A2A2A, fontSize = 17.sp, fontFamily = Fonts.innerSemiBold,
                textAlign = TextAlign.Center
            )
            LazyColumn(
                contentPadding = PaddingValues(start = 28.dp, end = 28.dp, bottom = 28.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Rows are indexed by position only. Each receives the current garden-add count,
                // the confirmation flag and the sheet state along with the folder list.
                items(
                    folders.size,
                    itemContent = {
                        SheetFolderItem(
                            plantViewModel, history, plantResponse, folders, dataStoreViewModel,
                            dataStoreViewModel.addGardenCount.value, scope, isAddedToMyGarden, sheetState
                        )(this, it)
                    }
                )
            }
        },
        sheetState = sheetState,
        sheetShape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .systemBarsPadding()
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_back), contentDescription = "",
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .size(25.dp)
                        .clickNoAnim(
                            backButtonEnable.value,
                            PlantViewBackAction(eventNav, context, route, navController, backButtonEnable)
                        )
                        .align(Alignment.CenterStart),
                    tint = Color.Black
                )
                // The title prefers the garden row's edited name, then the history row's, then the
                // suggestion's plant name. The elvis operator skips only nulls, so an empty edited
                // name shows as an empty title.
                Text(
                    text = gardenItem?.editableName ?: historyItem?.editableName ?: suggestion?.plant_name.orEmpty(),
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(horizontal = 56.dp),
                    color = Color.Black, fontSize = 17.sp, fontFamily = Fonts.innerSemiBold,
                    maxLines = 1, overflow = TextOverflow.Ellipsis
                )
                Box(
                    modifier = Modifier
                        .padding(end = 16.dp)
                        .align(Alignment.CenterEnd)
                ) {
                    Icon(
                        imageVector = Icons.Default.MoreVert, contentDescription = "more",
                        modifier = Modifier
                            .size(28.dp)
                            .clickNoAnim(onClick = ToggleDropdownOpen(dropdownOpen)),
                        tint = Color.Black
                    )
                    // The local theme changes only the medium shape, to 17dp corners, and that
                    // shape rounds the dropdown.
                    MaterialTheme(shapes = MaterialTheme.shapes.copy(medium = RoundedCornerShape(17.dp))) {
                        DropdownMenuContent(
                            dropdownOpen, eventNav, context, scope, isMyGardenPlant, gardenItem, historyItem, launcher,
                            deleteDialog
                        )()
                    }
                }
            }
            // With no suggestion, only the top bar is drawn, because everything below reads the
            // suggestion's details.
            if (suggestion == null) return@Column
            val details = suggestion.plant_details
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
            ) {
                Box(modifier = Modifier.fillMaxWidth()) {
                    // coerceAtLeast(1) keeps at least one page. For example, zero similar images
                    // still give one page, and four give four.
                    val pagerState = rememberPagerState(pageCount = { suggestion.similar_images.size.coerceAtLeast(1) })
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1.56f),
                        pageContent = { PlantImagePage(plantResponse)(this, it) }
                    )
                    // The card sits in the same Box as the pager, so it overlays the pager's
                    // top-left corner.
                    Card(
                        modifier = Modifier
                            .padding(16.dp)
                            .size(75.dp),
                        shape = RoundedCornerShape(13.dp),
                        border = BorderStroke(2.dp, Color.White),
                        elevation = 5.dp
                    ) {
                        PlantImageLambda(plantResponse)()
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = suggestion.plant_name, color = Color.Black, fontSize = 17.sp,
                    modifier = Modifier.padding(horizontal = 16.dp), fontFamily = Fonts.innerSemiBold
                )
                // Common names are joined with commas; an empty list gives an empty line.
                Text(
                    text = details.common_names.joinToString(", "), color = C_7C7C7C, fontSize = 14.sp,
                    modifier = Modifier.padding(horizontal = 16.dp), fontFamily = Fonts.innerMedium
                )
                Spacer(modifier = Modifier.height(10.dp))
                // Collapsed to three lines unless expanded. Each layout result goes to
                // LineCountLambda with showReadMore, which sets whether the toggle is needed.
                Text(
                    text = details.wiki_description.value, color = C_5A5A5A, fontSize = 14.sp, lineHeight = 19.sp,
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .animateContentSize(tween(400)),
                    fontFamily = Fonts.innerMedium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = if (readMore.value) Int.MAX_VALUE else 3,
                    onTextLayout = LineCountLambda(showReadMore)
                )
                // The toggle stays while expanded even if showReadMore is false, so an expanded
                // text can be collapsed again.
                if (showReadMore.value || readMore.value) {
                    Text(
                        text = if (readMore.value) "read less" else "read more", color = C_5CB734, fontSize = 14.sp,
                        modifier = Modifier
                            .padding(horizontal = 16.dp)
                            .clickNoAnim(onClick = ToggleReadMoreLambda(readMore)),
                        fontFamily = Fonts.innerMedium
                    )
                }
                Spacer(modifier = Modifier.height(12.dp))
                Row(modifier = Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    val gardenButtonColors = ButtonDefaults.buttonColors(
                        backgroundColor = C_5CB734, contentColor = Color.White,
                        disabledBackgroundColor = C_5CB734, disabledContentColor = Color.White
                    )
                    // A garden row offers My Notes. Only when there is no garden row does a
                    // history row offer Add to Garden, which is disabled once that scan is in My
                    // Garden. Disabled colours match the enabled ones, so the disabled button
                    // looks the same.
                    if (gardenItem != null) {
                        Button(
                            onClick = GardenNotesLambda(gardenItem!!, plantViewModel, navController),
                            elevation = ButtonDefaults.noElevation(), shape = CircleShape, colors = gardenButtonColors,
                            content = `ComposableSingletons$PlantDetailsScreenKt`.myNotesButtonContent
                        )
                    } else if (historyItem != null) {
                        Button(
                            onClick = AddToGardenLambda(historyItem!!, eventNav, context, scope, sheetState),
                            enabled = !historyItem!!.isMyGarden,
                            elevation = ButtonDefaults.noElevation(), shape = CircleShape, colors = gardenButtonColors,
                            content = { AddToGardenButtonContent(historyItem!!)(this) }
                        )
                    }
                    // Alternatives always opens with historyId, so a garden plant shows the
                    // alternatives of the scan it came from.
                    OutlinedButton(
                        onClick = ShowAlternativesLambda(navController, historyId, eventNav, context),
                        shape = CircleShape,
                        border = BorderStroke(1.dp, C_5CB734)
                    ) {
                        Text(text = "Alternatives", color = C_5CB734, fontSize = 13.sp, fontFamily = Fonts.innerMedium)
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))
                Divider(modifier = Modifier.fillMaxWidth().height(10.dp), color = C_F6F6F6)
                ExpandableView(title = "SCIENTIFIC CLASSIFICATION") {
                    Column { ScientificViewContent(suggestion) }
                }
                // Each optional section is added only when the response carries it, with its own
                // divider above.
                details.edible_parts?.let {
                    Divider(modifier = Modifier.fillMaxWidth().height(10.dp), color = C_F6F6F6)
                    ExpandableView(title = "EDIBLE PARTS") { Column { EditablePartsChipContent(it) } }
                }
                details.propagation_methods?.let {
                    Divider(modifier = Modifier.fillMaxWidth().height(10.dp), color = C_F6F6F6)
                    ExpandableView(title = "PROPOGATION") { Column { PropogationChipContent(it) } }
                }
                Divider(modifier = Modifier.fillMaxWidth().height(10.dp), color = C_F6F6F6)
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    val wideButton = Modifier
                        .fillMaxWidth()
                        .height(48.dp)
                    val green = ButtonDefaults.buttonColors(backgroundColor = C_5CB734, contentColor = Color.White)
                    // Runs off the main thread on Dispatchers.IO. A garden plant is checked
                    // through its garden row, otherwise through the history row. With neither
                    // loaded, the tap does nothing. Progress and the result come back through
                    // isHealthLoader.
                    Button(
                        onClick = {
                            scope.launch(Dispatchers.IO) {
                                gardenItem?.let { refreshGardenPlantHealth(plantViewModel, it) }
                                    ?: historyItem?.let { refreshHistoryPlantHealth(plantViewModel, it) }
                            }
                        },
                        modifier = wideButton, elevation = ButtonDefaults.noElevation(), shape = CircleShape, colors = green,
                        content = `ComposableSingletons$PlantDetailsScreenKt`.checkHealthButtonContent
                    )
                    // Unlike the health check, this action opens the light meter directly and uses
                    // neither row.
                    Button(
                        onClick = LightMeterNavigation(eventNav, context, navController),
                        modifier = wideButton, elevation = ButtonDefaults.noElevation(), shape = CircleShape, colors = green,
                        content = `ComposableSingletons$PlantDetailsScreenKt`.checkLightMeterButtonContent
                    )
                    // Only a scan's row can be pinned on the plant map.
                    if (!isMyGardenPlant && historyItem != null) {
                        // The label follows is_map_add on the history row. A single action object
                        // backs both the add and the remove label.
                        OutlinedButton(
                            onClick = AddPlantToMapAction(
                                historyItem!!, plantViewModel, mapsViewModel, context, locationPermissionLauncher,
                                dataStoreViewModel, navController, isPremium, isMapAdded, scope, plantResponse, appToastValue,
                                isLoader, locationRequestLauncher
                            ),
                            modifier = wideButton, shape = CircleShape, border = BorderStroke(1.dp, C_5CB734)
                        ) {
                            Icon(painter = painterResource(R.drawable.ic_location_on), contentDescription = "", tint = C_5CB734, modifier = Modifier.size(18.dp))
                            Spacer(modifier = Modifier.width(6.dp))
                            Text(
                                text = if (historyItem!!.is_map_add) "Remove from Plant Map" else "Add to Plant Map",
                                color = C_5CB734, fontSize = 15.sp, fontFamily = Fonts.innerMedium
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.height(20.dp))
            }
        }
    }
}
