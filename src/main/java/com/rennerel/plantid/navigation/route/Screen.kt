/*
 * Declares every navigation destination as a singleton whose route string is the pattern a
 * navigation graph matches, with {name} placeholders for arguments. Objects that take arguments
 * also have a builder method that fills the same placeholders with concrete values. The builder's
 * literal text must stay identical to the pattern, or the built route will not match. Only the
 * folder builder encodes its input; the other builders insert values as given.
 */
package com.rennerel.plantid.navigation.route

import android.net.Uri

/**
 * route is the registration pattern; for argument-free screens it is also the exact string to
 * navigate to.
 */
sealed class Screen(val route: String) {
    data object MapScreen : Screen("MapScreen")
    data object CommunityScreen : Screen("CommunityScreen")
    /**
     * {From} is a required path segment, and no builder exists here, so callers must construct the
     * concrete path themselves.
     */
    data object CommunitySearchScreen : Screen("community_search_screen/{From}")
    data object CommunityNotificationScreen : Screen("community_notification_screen")
    data object CommunityFavourite : Screen("community_favourite_screen")
    data object CommunityComment : Screen("community_comment_screen/{From}")
    /**
     * The user id fills the final path segment, for example community_user_profile_screen/abc.
     */
    data object CommunityUserProfile : Screen("community_user_profile_screen/{UserId}")
    data object CommunityUserPost : Screen("community_user_post_screen/{From}")
    data object CommunityProfileScreen : Screen("community_profile_screen")
    data object MyGardenScreen : Screen("MyGardenScreen")
    data object SettingsScreen : Screen("SettingsScreen")
    data object AIChatScreen : Screen("ai_chat_screen?roomID={roomID}"){
        /**
         * Example: passRoomID("42") yields "ai_chat_screen?roomID=42".
         */
        fun passRoomID(roomID: String) = "ai_chat_screen?roomID=${roomID}"
    }
    data object PlantSearchScreen : Screen("plant_search_screen")
    data object MapPlantScreen : Screen("map_plant_screen")
    data object PlantIdentifyLoadingScreen : Screen("plantidentify_screen?eventNav={eventNav}"){
        /**
         * Example: eventNav("home") yields "plantidentify_screen?eventNav=home", replacing the
         * placeholder with the given value.
         */
        fun eventNav(eventNav: String) = "plantidentify_screen?eventNav=${eventNav}"
    }
    data object SeeAlternativeScreen : Screen("see_alternative_screen?eventNav={eventNav},historyId={historyId}"){
        /**
         * The parameter order (historyId, then eventNav) is the reverse of the order in the route,
         * so positional calls must follow this signature.
         */
        fun eventNav(
            historyId: String,
            eventNav: String,
        ) = "see_alternative_screen?eventNav=${eventNav},historyId=${historyId}"
    }
    data object AlternativeDetailsScreen : Screen("alternative_details_screen?alt_plantId={alt_plantId},historyId={historyId}"){
        /**
         * Example: passAltPlantId("7", "h1") yields
         * "alternative_details_screen?alt_plantId=7,historyId=h1".
         */
        fun passAltPlantId(altPlantId: String, historyId: String) = "alternative_details_screen?alt_plantId=${altPlantId},historyId=${historyId}"
    }
    data object RemindersCatScreen : Screen("reminders_cat_screen")
    data object AddReminderScreen : Screen("add_reminder_screen?gardenId={gardenId},editId={editId}"){
        /**
         * Despite its name, this fills both gardenId and editId.
         */
        fun passPlantId(gardenId: String, editId:String) = "add_reminder_screen?gardenId=${gardenId},editId=${editId}"
    }
    data object AllRemindersScreen : Screen("all_reminders_screen")
    data object NotesScreen : Screen("notes_screen?gardenId={gardenId}"){
        /**
         * Only gardenId is substituted; the result has the same shape as the pattern above.
         */
        fun passPlantId(gardenId: String) = "notes_screen?gardenId=${gardenId}"
    }
    data object HistoryScreen : Screen("HistoryScreen")
    data object MainScreen : Screen("main_screen")
    data object CameraScreen : Screen("camera_screen?eventNav={eventNav}"){
        fun eventNav(eventNav: String) = "camera_screen?eventNav=${eventNav}"
    }
    data object PlantDetailsScreen : Screen("plantdetails_screen?route={route},altId={altId},eventNav={eventNav}"){
        /**
         * Example: passRoute("home", "3", "scan") yields
         * "plantdetails_screen?route=home,altId=3,eventNav=scan".
         */
        fun passRoute(route: String, altId: String,eventNav:String) = "plantdetails_screen?route=${route},altId=${altId},eventNav=${eventNav}"
    }
    data object HealthyPlantScreen : Screen("healthy_plant_screen?navFrom={navFrom},altId={altId}"){
        fun passRoute(navFrom: String,altId:String) = "healthy_plant_screen?navFrom=${navFrom},altId=${altId}"
    }
    data object SplashScreen : Screen("splash_screen")
    data object OnBoardingScreen : Screen("onboarding_screen")
    data object BlogDetailsScreen : Screen("blogdetails_screen?blogId={blogId}"){
        fun passBlogId(blogId: String) = "blogdetails_screen?blogId=${blogId}"
    }
    data object PremiumScreen : Screen("premium_screen")
    data object PremiumTermsScreen : Screen("premium_terms_screen")
    data object LightMeterScreen : Screen("lightmeter_screen")
    data object PlantHealthScreen : Screen("planthealth_screen?navFrom={navFrom},altId={altId}"){
        /**
         * Fills navFrom then altId, in the same order and text as the pattern.
         */
        fun passPlantId(navFrom: String,altId:String) = "planthealth_screen?navFrom=${navFrom},altId=${altId}"
    }
    data object PlantNameScreen : Screen("plant_name_screen")
    data object SnapTipsScreen : Screen("snaptips_screen")
    data object TouScreen : Screen("tou_screen?tag_route={tag_route}") {
        /**
         * Fills the tag_route placeholder with tagRoute.
         */
        fun passRoute(tagRoute: String) = "tou_screen?tag_route=${tagRoute}"
    }
    data object FAQsScreen : Screen("faqs_screen")
    data object ChatHistoryScreen : Screen("chat_history_screen")
    data object BlogsScreen : Screen("BlogsScreen")
    /**
     * folderName goes into the route URI-encoded, next to folderID.
     */
    data object FolderItemsScreen : Screen("folder_items_screen?folderID={folderID},folderName={folderName}") {
        /**
         * Uri.encode turns folderName "Ferns, Ivy" into "Ferns%2C%20Ivy", so a comma in the name
         * cannot look like a separator. folderID is inserted without encoding.
         */
        fun passFolderID(folderID: String, folderName: String) =
            "folder_items_screen?folderID=${folderID},folderName=${Uri.encode(folderName)}"
    }
}
