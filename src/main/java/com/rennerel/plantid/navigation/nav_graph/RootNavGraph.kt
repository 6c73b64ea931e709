/*
 * Builds the app's root navigation host and the state that lives above every screen. Each
 * destination's content function receives view model instances created once at the root, so data
 * loaded on one screen is visible on the next. Routes declare their string arguments and
 * transition specs; the splash route is the start destination. Around the host, the function also
 * runs one-time startup work: loading community data, counting app opens and starting billing. It
 * then layers a shared toast and a connectivity dialog over whichever destination is showing.
 */
package com.rennerel.plantid.navigation.nav_graph

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.rennerel.plantid.utils.DataStorePreferenceHelper
import kotlinx.coroutines.flow.first
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.rennerel.plantid.dataclass.AppToastValue
import com.rennerel.plantid.dialog.NoInternetDialog
import com.rennerel.plantid.navigation.route.Graph
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.utils.AnimToast
import com.rennerel.plantid.utils.InAppSubscriptionHelper
import com.rennerel.plantid.utils.noInternetConnectionCheck
import com.rennerel.plantid.viewmodel.AIChatViewModel
import com.rennerel.plantid.viewmodel.AuthViewModel
import com.rennerel.plantid.viewmodel.BlogViewModel
import com.rennerel.plantid.viewmodel.CommunityViewModel
import com.rennerel.plantid.viewmodel.DashboardViewModel
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import com.rennerel.plantid.viewmodel.FirebaseAppDataViewModel
import com.rennerel.plantid.viewmodel.MapsViewModel
import com.rennerel.plantid.viewmodel.NotesViewModel
import com.rennerel.plantid.viewmodel.PlantViewModel
import com.rennerel.plantid.viewmodel.ReminderViewModel
import com.rennerel.plantid.viewmodel.RestoreViewModel

// -------------------------------------------------------------------
// Root navigation graph – top-level NavHost for the entire app
//
// Shared ViewModels (PlantViewModel, AuthViewModel, etc.) are created once
// at the top of this function via Hilt and reused across all destinations.
//
// Internet connectivity is monitored and animated toasts are rendered
// at the root.
// -------------------------------------------------------------------
@Composable
fun RootNavGraph(navController: NavHostController) {
    val showLoader = remember { mutableStateOf(false) }
    if (showLoader.value) {
        Dialog(onDismissRequest = {
            showLoader.value = false
        }) {

        }
    }

    // A single toast state is shared by the root and several screens. Screens that receive it
    // change its value, and AnimToast below reads the same object, so a toast set on one screen
    // keeps showing after navigating away.
    val appToastState = remember { mutableStateOf(AppToastValue()) }

    // hiltViewModel uses the current ViewModelStoreOwner at this call site, which is outside the
    // NavHost, not a destination's back stack entry. Each view model therefore outlives navigation
    // between destinations, and every screen that gets one shares the same instance.
    val authViewModel = hiltViewModel<AuthViewModel>()
    val chatViewModel = hiltViewModel<AIChatViewModel>()
    val plantViewModel = hiltViewModel<PlantViewModel>()
    val liveDataViewModel = hiltViewModel<FirebaseAppDataViewModel>()
    val dataStoreViewModel = hiltViewModel<DataStoreViewModel>()
    val blogViewModel = hiltViewModel<BlogViewModel>()
    val notesViewModel = hiltViewModel<NotesViewModel>()
    val reminderViewModel = hiltViewModel<ReminderViewModel>()
    val dashboardViewModel = hiltViewModel<DashboardViewModel>()
    val restoreViewModel = hiltViewModel<RestoreViewModel>()
    val communityViewModel = hiltViewModel<CommunityViewModel>()
    val mapsViewModel = hiltViewModel<MapsViewModel>()

    // The context is captured here because the subscription helper and the connectivity check both
    // need it outside composable scope.
    val context = LocalContext.current

    // The cast assumes the composition is hosted directly by an Activity; any other context throws
    // ClassCastException. remember has no keys, so the helper is built once and keeps the context
    // and navController from the first composition. The MutableState wrapper is what
    // premiumContent receives.
    val inAppSubscriptionHelper = remember {
        mutableStateOf(InAppSubscriptionHelper(context as Activity, dataStoreViewModel, navController))
    }

    //Load community day count and notifications
    LaunchedEffect(Unit){
        // The keyed-on-Unit effect runs once when RootNavGraph enters composition, not on
        // recompositions. Both calls pass the view model its own instance as an argument.
        communityViewModel.communityDayCount(communityViewModel)
        communityViewModel.getNotification(communityViewModel)
    }

    // The graph is registered under Graph.Main.route. The first frame shows SplashScreen, and
    // later screens are reached by navigating to the routes below. A route with no transition
    // arguments uses the NavHost defaults.
    NavHost(
        navController = navController,
        startDestination = Screen.SplashScreen.route,
        route = Graph.Main.route
    ) {

        //Main Page
        composable(
            route = Screen.MainScreen.route,
            enterTransition = mainEnterTransition,
            exitTransition = mainExitTransition,
            popEnterTransition = mainPopEnterTransition,
            popExitTransition = mainPopExitTransition
        ) {
            // The lambda's back stack entry is not passed down. Every content function receives
            // only the controller, the shared view models and, for some screens, the toast state.
            mainContent(
                navController,
                dataStoreViewModel,
                communityViewModel,
                plantViewModel,
                notesViewModel,
                mapsViewModel,
                dashboardViewModel,
                appToastState,
                reminderViewModel
            )
        }

        //Splash Screen
        composable(
            route = Screen.SplashScreen.route
        ) {
            // Splash gets no custom transitions, and being the start destination it is the first
            // screen composed. It shares dataStoreViewModel and plantViewModel with the main
            // screen.
            splashContent(
                navController,
                dataStoreViewModel,
                plantViewModel
            )
        }

        //OnBoarding Screen
        composable(route = Screen.OnBoardingScreen.route) {
            // Onboarding takes eight parameters, more than any other destination except settings.
            // Whatever it loads into these shared instances is already present when later screens
            // open.
            onBoardingContent(
                navController,
                authViewModel,
                restoreViewModel,
                dataStoreViewModel,
                plantViewModel,
                reminderViewModel,
                chatViewModel,
                notesViewModel
            )
        }

        //Camera Screen
        composable(
            route = Screen.CameraScreen.route,
            arguments = listOf(navArgument("eventNav") { type = NavType.StringType }),
            enterTransition = cameraEnterTransition,
            exitTransition = cameraExitTransition,
            popEnterTransition = cameraPopEnterTransition,
            popExitTransition = cameraPopExitTransition
        ) {
            // eventNav is declared as a non-nullable string with no default, so any navigation to
            // this route must supply a value. PlantIdentifyLoading, PlantDetails and
            // SeeAlternative declare the same argument name.
            cameraContent(
                navController,
                plantViewModel,
                dataStoreViewModel
            )
        }

        //Camera Tips Screen
        composable(
            route = Screen.SnapTipsScreen.route,
            enterTransition = snapTipsEnterTransition,
            exitTransition = snapTipsExitTransition,
            popEnterTransition = snapTipsPopEnterTransition,
            popExitTransition = snapTipsPopExitTransition
        ) {
            snapTipsContent(
                navController,
                dataStoreViewModel
            )
        }

        //Plant Identify Loading
        composable(
            route = Screen.PlantIdentifyLoadingScreen.route,
            arguments = listOf(
                navArgument("eventNav") { type = NavType.StringType }
            ),
            enterTransition = identifyLoadingEnterTransition,
            exitTransition = identifyLoadingExitTransition,
            popEnterTransition = identifyLoadingPopEnterTransition,
            popExitTransition = identifyLoadingPopExitTransition
        ) {
            // This screen has no toast state, only the shared plant and data-store view models, so
            // results it writes into plantViewModel are what the details screens read afterwards.
            plantIdentifyLoadingContent(navController, plantViewModel, dataStoreViewModel)
        }

        //Plant Details
        composable(
            route = Screen.PlantDetailsScreen.route,
            arguments = listOf(
                navArgument("route") { type = NavType.StringType },
                navArgument("altId") { type = NavType.StringType },
                navArgument("eventNav") { type = NavType.StringType }
            ),
            enterTransition = plantDetailsEnterTransition,
            exitTransition = plantDetailsExitTransition,
            popEnterTransition = plantDetailsPopEnterTransition,
            popExitTransition = plantDetailsPopExitTransition
        ) {
            // PlantDetails declares three required string arguments: route, altId and eventNav. It
            // shares notesViewModel and mapsViewModel with the main screen, so edits made here
            // appear there without a reload.
            plantDetailsContent(
                navController, plantViewModel, dataStoreViewModel,
                notesViewModel, mapsViewModel, appToastState
            )
        }

        //BlogsDetails Screen
        composable(
            route = Screen.BlogDetailsScreen.route,
            arguments = listOf(navArgument("blogId") { type = NavType.StringType }),
            enterTransition = blogDetailsEnterTransition,
            exitTransition = blogDetailsExitTransition,
            popEnterTransition = blogDetailsPopEnterTransition,
            popExitTransition = blogDetailsPopExitTransition
        ) {
            // Blog details reads through liveDataViewModel. Only BlogsScreen also receives
            // blogViewModel.
            blogDetailsContent(navController, liveDataViewModel, dataStoreViewModel)
        }

        //Light Meter Screen
        composable(
            route = Screen.LightMeterScreen.route,
            enterTransition = lightMeterEnterTransition,
            exitTransition = lightMeterExitTransition,
            popEnterTransition = lightMeterPopEnterTransition,
            popExitTransition = lightMeterPopExitTransition
        ) {
            // The light meter receives only the controller and no shared view model, so it cannot
            // change state seen by other screens.
            lightMeterContent(navController)
        }

        //See Alternative Screen
        composable(
            route = Screen.SeeAlternativeScreen.route,
            arguments = listOf(
                navArgument("eventNav") { type = NavType.StringType },
                navArgument("historyId") { type = NavType.StringType }
            ),
            enterTransition = seeAlternativeEnterTransition,
            exitTransition = seeAlternativeExitTransition,
            popEnterTransition = seeAlternativePopEnterTransition,
            popExitTransition = seeAlternativePopExitTransition
        ) {
            // SeeAlternative and AlternativeDetails both declare historyId, which lets a history
            // id pass from one to the other through their routes.
            seeAlternativeContent(navController, plantViewModel, dataStoreViewModel)
        }

        //Alternative Details Screen
        composable(
            route = Screen.AlternativeDetailsScreen.route,
            arguments = listOf(
                navArgument("historyId") { type = NavType.StringType },
                navArgument("alt_plantId") { type = NavType.StringType }
            ),
            enterTransition = alternativeDetailsEnterTransition,
            exitTransition = alternativeDetailsExitTransition,
            popEnterTransition = alternativeDetailsPopEnterTransition,
            popExitTransition = alternativeDetailsPopExitTransition
        ) {
            // alt_plantId is a second required string argument alongside historyId.
            alternativeDetailsContent(navController, plantViewModel, dataStoreViewModel)
        }

        //Plant Health Screen
        composable(
            route = Screen.PlantHealthScreen.route,
            arguments = listOf(
                navArgument("navFrom") { type = NavType.StringType },
                navArgument("altId") { type = NavType.StringType },
            ),
            enterTransition = plantHealthEnterTransition,
            exitTransition = plantHealthExitTransition,
            popEnterTransition = plantHealthPopEnterTransition,
            popExitTransition = plantHealthPopExitTransition
        ) {
            // PlantHealth and HealthyPlant declare the same navFrom and altId arguments and take
            // the same three parameters. The trailing commas in their argument lists are allowed
            // by Kotlin.
            plantHealthContent(navController, plantViewModel, dataStoreViewModel)
        }

        //Plant Healthy Screen
        composable(
            route = Screen.HealthyPlantScreen.route,
            arguments = listOf(
                navArgument("navFrom") { type = NavType.StringType },
                navArgument("altId") { type = NavType.StringType },
            ),
            enterTransition = healthyPlantEnterTransition,
            exitTransition = healthyPlantExitTransition,
            popEnterTransition = healthyPlantPopEnterTransition,
            popExitTransition = healthyPlantPopExitTransition
        ) {
            // Like PlantHealth, this screen gets no notes or maps view model, so it reads and
            // writes only plant and data-store state.
            healthyPlantContent(navController, plantViewModel, dataStoreViewModel)
        }

        //Add Reminders
        composable(
            route = Screen.AddReminderScreen.route,
            arguments = listOf(
                navArgument("gardenId") { type = NavType.StringType },
                navArgument("editId") { type = NavType.StringType }
            ),
            enterTransition = addReminderEnterTransition,
            exitTransition = addReminderExitTransition,
            popEnterTransition = addReminderPopEnterTransition,
            popExitTransition = addReminderPopExitTransition
        ) {
            // Both gardenId and editId are required strings, so a caller creating a new reminder
            // must still pass some editId value.
            addReminderContent(
                navController,
                plantViewModel,
                reminderViewModel,
                dataStoreViewModel
            )
        }

        //Notes Screen
        composable(
            route = Screen.NotesScreen.route,
            arguments = listOf(navArgument("gardenId") { type = NavType.StringType }),
            enterTransition = notesEnterTransition,
            exitTransition = notesExitTransition,
            popEnterTransition = notesPopEnterTransition,
            popExitTransition = notesPopExitTransition
        ) {
            // Notes reads gardenId and receives the same notesViewModel as the main, details,
            // folder and settings screens.
            notesContent(
                navController,
                plantViewModel,
                notesViewModel,
                dataStoreViewModel
            )
        }

        //Plant Reminders Category
        composable(
            route = Screen.RemindersCatScreen.route,
            enterTransition = remindersCatEnterTransition,
            exitTransition = remindersCatExitTransition,
            popEnterTransition = remindersCatPopEnterTransition,
            popExitTransition = remindersCatPopExitTransition
        ) {
            // Reminder categories get only the plant view model and no reminder view model.
            remindersCatContent(navController, plantViewModel)
        }

        //All Reminders Screen
        composable(
            route = Screen.AllRemindersScreen.route,
            enterTransition = allRemindersEnterTransition,
            exitTransition = allRemindersExitTransition,
            popEnterTransition = allRemindersPopEnterTransition,
            popExitTransition = allRemindersPopExitTransition
        ) {
            // All reminders and AddReminder share reminderViewModel, so a reminder saved on the
            // add screen is in the list after popping back.
            allRemindersContent(
                navController,
                plantViewModel,
                reminderViewModel,
                dataStoreViewModel
            )
        }

        //Plant Name Screen
        composable(
            route = Screen.PlantNameScreen.route,
            enterTransition = plantNameEnterTransition,
            exitTransition = plantNameExitTransition,
            popEnterTransition = plantNamePopEnterTransition,
            popExitTransition = plantNamePopExitTransition
        ) {
            // Plant name receives plantViewModel, the instance the identify and details screens
            // also use.
            plantNameContent(navController, plantViewModel)
        }

        //Terms of Use Screen
        composable(
            route = Screen.TouScreen.route,
            arguments = listOf(navArgument("tag_route") { type = NavType.StringType }),
            enterTransition = touEnterTransition,
            exitTransition = touExitTransition,
            popEnterTransition = touPopEnterTransition,
            popExitTransition = touPopExitTransition
        ) {
            // tag_route is the only argument here, a required string.
            touContent(
                navController,
                dataStoreViewModel
            )
        }

        //FAQs Screen
        composable(
            route = Screen.FAQsScreen.route,
            enterTransition = faqsEnterTransition,
            exitTransition = faqsExitTransition,
            popEnterTransition = faqsPopEnterTransition,
            popExitTransition = faqsPopExitTransition
        ) {
            // FAQs needs only the controller and data-store state.
            faqsContent(navController, dataStoreViewModel)
        }

        //Map Plants Screen
        composable(
            route = Screen.MapPlantScreen.route,
            enterTransition = mapPlantEnterTransition,
            exitTransition = mapPlantExitTransition,
            popEnterTransition = mapPlantPopEnterTransition,
            popExitTransition = mapPlantPopExitTransition
        ) {
            // The argument order differs from other screens: view models first, controller last.
            mapPlantContent(mapsViewModel, dataStoreViewModel, navController)
        }

        //Premium Subscription screen
        composable(
            route = Screen.PremiumScreen.route,
            enterTransition = premiumEnterTransition,
            exitTransition = premiumExitTransition,
            popEnterTransition = premiumPopEnterTransition,
            popExitTransition = premiumPopExitTransition
        ) {
            // The screen gets the MutableState wrapper, not the helper itself, and reads the
            // helper remembered at the root.
            premiumContent(navController, dataStoreViewModel, inAppSubscriptionHelper)
        }

        //Settings Screen
        composable(
           route =  Screen.SettingsScreen.route
        ) {
            // Settings receives seven view models plus the toast state, more shared state than any
            // other destination. It receives authViewModel, which is otherwise passed only to
            // onboarding.
            settingsContent(
                navController,
                plantViewModel,
                notesViewModel,
                reminderViewModel,
                mapsViewModel,
                chatViewModel,
                authViewModel,
                dataStoreViewModel,
                appToastState
            )
        }

        //Community User Post
        composable(
            route = Screen.CommunityUserPost.route
        ) {
            // This and the following community screens take the single communityViewModel whose
            // day count and notifications the root effect requested.
            communityUserPostContent(navController, communityViewModel, dataStoreViewModel)
        }

        //Community Comment
        composable(
            route = Screen.CommunityComment.route
        ) {
            // Comment, profile, search, favourite and notification screens take the view model and
            // controller, in varying order.
            communityCommentContent(communityViewModel,navController)
        }

        //Community User Profile
        composable(
            route = Screen.CommunityUserProfile.route
        ) {
            communityUserProfileContent(navController,communityViewModel)
        }

        //Community Search Screen
        composable(
            route = Screen.CommunitySearchScreen.route
        ) {
            communitySearchContent(navController,communityViewModel)
        }

        //Community Favourite Screen
        composable(
            route = Screen.CommunityFavourite.route
        ) {
            communityFavouriteContent(navController,communityViewModel)
        }

        //Community Profile Screen
        composable(
            route = Screen.CommunityProfileScreen.route
        ) {
            communityProfileContent(navController,communityViewModel)
        }

        //Community Notification Screen
        composable(
            route = Screen.CommunityNotificationScreen.route
        ) {
            communityNotificationContent(navController,communityViewModel)
        }

        //Blogs Screen
        composable(
            route = Screen.BlogsScreen.route
        ) {
            // Blogs is the only destination given blogViewModel, alongside liveDataViewModel and
            // the shared toast.
            blogsContent(
                navController,
                liveDataViewModel,
                dataStoreViewModel,
                blogViewModel,
                appToastState
            )
        }

        //AI Chat Screen
        composable(
            route = Screen.AIChatScreen.route,
            arguments = listOf(navArgument("roomID") { type = NavType.StringType })
        ) {
            // roomID is a required string. chatViewModel is the same instance used by chat
            // history, onboarding and settings.
            aiChatContent(
                navController,
                liveDataViewModel,
                chatViewModel,
                dataStoreViewModel,
                appToastState
            )
        }
        //Chat History Screen
        composable(
            route = Screen.ChatHistoryScreen.route
        ) {
            // Chat history shares the toast state with the chat screen.
            chatHistoryContent(
                navController,
                chatViewModel,
                appToastState
            )
        }

        //Folder Items Screen
        composable(
            route = Screen.FolderItemsScreen.route,
            arguments = listOf(
                navArgument("folderID") { type = NavType.StringType },
                navArgument("folderName") { type = NavType.StringType }
            )
        ) {
            // folderID and folderName are both required strings passed in the route.
            folderItemsContent(
                navController,
                plantViewModel,
                notesViewModel,
                dataStoreViewModel,
                reminderViewModel
            )
        }

        //Plant Search Screen
        composable(
            route = Screen.PlantSearchScreen.route
        ) {
            // Plant search receives only data-store state and the toast, not plantViewModel.
            plantSearchContent(navController, dataStoreViewModel, appToastState)
        }

        //Premium Terms Screen
        composable(
            route = Screen.PremiumTermsScreen.route
        ) {
            // Premium terms takes the view model before the controller.
            premiumTermsContent(dataStoreViewModel, navController)
        }

    }

    // AnimToast is composed after and outside the NavHost, reading the shared state, so the toast
    // is not tied to any one destination's lifetime.
    AnimToast(appToastState)

    // Remembered at the root so the flag keeps its value across navigation; only the check's
    // callback below sets it.
    val isNoInternetDialogShowing = remember { mutableStateOf(false) }

    // NoInternetDialog is composed only while the flag is true and takes no dismiss callback, so
    // only the check's callback clears it.
    if (isNoInternetDialogShowing.value) {
        NoInternetDialog()
    }

    // The effect is keyed on the flag's value, so each time the callback flips it, the running
    // check is cancelled and a new one starts with the same callback.
    LaunchedEffect(isNoInternetDialogShowing.value) {
        noInternetConnectionCheck({ isNoInternetDialogShowing.value = it }, context)
    }

    // Called on every recomposition, but its LaunchedEffect(Unit) runs only when it first enters
    // composition.
    AppOpenCount(dataStoreViewModel)

    LaunchedEffect(Unit) {
        // The billing client is started once, after the first composition, on the helper
        // remembered above. Starting it inside that remember block instead would run it during
        // composition.
        inAppSubscriptionHelper.value.initializeBillingClient()
    }
}

// Stores the app open count incremented by one.
@Composable
fun AppOpenCount(dataStoreViewModel: DataStoreViewModel) {
    // Read from the store once, on the first composition (the view model's copy reads 0 until the
    // store answers), so a stored count of 4 saves 5. Later recompositions do not save again.
    val context = LocalContext.current
    // first() suspends until the store emits once, then stops collecting, so the count is read a
    // single time.
    LaunchedEffect(Unit) {
        val appOpenCount = DataStorePreferenceHelper(context).readAppOpenCountState().first()
        // If the composable leaves composition before first() returns, the coroutine is cancelled
        // and no count is saved for that open.
        dataStoreViewModel.saveAppOpenCount(appOpenCount + 1)
    }
}
