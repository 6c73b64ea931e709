/*
 * Holds the content builders for the root graph's destinations. Each takes the shared view models
 * the root NavHost supplies, passes on the ones its screen needs, and reads route arguments by
 * name from the current back stack entry. arg turns a missing argument bundle or key into the
 * empty string, so screens see "" rather than null for an absent value. addReminderContent also
 * watches its entry's savedStateHandle for results, and the plant search and two community
 * destinations create view models scoped to their entry with hiltViewModel(). Every function here
 * must run inside a NavHost destination, because backStackEntry reads the entry from
 * LocalViewModelStoreOwner and its cast throws anywhere else.
 */
package com.rennerel.plantid.navigation.nav_graph

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.rennerel.plantid.dataclass.AppToastValue
import com.rennerel.plantid.ui.screens.AIChatScreen
import com.rennerel.plantid.ui.screens.AddReminderScreen
import com.rennerel.plantid.ui.screens.AllRemindersScreen
import com.rennerel.plantid.ui.screens.AlternativeDetailsScreen
import com.rennerel.plantid.ui.screens.BlogDetailsScreen
import com.rennerel.plantid.ui.screens.BlogsScreen
import com.rennerel.plantid.ui.screens.CameraScreen
import com.rennerel.plantid.ui.screens.ChatHistoryScreen
import com.rennerel.plantid.ui.screens.CommunityCommentScreen
import com.rennerel.plantid.ui.screens.CommunityCreatePost
import com.rennerel.plantid.ui.screens.CommunityFavouriteScreen
import com.rennerel.plantid.ui.screens.CommunityNotificationScreen
import com.rennerel.plantid.ui.screens.CommunityProfileScreen
import com.rennerel.plantid.ui.screens.CommunitySearchListScreen
import com.rennerel.plantid.ui.screens.CommunityUserProfileScreen
import com.rennerel.plantid.ui.screens.FAQsScreen
import com.rennerel.plantid.ui.screens.FolderItemsScreen
import com.rennerel.plantid.ui.screens.HealthyPlantScreen
import com.rennerel.plantid.ui.screens.LightMeterScreen
import com.rennerel.plantid.ui.screens.MainScreen
import com.rennerel.plantid.ui.screens.MapPlantScreen
import com.rennerel.plantid.ui.screens.NotesScreen
import com.rennerel.plantid.ui.screens.OnBoardingScreen
import com.rennerel.plantid.ui.screens.PlantDetailsScreen
import com.rennerel.plantid.ui.screens.PlantHealthScreen
import com.rennerel.plantid.ui.screens.PlantIdentifyLoadingScreen
import com.rennerel.plantid.ui.screens.PlantNameScreen
import com.rennerel.plantid.ui.screens.PlantSearchScreen
import com.rennerel.plantid.ui.screens.PremiumScreen
import com.rennerel.plantid.ui.screens.PremiumTermsScreen
import com.rennerel.plantid.ui.screens.RemindersCatScreen
import com.rennerel.plantid.ui.screens.SeeAlternativeScreen
import com.rennerel.plantid.ui.screens.SettingsScreen
import com.rennerel.plantid.ui.screens.SnapTipsScreen
import com.rennerel.plantid.ui.screens.SplashScreen
import com.rennerel.plantid.ui.screens.TouScreen
import com.rennerel.plantid.utils.InAppSubscriptionHelper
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

// The root graph's destinations. Inside a NavHost destination the view-model store owner is that destination's
// back stack entry, so each screen reads the arguments of its own entry.
@Composable
private fun backStackEntry() = LocalViewModelStoreOwner.current as NavBackStackEntry

/**
 * Uses getString, so only string-typed values come through. With no arguments bundle or no such
 * key the result is "", as when arg("eventNav") runs on a route declared without that argument.
 */
@Composable
private fun arg(name: String) = backStackEntry().arguments?.getString(name).orEmpty()

/**
 * Forwards all nine parameters to MainScreen in the order they are declared here, so adding a view
 * model means changing both lists.
 */
@Composable
fun mainContent(
    navController: NavHostController, dataStoreViewModel: DataStoreViewModel, communityViewModel: CommunityViewModel,
    plantViewModel: PlantViewModel, notesViewModel: NotesViewModel, mapsViewModel: MapsViewModel,
    dashboardViewModel: DashboardViewModel, appToastState: MutableState<AppToastValue>, reminderViewModel: ReminderViewModel
) = MainScreen(
    navController, dataStoreViewModel, communityViewModel, plantViewModel, notesViewModel, mapsViewModel,
    dashboardViewModel, appToastState, reminderViewModel
)

@Composable
fun splashContent(navController: NavHostController, dataStoreViewModel: DataStoreViewModel, plantViewModel: PlantViewModel) =
    SplashScreen(navController)

/**
 * All eight view models are forwarded in declaration order, and no route arguments are read.
 */
@Composable
fun onBoardingContent(
    navController: NavHostController, authViewModel: AuthViewModel, restoreViewModel: RestoreViewModel,
    dataStoreViewModel: DataStoreViewModel, plantViewModel: PlantViewModel, reminderViewModel: ReminderViewModel,
    chatViewModel: AIChatViewModel, notesViewModel: NotesViewModel
) = OnBoardingScreen(
    navController, authViewModel, restoreViewModel, dataStoreViewModel, plantViewModel, reminderViewModel,
    chatViewModel, notesViewModel
)

/**
 * eventNav comes from the route; if the route that opened the camera did not carry it,
 * CameraScreen receives "".
 */
@Composable
fun cameraContent(navController: NavHostController, plantViewModel: PlantViewModel, dataStoreViewModel: DataStoreViewModel) =
    CameraScreen(navController, plantViewModel, dataStoreViewModel, arg("eventNav"))

@Composable
fun snapTipsContent(navController: NavHostController, dataStoreViewModel: DataStoreViewModel) =
    SnapTipsScreen(navController, dataStoreViewModel)

/**
 * Reads an argument with the same name, eventNav, as the camera destination, so a value set when
 * navigating here reaches PlantIdentifyLoadingScreen unchanged.
 */
@Composable
fun plantIdentifyLoadingContent(navController: NavHostController, plantViewModel: PlantViewModel, dataStoreViewModel: DataStoreViewModel) =
    PlantIdentifyLoadingScreen(navController, plantViewModel, dataStoreViewModel, arg("eventNav"))

/**
 * Three route arguments, route, altId and eventNav, are read from this entry and passed in that
 * order after the view models and toast state; each missing one becomes "".
 */
@Composable
fun plantDetailsContent(
    navController: NavHostController, plantViewModel: PlantViewModel, dataStoreViewModel: DataStoreViewModel,
    notesViewModel: NotesViewModel, mapsViewModel: MapsViewModel, appToastState: MutableState<AppToastValue>
) = PlantDetailsScreen(
    navController, plantViewModel, dataStoreViewModel, notesViewModel, mapsViewModel, appToastState,
    arg("route"), arg("altId"), arg("eventNav")
)

/**
 * Only blogId is read from the route, so the blog reaches the screen as an id rather than as an
 * object.
 */
@Composable
fun blogDetailsContent(navController: NavHostController, liveDataViewModel: FirebaseAppDataViewModel, dataStoreViewModel: DataStoreViewModel) =
    BlogDetailsScreen(navController, liveDataViewModel, dataStoreViewModel, arg("blogId"))

@Composable
fun lightMeterContent(navController: NavHostController) = LightMeterScreen(navController)

/**
 * eventNav and historyId are read separately, so either can be absent ("") while the other is set.
 */
@Composable
fun seeAlternativeContent(navController: NavHostController, plantViewModel: PlantViewModel, dataStoreViewModel: DataStoreViewModel) =
    SeeAlternativeScreen(navController, plantViewModel, dataStoreViewModel, arg("eventNav"), arg("historyId"))

/**
 * AlternativeDetailsScreen takes the two ids, historyId then alt_plantId, before
 * dataStoreViewModel, unlike its neighbours, which put the view models first.
 */
@Composable
fun alternativeDetailsContent(navController: NavHostController, plantViewModel: PlantViewModel, dataStoreViewModel: DataStoreViewModel) =
    AlternativeDetailsScreen(navController, plantViewModel, arg("historyId"), arg("alt_plantId"), dataStoreViewModel)

/**
 * navFrom and altId are read the same way for both health destinations, so routes into either must
 * declare these exact argument names.
 */
@Composable
fun plantHealthContent(navController: NavHostController, plantViewModel: PlantViewModel, dataStoreViewModel: DataStoreViewModel) =
    PlantHealthScreen(navController, plantViewModel, dataStoreViewModel, arg("navFrom"), arg("altId"))

@Composable
fun healthyPlantContent(navController: NavHostController, plantViewModel: PlantViewModel, dataStoreViewModel: DataStoreViewModel) =
    HealthyPlantScreen(navController, plantViewModel, dataStoreViewModel, arg("navFrom"), arg("altId"))

// The category and the picked plant come back from RemindersCatScreen and PlantNameScreen through this entry's
// savedStateHandle.
@Composable
fun addReminderContent(
    navController: NavHostController, plantViewModel: PlantViewModel, reminderViewModel: ReminderViewModel,
    dataStoreViewModel: DataStoreViewModel
) {
    // handle belongs to this destination's own entry, so a result shows up here only if the
    // returning screen writes to this entry's savedStateHandle under the same key.
    val handle = backStackEntry().savedStateHandle
    // getStateFlow starts at "" until a value is set under the key, and collectAsState turns later
    // writes into recompositions, so a chosen category updates AddReminderScreen without
    // navigating again. The value lives in the SavedStateHandle, so it stays while the entry is on
    // the back stack.
    val reminderCat by handle.getStateFlow("reminder_category", "").collectAsState()
    val selectGardenId by handle.getStateFlow("select_garden_id", "").collectAsState()
    // gardenId and editId are route arguments and so stay fixed for the entry, while reminderCat
    // and selectGardenId change as results arrive.
    AddReminderScreen(
        navController, plantViewModel, reminderViewModel, dataStoreViewModel,
        arg("gardenId"), arg("editId"), reminderCat, selectGardenId
    )
}

/**
 * gardenId is read from the route, and is "" when absent.
 */
@Composable
fun notesContent(
    navController: NavHostController, plantViewModel: PlantViewModel, notesViewModel: NotesViewModel,
    dataStoreViewModel: DataStoreViewModel
) = NotesScreen(navController, plantViewModel, notesViewModel, dataStoreViewModel, arg("gardenId"))

@Composable
fun remindersCatContent(navController: NavHostController, plantViewModel: PlantViewModel) =
    RemindersCatScreen(navController, plantViewModel)

/**
 * No route arguments are read: AllRemindersScreen works only from the view models it is handed.
 */
@Composable
fun allRemindersContent(
    navController: NavHostController, plantViewModel: PlantViewModel, reminderViewModel: ReminderViewModel,
    dataStoreViewModel: DataStoreViewModel
) = AllRemindersScreen(navController, plantViewModel, reminderViewModel, dataStoreViewModel)

@Composable
fun plantNameContent(navController: NavHostController, plantViewModel: PlantViewModel) =
    PlantNameScreen(navController, plantViewModel)

/**
 * tag_route is read from the route and passed as TouScreen's second argument; when absent it is
 * "".
 */
@Composable
fun touContent(navController: NavHostController, dataStoreViewModel: DataStoreViewModel) =
    TouScreen(navController, arg("tag_route"))

@Composable
fun faqsContent(navController: NavHostController, dataStoreViewModel: DataStoreViewModel) =
    FAQsScreen(navController)

@Composable
fun mapPlantContent(mapsViewModel: MapsViewModel, dataStoreViewModel: DataStoreViewModel, navController: NavHostController) =
    MapPlantScreen(mapsViewModel, dataStoreViewModel, navController)

/**
 * inAppSubscriptionHelper.value is read during composition, so replacing the helper in that
 * MutableState recomposes this destination and PremiumScreen receives the new instance.
 */
@Composable
fun premiumContent(
    navController: NavHostController, dataStoreViewModel: DataStoreViewModel,
    inAppSubscriptionHelper: MutableState<InAppSubscriptionHelper>
) = PremiumScreen(navController, inAppSubscriptionHelper.value, dataStoreViewModel)

/**
 * Settings receives every data view model plus the auth view model and the toast state, and reads
 * no route arguments.
 */
@Composable
fun settingsContent(
    navController: NavHostController, plantViewModel: PlantViewModel, notesViewModel: NotesViewModel,
    reminderViewModel: ReminderViewModel, mapsViewModel: MapsViewModel, chatViewModel: AIChatViewModel,
    authViewModel: AuthViewModel, dataStoreViewModel: DataStoreViewModel, appToastState: MutableState<AppToastValue>
) = SettingsScreen(
    navController, plantViewModel, notesViewModel, reminderViewModel, mapsViewModel, chatViewModel, authViewModel,
    dataStoreViewModel, appToastState
)

/**
 * From is read with a capital F; the name must match the route's declaration exactly, because
 * bundle keys are case-sensitive.
 */
@Composable
fun communityUserPostContent(navController: NavHostController, communityViewModel: CommunityViewModel, dataStoreViewModel: DataStoreViewModel) =
    CommunityCreatePost(navController, communityViewModel, arg("From"), dataStoreViewModel)

/**
 * The same communityViewModel instance fills both of CommunityCommentScreen's view-model
 * parameters.
 */
@Composable
fun communityCommentContent(communityViewModel: CommunityViewModel, navController: NavHostController) =
    CommunityCommentScreen(navController, communityViewModel, communityViewModel)

// The other user's profile and the follower lists keep their own lists in a view model of their
// own entry (CMUserProfile, CMSearchScreen): the lists shown are filled from communityViewModel's.
@Composable
fun communityUserProfileContent(navController: NavHostController, communityViewModel: CommunityViewModel) =
    CommunityUserProfileScreen(navController, hiltViewModel(), arg("UserId"), communityViewModel)

/**
 * hiltViewModel() resolves against this destination's entry, so each search entry on the back
 * stack has its own instance, cleared when that entry is popped.
 */
@Composable
fun communitySearchContent(navController: NavHostController, communityViewModel: CommunityViewModel) =
    CommunitySearchListScreen(navController, hiltViewModel(), arg("From"), communityViewModel)

@Composable
fun communityFavouriteContent(navController: NavHostController, communityViewModel: CommunityViewModel) =
    CommunityFavouriteScreen(navController, communityViewModel)

@Composable
fun communityProfileContent(navController: NavHostController, communityViewModel: CommunityViewModel) =
    CommunityProfileScreen(navController, communityViewModel)

@Composable
fun communityNotificationContent(navController: NavHostController, communityViewModel: CommunityViewModel) =
    CommunityNotificationScreen(navController, communityViewModel)

@Composable
fun blogsContent(
    navController: NavHostController, liveDataViewModel: FirebaseAppDataViewModel, dataStoreViewModel: DataStoreViewModel,
    blogViewModel: BlogViewModel, appToastState: MutableState<AppToastValue>
) = BlogsScreen(navController, liveDataViewModel, dataStoreViewModel, blogViewModel, appToastState)

/**
 * roomID is read from the route; "" reaches AIChatScreen when the route omits it.
 */
@Composable
fun aiChatContent(
    navController: NavHostController, liveDataViewModel: FirebaseAppDataViewModel, chatViewModel: AIChatViewModel,
    dataStoreViewModel: DataStoreViewModel, appToastState: MutableState<AppToastValue>
) = AIChatScreen(navController, liveDataViewModel, chatViewModel, dataStoreViewModel, arg("roomID"), appToastState)

@Composable
fun chatHistoryContent(navController: NavHostController, chatViewModel: AIChatViewModel, appToastState: MutableState<AppToastValue>) =
    ChatHistoryScreen(navController, chatViewModel, appToastState)

/**
 * folderID and folderName are separate route arguments read independently, so either may be "" if
 * the route omits it.
 */
@Composable
fun folderItemsContent(
    navController: NavHostController, plantViewModel: PlantViewModel, notesViewModel: NotesViewModel,
    dataStoreViewModel: DataStoreViewModel, reminderViewModel: ReminderViewModel
) = FolderItemsScreen(
    navController, plantViewModel, notesViewModel, dataStoreViewModel, reminderViewModel, arg("folderID"), arg("folderName")
)

// PlantSearchScreen's view-model is its own, scoped to this destination.
@Composable
fun plantSearchContent(navController: NavHostController, dataStoreViewModel: DataStoreViewModel, appToastState: MutableState<AppToastValue>) =
    PlantSearchScreen(navController, hiltViewModel(), dataStoreViewModel, appToastState)

@Composable
fun premiumTermsContent(dataStoreViewModel: DataStoreViewModel, navController: NavHostController) =
    PremiumTermsScreen(dataStoreViewModel, navController)
