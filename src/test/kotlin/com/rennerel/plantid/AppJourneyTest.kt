package com.rennerel.plantid

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.Notification
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.net.ConnectivityManager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.rennerel.plantid.activity.MainActivity
import com.rennerel.plantid.utils.DataStorePreferenceHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration
import standin.server.main as startStandIns

// The app's main jobs from its start.
class AppJourneyTest : Journey() {

    @Test
    fun firstLaunchOnboardsAGuestOntoTheMainScreen() {
        launch(onBoarded = false)
        waitFor("Get Started")
        rule.onNodeWithText("Get Started").performClick()
        waitFor("Continue as user")
        rule.onNodeWithText("Continue as user").performClick()
        waitFor("New Folder")
        assertTrue(FirebaseAuth.getInstance().currentUser!!.isAnonymous)
        // The restore made the General folder; the flag now sends the next start straight to the main screen.
        assertTrue(shows("General"))
        assertTrue(store { readOnBoardingState().first() })
    }

    @Test
    fun tabsAndTopBarShortcutsOpenTheirScreens() {
        launchOnMain()
        rule.onNodeWithText("History").performClick()
        waitFor("No scanned plants")
        rule.onNodeWithText("Community").performClick()
        waitFor("What's on your mind?")
        listOf("Notifications", "Favourites", "Complete your profile").forEachIndexed { i, title ->
            topIcon(i)
            waitFor(title)
            back()
            waitFor("What's on your mind?")
        }
        rule.onNodeWithText("My Garden").performClick()
        waitFor("New Folder")
        topIcon(2)
        waitFor("Upgrade to Premium")
        back()
        waitFor("New Folder")
        // The map is a premium tab: a free user gets the offer.
        rule.onNodeWithText("Map").performClick()
        waitFor("Start Premium Now")
        // With premium set by the test itself, the tab opens the map (its pins are shared by all users).
        back()
        waitFor("New Folder")
        store { savePremiumUser(true) }
        rule.onNodeWithText("Map").performClick()
        rule.mainClock.advanceTimeBy(1_000)
        assertFalse(shows("Start Premium Now") || shows("New Folder"))
    }

    @Test
    fun aNewFolderShowsInMyGardenAndOpens() {
        launchOnMain()
        createFolder("Balcony")
        rule.onNodeWithText("Balcony").performClick()
        waitFor("No plants added")
    }

    // The keyboard's Done saves no blank name, and a name with "&" and "#" reaches the folder whole.
    @Test
    fun aFolderNamedFromTheKeyboardOpensUnderItsWholeName() {
        launchOnMain()
        rule.onNodeWithText("New Folder").performClick()
        waitFor("Add Folder Name")
        val name = rule.onAllNodes(hasSetTextAction())[0]
        name.performTextInput("  ")
        name.performImeAction()
        rule.waitForIdle()
        assertTrue(shows("Add Folder Name"))
        name.performTextReplacement("Herbs & Co #2")
        name.performImeAction()
        waitFor("Herbs & Co #2")
        rule.onNodeWithText("Herbs & Co #2").performClick()
        waitFor("No plants added")
        rule.waitUntil(5_000) { !shows("New Folder") }
        assertTrue(shows("Herbs & Co #2"))
    }

    @Test
    fun aGalleryPhotoIsIdentifiedAndItsDetailsShown() = scanFromGallery()

    @Test
    fun aScannedPlantGoesFromHistoryIntoAGardenFolderAndGetsAReminder() {
        shadowOf(context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        fileScanInto("Windowsill")
        // The row's button now says the plant is in the garden, and the folder lists it under the identified name.
        rule.waitUntil(20_000) { rule.onAllNodesWithText("My Garden").fetchSemanticsNodes().size == 2 }
        rule.onAllNodesWithText("My Garden").onLast().performClick()
        waitFor("Windowsill")
        rule.onNodeWithText("Windowsill").performClick()
        waitFor("Monstera deliciosa")
        // A watering reminder for it, from the reminders list: plant, category, then save.
        back()
        waitFor("New Folder")
        topIcon(0)
        waitFor("No reminders set")
        topIcon(1)
        waitFor("Save Reminder")
        rule.onAllNodesWithText("Select")[0].performClick()
        waitFor("Monstera deliciosa")
        rule.onAllNodesWithText("Monstera deliciosa")[0].performClick()
        waitFor("Save Reminder")
        rule.onAllNodesWithText("Select")[0].performClick()
        waitFor("Watering")
        rule.onNodeWithText("Watering").performClick()
        waitFor("Save Reminder")
        rule.onNodeWithText("Save Reminder").performClick()
        waitFor("Watering · Every 1 Days")
        // The alarm is set; when it goes off, the receiver posts the notification.
        val alarm = shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms.single()
        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        val posted = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals("Time for watering: Monstera deliciosa", posted.single().extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun theAiAnswersAQuestionInTheChat() {
        // DataStore is one per process: other tests' questions count against the free ones.
        store { saveInt(DataStorePreferenceHelper.freeInputCount, 0) }
        launchOnMain()
        topIcon(1)
        waitFor("Write a prompt")
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("How often should I water a snake plant?")
        // The send button is the last icon of the input row, at the bottom right.
        clickNode(bottomClickables().maxBy { it.boundsInRoot.right })
        rule.waitUntil(20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            shows("Snake")
        }
    }

    @Test
    fun aNewCommunityMemberSetsUpAProfileAndPosts() {
        launchOnMain()
        rule.onNodeWithText("Community").performClick()
        waitFor("What's on your mind?")
        // Posting asks for a community profile first: a name, then the bio and photo pages are skipped.
        rule.onNodeWithText("What's on your mind?").performClick()
        waitFor("Go ahead")
        rule.onNodeWithText("Go ahead").performClick()
        waitFor("Username")
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("Gardener1")
        rule.onNodeWithText("Next").performClick()
        waitFor("Enter your bio")
        rule.onAllNodesWithText("Skip")[0].performClick()
        waitFor("Add photo")
        rule.onAllNodesWithText("Skip")[0].performClick()
        waitFor("Your profile is complete!")
        rule.waitUntil(10_000) { !shows("Your profile is complete!") }
        rule.onNodeWithText("What's on your mind?").performClick()
        waitFor("Create post")
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("My monstera has a new leaf")
        rule.onNodeWithText("Post").performClick()
        waitFor("Your post was created successfully")
        // The profile lists the member's own posts.
        topIcon(2)
        waitFor("My monstera has a new leaf")
    }

    @Test
    fun losingTheConnectionShowsTheOfflineDialogUntilItIsBack() {
        launchOnMain()
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        val connectivity = shadowOf(manager)
        val online = manager.activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        rule.mainClock.advanceTimeBy(2_000)
        waitFor("Something went wrong!")
        connectivity.setActiveNetworkInfo(online)
        rule.mainClock.advanceTimeBy(2_000)
        rule.waitUntil(5_000) { !shows("Something went wrong!") }
    }
}
