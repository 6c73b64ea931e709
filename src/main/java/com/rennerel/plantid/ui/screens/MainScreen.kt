/*
 * Builds the app's home shell: a Material scaffold whose top bar, docked camera button and bottom
 * tab bar wrap a nested tab graph, plus startup side effects for analytics, notification
 * permission and an in-app review prompt. Two navigation controllers work together: the outer
 * navController opens full-screen routes such as camera, settings, reminders and premium, while
 * bottomNavController is created here and passed to both NavBar and MainNavGraph to switch between
 * the garden, history, map and community tabs. NavBar draws one AddItem per tab, and each AddItem
 * reports the active tab route through a callback into MainScreen's saved selectedScreen string,
 * which decides which top bar, title and action icons appear. openInAppReview runs the Play review
 * request and then advances the stored app-open counter that gates it.
 */
package com.rennerel.plantid.ui.screens

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.BottomAppBar
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FabPosition
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.FloatingActionButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.rennerel.plantid.R
import com.rennerel.plantid.admobutils.AdmobBannerMainScreen
import com.rennerel.plantid.dataclass.AppToastValue
import com.rennerel.plantid.dialog.Permission
import com.rennerel.plantid.dialog.PermissionDialog
import com.rennerel.plantid.navigation.nav_graph.BottomNav
import com.rennerel.plantid.navigation.nav_graph.MainNavGraph
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.ui.theme.C_7C7C7C
import com.rennerel.plantid.ui.theme.C_99E166
import com.rennerel.plantid.ui.theme.C_EAA36A
import com.rennerel.plantid.ui.theme.C_F4F3F4
import com.rennerel.plantid.utils.DataStorePreferenceHelper
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.FirebaseEvent
import com.rennerel.plantid.utils.AskNotificationPermission
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.viewmodel.CommunityViewModel
import com.rennerel.plantid.viewmodel.DashboardViewModel
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import com.rennerel.plantid.viewmodel.MapsViewModel
import com.rennerel.plantid.viewmodel.NotesViewModel
import com.rennerel.plantid.viewmodel.PlantViewModel
import com.rennerel.plantid.viewmodel.ReminderViewModel
import kotlinx.coroutines.launch

@OptIn(ExperimentalPermissionsApi::class,
    ExperimentalMaterialApi::class
)
@Composable
fun MainScreen(
    navController: NavHostController,
    dataStoreViewModel: DataStoreViewModel,
    communityViewModel: CommunityViewModel,
    plantViewModel: PlantViewModel,
    notesViewModel: NotesViewModel,
    mapsViewModel: MapsViewModel,
    dashboardViewModel: DashboardViewModel,
    appToastValue: MutableState<AppToastValue>,
    reminderViewModel: ReminderViewModel
) {
    val context = LocalContext.current

    // Premium status arrives from the view model as a flow collected into state; when true it
    // lifts the scan limit on the camera button and hides the banner ad.
    val isPremium by dataStoreViewModel.isPremiumUser().collectAsState()
    // A second, separate switch for the banner: the ad is shown only while both this and isPremium
    // are false.
    val hideAd by dataStoreViewModel.hideAd.collectAsStateWithLifecycle()

    // Filled from the banner's load callback and kept across configuration changes by
    // rememberSaveable.
    var adLoaded by rememberSaveable { mutableStateOf(false) }

    // Controls the explanatory dialog shown after the user refuses the notification permission
    // requested from the reminder icon.
    var openNotificationPermissionDialog by remember { mutableStateOf(false) }
    // Accompanist state used only to read the current grant status before deciding whether to
    // launch the request; the request itself goes through the launcher below.
    val notificationPermission = rememberPermissionState(
        Manifest.permission.POST_NOTIFICATIONS
    )
    val notificationPermissionResultLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            // Navigating inside the result callback means a fresh grant from the reminder icon
            // lands on the reminders list without a second tap.
            navController.navigate(Screen.AllRemindersScreen.route)
        } else {
            // A refusal does not navigate; it opens the explanatory dialog instead.
            openNotificationPermissionDialog = true
        }
        Log.d("TAG_test", "MyGardenScreen: $isGranted")
    }


    // Route string of the active tab, kept across configuration changes; it starts empty, is
    // filled by the effect below and by AddItem's callback, and it alone picks the top bar
    // contents.
    var selectedScreen by rememberSaveable { mutableStateOf("") }

    // Read as plain values at composition time, so the camera button's click lambda compares the
    // numbers captured by the latest composition.
    val scanCount = dataStoreViewModel.plantScanCount.value
    val freeScanCount = dataStoreViewModel.freeScanCount.value

    // Keyed on Unit, so it runs once per entry into composition; because selectedScreen is
    // saveable, a restored tab after rotation is not overwritten, and only a fresh start falls
    // back to My Garden so the top bar has a title before the tab graph reports a destination.
    LaunchedEffect(key1 = Unit) {
        if (selectedScreen.isEmpty()) {
            selectedScreen = Screen.MyGardenScreen.route
        }
    }


    // Shown when the notification permission was denied
    if (openNotificationPermissionDialog) {
        // Dismissing by tapping outside or pressing back closes the dialog the same way as the
        // dialog's own action.
        Dialog(
            onDismissRequest = {
                openNotificationPermissionDialog = false
            }
        ) {
            PermissionDialog(
                Permission.NOTIFICATION
            ) {
                openNotificationPermissionDialog = false
            }
        }

    }

    // home_view firebase event
    LaunchedEffect(key1 = Unit) {
        // Keyed on Unit, so the event is logged once each time MainScreen enters composition
        // rather than on every recomposition.
        FirebaseEvent(context, "home_view")
    }


    // Ask for notification permission
    if (!dashboardViewModel.isShowPermissionState()) {
        // The flag is set before the request so later recompositions skip this block while the
        // view model keeps returning true, which stops the prompt and its analytics event from
        // repeating.
        dashboardViewModel.setShowPermissionState(true)
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (API 33, TIRAMISU); on
        // older versions both the request and its event are skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AskNotificationPermission()
            FirebaseEvent(context, "home_notificationpopup_view")
            // home_notificationpopup_view firebase event
        }
    }


    /*-----------------------InApp Review Code-----------------------*/
    val prefFlowAppOpenCount = dataStoreViewModel.appOpenCount
    // The stored count is turned into an Int for the exact comparisons in the review effect below.
    val appOpenCount = prefFlowAppOpenCount.value.toInt()

    // Remembered so the same ReviewManager instance is reused across recompositions instead of
    // being created on every pass.
    val manager: ReviewManager = remember { ReviewManagerFactory.create(context) }

    // stored flags that enable the review prompt
    val prefS1R3isActive by dataStoreViewModel.readBoolean(DataStorePreferenceHelper.prefS1R3isActive)
        .collectAsStateWithLifecycle(false)
    // Both flags start as false until the stored value is read, so the review effect does nothing
    // before then.
    val prefS2R1isActive by dataStoreViewModel.readBoolean(DataStorePreferenceHelper.prefS2R1isActive)
        .collectAsStateWithLifecycle(false)

    // Keyed on the count and the flags, so this reruns each time a new count or flag is read from the
    // store. Each stored flag enables the prompt at one specific count: the S2R1 flag at count 1 and
    // the S1R3 flag at count 2. Any other count does nothing.
    LaunchedEffect(appOpenCount, prefS2R1isActive, prefS1R3isActive) {
        // The two checks are separate ifs, but they need different counts, so at most one review
        // request starts per run of the effect.
        if (appOpenCount == 1 && prefS2R1isActive) {
            openInAppReview(manager, context, dataStoreViewModel, appOpenCount)
        }
        if (appOpenCount == 2 && prefS1R3isActive) {
            openInAppReview(manager, context, dataStoreViewModel, appOpenCount)
        }
    }


    // ----------------------System Bar Color--------------------//
    val bottomNavController = rememberNavController()
    // rememberNavController creates the controller for the inner tab graph; it is distinct from
    // the outer navController passed in.
    val systemUiController = rememberSystemUiController()
    // SideEffect runs after every successful composition, so the transparent status and navigation
    // bars with dark status icons are reapplied whenever MainScreen recomposes, even if another
    // screen changed them.
    SideEffect {
        systemUiController.setStatusBarColor(
            color = Color.Transparent,
            darkIcons = true
        )

        systemUiController.setNavigationBarColor(
            color = Color.Transparent
        )
    }

    // ----------------------Camera Permission--------------------//

    val scope = rememberCoroutineScope()
    // Set only when a camera refusal means the system will not ask again; the dialog's own action
    // is what clears it.
    var openCameraPermissionDialog by remember { mutableStateOf(false) }
    if (openCameraPermissionDialog){
        Dialog(
            onDismissRequest = {

            }
        ) {
            PermissionDialog(
                permission = Permission.CAMERA
            ){
                openCameraPermissionDialog = false
            }
        }
    }

    // Handles the system camera prompt started from the floating button; every answer, granted or
    // not, logs the popup event first.
    val cameraPermissionResultLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        FirebaseEvent(context, "home_camera_permissionpopup")
        if (isGranted) {
            // The route carries MainScreen's route as the origin, and launchSingleTop keeps a
            // repeated result from stacking a second camera screen on top of an existing one.
            navController.navigate(Screen.CameraScreen.eventNav(Screen.MainScreen.route)) {
                launchSingleTop = true
            }
            FirebaseEvent(context, "home_camerapermission_whileusingapp")
        } else {
            // After a refusal, shouldShowRequestPermissionRationale returning false means the
            // system will not show its prompt again, so the app's own dialog explains the
            // permission; when it returns true nothing is shown and the next camera tap asks
            // again. The cast requires the composition's context to be an Activity.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    context as Activity,
                    Manifest.permission.CAMERA
                )
            ) {
                openCameraPermissionDialog = true
                FirebaseEvent(context, "home_camerapermission_dontallow")
            }
        }
    }

    // Computed once per composition and reused for the top bar's visibility, background and icons.
    val isCommunityScreen = selectedScreen == Screen.CommunityScreen.route

    // The floating button is centered and docked into the bottom bar's circular cutout, and
    // navigationBarsPadding keeps the whole scaffold above the system navigation bar.
    Scaffold(
        modifier = Modifier
            .background(Color.White)
            .navigationBarsPadding(),
        topBar = {
            if (selectedScreen == Screen.MyGardenScreen.route ||
                selectedScreen == Screen.HistoryScreen.route ||
                isCommunityScreen
            ) {
                // A top bar exists only for the garden, history and community tabs; any other
                // value of selectedScreen, the map tab included, leaves the scaffold without one.
                // Only the community tab gets the C_F4F3F4 background.
                Column(
                    modifier = Modifier
                        .background(if (isCommunityScreen) C_F4F3F4 else Color.Unspecified)
                        .statusBarsPadding()
                        .fillMaxWidth()
                ) {
                    // A fixed 56dp box in which the left icon, the centered title and the right
                    // icon row are each placed by alignment.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(56.dp)
                    ) {
                        if (isCommunityScreen) {
                            // unread icon when any notification has not been read yet
                            val hasUnread = communityViewModel.notificationList.any { !it.is_read }
                            // notificationList is scanned on each recomposition: a single unread
                            // entry switches to the unread drawable, and an empty list shows the
                            // plain icon.
                            Icon(
                                painterResource(
                                    id = if (hasUnread) R.drawable.ic_notifications_unread
                                    else R.drawable.ic_notifications
                                ),
                                "",
                                modifier = Modifier
                                    .align(Alignment.CenterStart)
                                    .padding(start = 16.dp)
                                    .size(24.dp)
                                    .clickNoAnim {
                                        scope.launch {
                                            navController.navigate(Screen.CommunityNotificationScreen.route)
                                        }
                                    },
                                tint = Color.Unspecified
                            )
                        } else {
                            // On the garden and history tabs the left icon opens reminders, which
                            // depend on the notification permission.
                            Icon(
                                painterResource(id = R.drawable.ic_reminder),
                                "",
                                modifier = Modifier
                                    .padding(start = 16.dp)
                                    .size(26.dp)
                                    .align(Alignment.CenterStart)
                                    .clickNoAnim {
                                        // The permission is requested only when it is missing. The
                                        // result is handled by
                                        // notificationPermissionResultLauncher.
                                        if (notificationPermission.status.isGranted) {
                                            navController.navigate(Screen.AllRemindersScreen.route)
                                        } else {
                                            notificationPermissionResultLauncher.launch(
                                                Manifest.permission.POST_NOTIFICATIONS
                                            )
                                        }
                                    },
                                tint = Color.Unspecified
                            )
                        }

                        // The title is chosen by matching selectedScreen against the tab routes;
                        // any unmatched value, including the initial empty string, gives an empty
                        // title.
                        Text(
                            text = when (selectedScreen) {
                                Screen.MyGardenScreen.route -> "My Garden"
                                Screen.HistoryScreen.route -> "History"
                                Screen.MapScreen.route -> "Map"
                                Screen.CommunityScreen.route -> "Community"
                                else -> ""
                            },
                            modifier = Modifier.align(Alignment.Center),
                            color = Color.Black,
                            fontSize = 17.sp,
                            fontFamily = Fonts.innerSemiBold
                        )

                        // Right-side actions: favourites and profile on the community tab, AI chat
                        // and settings on the other tabs with a top bar.
                        Row(
                            modifier = Modifier
                                .align(Alignment.CenterEnd)
                                .padding(end = 16.dp),
                            horizontalArrangement = Arrangement.spacedBy(15.dp)
                        ) {
                            if (isCommunityScreen) {
                                Icon(
                                    painterResource(id = R.drawable.ic_favourite),
                                    "",
                                    modifier = Modifier
                                        .size(24.dp)
                                        .clickNoAnim {
                                            navController.navigate(Screen.CommunityFavourite.route)
                                        },
                                    tint = C_EAA36A
                                )
                                Icon(
                                    painterResource(id = R.drawable.ic_profile),
                                    "",
                                    modifier = Modifier
                                        .size(24.dp)
                                        .clickNoAnim {
                                            navController.navigate(Screen.CommunityProfileScreen.route)
                                        },
                                    tint = Color.Unspecified
                                )
                            } else {
                                Icon(
                                    painterResource(id = R.drawable.ic_aichat),
                                    "",
                                    modifier = Modifier
                                        .size(27.dp)
                                        .clickNoAnim {
                                            // The chat route is built with an empty room ID.
                                            navController.navigate(Screen.AIChatScreen.passRoomID(""))
                                        },
                                    tint = Color.Black
                                )
                                Icon(
                                    painterResource(id = R.drawable.ic_settings_lined),
                                    "",
                                    modifier = Modifier
                                        .size(26.dp)
                                        .clickNoAnim {
                                            navController.navigate(Screen.SettingsScreen.route)
                                        },
                                    tint = Color.Unspecified
                                )
                            }
                        }
                    }

                    // The banner sits under the title row inside the same column, so it can appear
                    // only on tabs that have a top bar.
                    if (!isPremium && !hideAd) {
                        AdmobBannerMainScreen(dataStoreViewModel.adRequest) {
                            adLoaded = it
                        }
                    }
                }
            }
        },
        bottomBar = {
            BottomAppBar(
                cutoutShape = CircleShape,
                elevation = 22.dp,
                contentPadding = PaddingValues()
            ) {
                // The callback writes the reported tab route into selectedScreen, which recomposes
                // the top bar to match.
                NavBar(bottomNavController, navController, dataStoreViewModel, selectedScreen = { selectedScreen = it })
            }
        },
        floatingActionButton = {
            FloatingActionButton(
                onClick = {
                    FirebaseEvent(context, "home_camera_tap")
                    if (!isPremium && scanCount >= freeScanCount) {
                        // Reached when a non-premium user has used up the free scans, e.g.
                        // scanCount 5 and freeScanCount 5 gives 5 >= 5; the permission is not
                        // checked first, and premium users never take this branch.
                        navController.navigate(Screen.PremiumScreen.route)
                    } else if (ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.CAMERA
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        // Permission already granted, so the camera opens without any prompt; this
                        // navigation does not set launchSingleTop, unlike the one in the launcher
                        // callback.
                        navController.navigate(Screen.CameraScreen.eventNav(Screen.MainScreen.route))
                    } else {
                        // A missing permission starts the system prompt; the answer arrives in
                        // cameraPermissionResultLauncher.
                        cameraPermissionResultLauncher.launch(Manifest.permission.CAMERA)
                    }
                },
                modifier = Modifier
                    .clip(CircleShape)
                    .size(62.dp)
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                C_99E166,
                                C_5CB734
                            ), tileMode = TileMode.Decal
                        )
                    ),
                interactionSource = remember { MutableInteractionSource() },
                shape = CircleShape,
                backgroundColor = Color.Unspecified,
                contentColor = Color.White,
                elevation = FloatingActionButtonDefaults.elevation(0.dp, 0.dp, 0.dp, 0.dp)
            ) {
                Icon(
                    painterResource(id = R.drawable.ic_camera),
                    ""
                )
            }
        },
        floatingActionButtonPosition = FabPosition.Center,
        isFloatingActionButtonDocked = true,
        backgroundColor = Color.White
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // The tab graph is hosted in the scaffold body and driven by bottomNavController,
            // while the outer navController is passed along so tab screens can open full-screen
            // routes.
            MainNavGraph(bottomNavController,
                navController,
                dataStoreViewModel,
                communityViewModel,
                plantViewModel,
                mapsViewModel,
                appToastValue)
        }
    }

}

/**
 * Asks Play's ReviewManager for review info asynchronously and, when that succeeds, starts the
 * review flow on the given Activity, so context must be an Activity. Whatever the outcome, the
 * stored open count is raised by one once the request finishes.
 */
private fun openInAppReview(
    manager: ReviewManager,
    context: Context,
    dataStoreViewModel: DataStoreViewModel,
    appOpenCount: Int
) {
    val request = manager.requestReviewFlow()
    request.addOnCompleteListener { task ->
        if (task.isSuccessful) {
            val reviewInfo = task.result
            manager.launchReviewFlow(context as Activity, reviewInfo)
        }
        // Runs whether or not the request succeeded. Trace: at count 1 with the S2R1 flag on, a
        // review is requested and 2 is saved; the effect in MainScreen reruns with count 2 and, if
        // the S1R3 flag is on, requests again and saves 3, after which neither condition matches.
        dataStoreViewModel.saveAppOpenCount(appOpenCount + 1)
    }
}

/**
 * One tab of the bottom bar: it reports the active tab from the tab graph's current destination,
 * then draws an item whose selection and colours depend on whether screen.route appears in that
 * destination's hierarchy.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun RowScope.AddItem(
    screen: BottomNav,
    destination: NavDestination?,
    bottomNavController: NavHostController,
    navController: NavHostController,
    dataStoreViewModel: DataStoreViewModel,
    selectedScreen : (String) -> Unit
) {
    val context = LocalContext.current
    // Read with lifecycle awareness and used only to gate the map tab.
    val isPremiumUser = dataStoreViewModel.isPremiumUser().collectAsStateWithLifecycle().value

    // Keep the selected screen in sync with the current destination
    when (destination?.route) {
        // This runs during composition, not on click, so a destination change from back navigation
        // or state restore also updates the parent's title; every AddItem gets the same
        // destination and reports the same route, and a null or non-tab route reports nothing.
        Screen.MyGardenScreen.route -> {
            selectedScreen(Screen.MyGardenScreen.route)
        }
        Screen.HistoryScreen.route -> {
            selectedScreen(Screen.HistoryScreen.route)
        }
        Screen.MapScreen.route -> {
            selectedScreen(Screen.MapScreen.route)
        }
        Screen.CommunityScreen.route -> {
            selectedScreen(Screen.CommunityScreen.route)
        }
    }

    // The hierarchy is checked rather than the route alone, so a tab stays highlighted while its
    // destination is nested inside that tab's graph; a null destination leaves every tab
    // unselected.
    BottomNavigationItem(
        selected = destination?.hierarchy?.any { it.route == screen.route } ?: false,
        onClick = {

            // if premium user is not active and screen is map, then navigate to premium screen
            if (screen.route == Screen.MapScreen.route && !isPremiumUser) {
                FirebaseEvent(context, "map_pro_view")
                // Stored on the shared view model before navigating; the early return leaves the
                // tab graph and selectedScreen unchanged, so the bar stays on its current tab.
                dataStoreViewModel.proScreenEventPrefix.value = "map_pro"
                navController.navigate(Screen.PremiumScreen.route)
                return@BottomNavigationItem
            }

            // Navigate to the desired screen within the bottomNavGraph
            bottomNavController.navigate(screen.route) {
                // Popping to the tab graph's start destination with saveState, then navigating
                // with restoreState, gives each tab its own saved back stack: leaving History
                // saves its stack and returning restores it instead of starting fresh.
                popUpTo(bottomNavController.graph.findStartDestination().id) {
                    saveState = true
                }
                // Reselecting the current tab does not push a duplicate copy of it.
                launchSingleTop = true
                restoreState = true
            }
            when (screen.route ) {
                Screen.MyGardenScreen.route -> {
                    FirebaseEvent(context, "home_mygarden_tap")
                    selectedScreen(Screen.MyGardenScreen.route)
                }
                Screen.HistoryScreen.route -> {
                    FirebaseEvent(context, "home_history_tap")
                    selectedScreen(Screen.HistoryScreen.route)
                }
                Screen.MapScreen.route -> {
                    FirebaseEvent(context, "home_map_tap")
                    selectedScreen(Screen.MapScreen.route)
                }
                else -> {
                    // Any route that is not garden, history or map lands here, which in NavBar's
                    // list is only the community tab.
                    FirebaseEvent(context, "home_community_tap")
                    selectedScreen(Screen.CommunityScreen.route)
                }
            }
        },
        icon = {
            Icon(
                painterResource(id = screen.icon),
                contentDescription = "Navigation Icon",
                modifier = Modifier.size(24.dp),
                tint = if (destination?.hierarchy?.any { it.route == screen.route } == true) C_5CB734 else C_7C7C7C
            )
        },
        label = {
            Text(
                text = screen.title,
                color = if (destination?.hierarchy?.any { it.route == screen.route } == true) C_5CB734 else C_7C7C7C,
                fontSize = 10.sp,
                fontFamily = Fonts.innerMedium,
                letterSpacing = 0.sp,
                modifier = Modifier.basicMarquee(
                    iterations = Int.MAX_VALUE,
                    velocity = 40.dp
                )
            )
        },
        selectedContentColor = Color.Unspecified,
        unselectedContentColor = Color.Unspecified,
        interactionSource = remember { MutableInteractionSource() }
    )
}

@Composable
fun NavBar(
    bottomNavController: NavHostController,
    navController: NavHostController,
    dataStoreViewModel: DataStoreViewModel,
    selectedScreen: (String) -> Unit
) {
    // Collected as state so NavBar and its items recompose whenever the tab graph's back stack
    // changes.
    val navBackStackEntry by bottomNavController.currentBackStackEntryAsState()
    val destination = navBackStackEntry?.destination
    // Order matters: position 2 is the placeholder under the docked camera button, and the check
    // below relies on that index rather than on the entry's type.
    val screens = listOf(
        BottomNav.MyGarden,
        BottomNav.History,
        BottomNav.Empty,
        BottomNav.Map,
        BottomNav.Community
    )
    BottomNavigation(
        backgroundColor = Color.White
    ) {
        // Index 2 becomes a disabled, blank item that only takes up width, so the four real tabs
        // sit two on each side of the centered button.
        screens.forEachIndexed { index, screen ->
            if (index != 2) {
                AddItem(
                    screen = screen,
                    destination = destination,
                    bottomNavController,
                    navController,
                    dataStoreViewModel,
                    selectedScreen
                )
            } else {
                // Empty BottomNavigationItem for space
                BottomNavigationItem(
                    selected = false,
                    onClick = { /* Do nothing */ },
                    icon = { /* No icon */ },
                    enabled = false,
                    label = { /* No label */ }
                )
            }
        }
    }
}
