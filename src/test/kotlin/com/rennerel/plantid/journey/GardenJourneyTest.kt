/*
 * Drives the garden side of the app through its Compose screens on Robolectric: the History list,
 * folders, garden plants and their notes, reminders and their alarms, the rating prompt, the
 * premium gate and the Plant Map. Most journeys start the same way: a gallery scan, then its
 * scenario is closed and the clock set to advance on its own again before `launchOnMain` or
 * `fileScanInto` carries on. Menu icons carry no text, so `rowMenus`, `folderMenu` and `sortBy`
 * pick clickable nodes by their size and their distance from the window's right edge in root
 * pixels. Checks read the UI, the shadowed AlarmManager and LocationManager, and intents the
 * activity started.
 */
package com.rennerel.plantid.journey

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.android.billingclient.api.BillingClient
import com.rennerel.plantid.Journey
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// Robolectric loops forever measuring a text field in a platform-width dialog on screens wider than 320 dp
// (robolectric/robolectric#8460), so these journeys run on a 320 dp wide screen.
@Config(qualifiers = "w320dp-h800dp")
class GardenJourneyTest : Journey() {

    // The app's database outlives a test in this JVM: each journey starts with none.
    @Before
    fun noDatabase() {
        // Deleting a database that does not exist just returns false, so the first test in the JVM
        // needs no guard.
        context.deleteDatabase("plant_database")
    }

    /**
     * Read on every call, in pixels, the same units as `boundsInRoot`, so the right-edge filters
     * below follow the laid-out window.
     */
    private fun width() = activity.window.decorView.width

    // The rows' menu icons (no text, 22 dp square, at the right end of each row), top to bottom.
    private fun rowMenus() = rule.onAllNodes(hasClickAction(), useUnmergedTree = true).fetchSemanticsNodes()
        .filter { it.boundsInRoot.width in 10f..30f && it.boundsInRoot.top > 60f && it.boundsInRoot.right > width() - 40f }
        .sortedBy { it.boundsInRoot.top }

    /**
     * The top of the highest node with this text, from the unmerged tree; `minOf` throws when no
     * node matches, so it is only called while the text is on screen.
     */
    private fun top(text: String) = rule.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes()
        .minOf { it.boundsInRoot.top }

    // Sorts the History list and waits until the renamed "Aloe" row is first, or not.
    private fun sortBy(option: String, aloeFirst: Boolean) {
        // The sort control is the one clickable whose right edge is within 20 px of the window's
        // and whose top lies between 50 and 60; `single` throws on no match or on several.
        clickNode(rule.onAllNodes(hasClickAction()).fetchSemanticsNodes().single { it.boundsInRoot.right > width() - 20f && it.boundsInRoot.top in 50f..60f })
        waitFor(option)
        rule.onNodeWithText(option).performClick()
        // For example, with "Aloe" at top 300 and "Monstera deliciosa" at 150, the comparison is
        // false, which satisfies `aloeFirst = false`.
        rule.waitUntil(5_000) { (top("Aloe") < top("Monstera deliciosa")) == aloeFirst }
    }

    /**
     * Both rows come from the same photo, so they differ only by the name given to one of them and
     * by their order.
     */
    @Test
    fun historyIsSearchedSortedRenamedAndDeleted() {
        // Two scans of the same photo: the older one is renamed to "Aloe".
        repeat(2) {
            scanFromGallery()
            // Each scan's scenario is closed before the next scan, so `launchOnMain` later starts
            // a fresh activity.
            scenario.close()
            rule.mainClock.autoAdvance = true
        }
        launchOnMain()
        rule.onNodeWithText("History").performClick()
        rule.waitUntil(20_000) { rule.onAllNodesWithText("Add to Garden").fetchSemanticsNodes().size == 2 }
        // Newest first by default, so the second menu from the top belongs to the older scan.
        clickNode(rowMenus()[1])
        waitFor("Edit Name")
        rule.onNodeWithText("Edit Name").performClick()
        waitFor("Save")
        // The dialog's field is the last text field; index 0 is the search field.
        rule.onAllNodes(hasSetTextAction()).onLast().performTextReplacement("Aloe")
        rule.onNodeWithText("Save").performClick()
        waitFor("Aloe")
        // The search shows the matching row only.
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("alo")
        // The count of "Add to Garden" buttons is the number of rows: 1 while "alo" filters them.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Add to Garden").fetchSemanticsNodes().size == 1 }
        assertTrue(shows("Aloe"))
        // An empty query brings both rows back before the sorts are checked.
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement("")
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Add to Garden").fetchSemanticsNodes().size == 2 }
        // Newest first by default; A–Z, Z–A and A–Z again by name; then newest again.
        assertTrue(top("Aloe") > top("Monstera deliciosa"))
        sortBy("AtoZ", aloeFirst = true)
        sortBy("ZtoA", aloeFirst = false)
        // A–Z after Z–A shows the order really flips back rather than sticking after the first
        // choice.
        sortBy("AtoZ", aloeFirst = true)
        sortBy("Newest", aloeFirst = false)
        // Removing the renamed plant leaves the other one.
        clickNode(rowMenus()[1])
        waitFor("Remove from History")
        rule.onNodeWithText("Remove from History").performClick()
        // The button's text has no space after the comma, and it must match exactly.
        waitFor("Yes,Delete")
        rule.onNodeWithText("Yes,Delete").performClick()
        rule.waitUntil(5_000) { !shows("Aloe") }
        assertEquals(1, rule.onAllNodesWithText("Add to Garden").fetchSemanticsNodes().size)
    }

    // A scanned plant filed from History into a new folder; ends on My Garden.
    private fun scanIntoFolder(folder: String) {
        fileScanInto(folder)
        // The flow ends with two "My Garden" nodes on screen; the last of them is clicked.
        rule.waitUntil(20_000) { rule.onAllNodesWithText("My Garden").fetchSemanticsNodes().size == 2 }
        rule.onAllNodesWithText("My Garden").onLast().performClick()
        waitFor(folder)
    }

    // A folder's "more" icon (12 dp, under its name).
    private fun folderMenu() = clickNode(rule.onAllNodes(hasClickAction(), useUnmergedTree = true).fetchSemanticsNodes()
        .single { it.boundsInRoot.width in 8f..16f })

    @Test
    fun aFolderIsRenamedAndDeletedWithItsPlants() {
        scanIntoFolder("Porch")
        waitFor("Plant 1")
        // `folderMenu` uses `single`, so exactly one folder may be on screen when it is called.
        folderMenu()
        waitFor("Rename Folder")
        rule.onNodeWithText("Rename Folder").performClick()
        waitFor("Change")
        rule.onAllNodes(hasSetTextAction()).onLast().performTextReplacement("Patio")
        rule.onNodeWithText("Change").performClick()
        waitFor("Patio")
        assertFalse(shows("Porch"))
        folderMenu()
        waitFor("Delete Folder")
        rule.onNodeWithText("Delete Folder").performClick()
        waitFor("also removes the plants")
        rule.onNodeWithText("Delete").performClick()
        rule.waitUntil(5_000) { !shows("Patio") }
        // Its plant went with it: the reminder's plant list is empty.
        shadowOf(context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Top icon 0 opens the reminders list and top icon 1 opens the new-reminder form, as the
        // waits after each show.
        topIcon(0)
        waitFor("No reminders set")
        topIcon(1)
        waitFor("Save Reminder")
        // The first Select is the plant picker; "No plants added" there proves the folder's plant
        // was removed along with it.
        rule.onAllNodesWithText("Select")[0].performClick()
        waitFor("No plants added")
        // Idling first makes sure a list that is still loading cannot make the negative assertion
        // pass too early.
        rule.waitForIdle()
        assertFalse(shows("Monstera deliciosa"))
    }

    @Test
    fun aGardenPlantIsRenamedAndRemovedFromTheGarden() {
        scanIntoFolder("Shelf")
        rule.onNodeWithText("Shelf").performClick()
        waitFor("No reminder set")
        // With a single plant in the folder, the first row menu is its own.
        clickNode(rowMenus()[0])
        waitFor("Edit Name")
        rule.onNodeWithText("Edit Name").performClick()
        waitFor("Save")
        rule.onAllNodes(hasSetTextAction()).onLast().performTextReplacement("Cheese plant")
        rule.onNodeWithText("Save").performClick()
        waitFor("Cheese plant")
        clickNode(rowMenus()[0])
        waitFor("Remove from Garden")
        rule.onNodeWithText("Remove from Garden").performClick()
        waitFor("Yes, Remove")
        rule.onNodeWithText("Yes, Remove").performClick()
        waitFor("No plants added")
        // The scan in History can be added to the garden again.
        back()
        // Back lands on My Garden, recognised by its "New Folder" entry.
        waitFor("New Folder")
        rule.onNodeWithText("History").performClick()
        waitFor("Add to Garden")
    }

    @Test
    fun notesOfAGardenPlantAreAddedEditedAndDeleted() {
        scanIntoFolder("Desk")
        rule.onNodeWithText("Desk").performClick()
        waitFor("No reminder set")
        clickNode(rowMenus()[0])
        waitFor("Add Notes")
        rule.onNodeWithText("Add Notes").performClick()
        waitFor("any notes")
        rule.onNodeWithText("Add Note").performClick()
        waitFor("Add Your Notes Here!")
        rule.onAllNodes(hasSetTextAction()).onLast().performTextInput("Turn it weekly")
        rule.onNodeWithText("Save").performClick()
        waitFor("Turn it weekly")
        assertFalse(shows("Add Your Notes Here!"))
        // The note's menu: the small icon at the right of its card.
        clickNode(rowMenus().last())
        waitFor("Edit")
        rule.onNodeWithText("Edit").performClick()
        waitFor("Edit Note")
        rule.onAllNodes(hasSetTextAction()).onLast().performTextReplacement("Turn it monthly")
        rule.onNodeWithText("Save").performClick()
        waitFor("Turn it monthly")
        assertFalse(shows("Edit Note") || shows("Turn it weekly"))
        clickNode(rowMenus().last())
        waitFor("Delete")
        rule.onNodeWithText("Delete").performClick()
        waitFor("Delete Note")
        // After the menu's Delete, the dialog adds its own "Delete" button; `onLast` takes that
        // button rather than the title or the menu item.
        rule.onAllNodesWithText("Delete").onLast().performClick()
        waitFor("any notes")
        assertFalse(shows("Delete Note") || shows("Turn it monthly"))
    }

    // From the reminders list: a new reminder of the given task for the garden's plant.
    private fun addReminder(task: String) {
        topIcon(1)
        waitFor("Save Reminder")
        // The first Select opens the plant list. Once a plant is picked its Select shows the
        // plant's name, so the second `[0]` hits the task picker.
        rule.onAllNodesWithText("Select")[0].performClick()
        waitFor("Monstera deliciosa")
        rule.onAllNodesWithText("Monstera deliciosa")[0].performClick()
        waitFor("Save Reminder")
        rule.onAllNodesWithText("Select")[0].performClick()
        waitFor(task)
        rule.onNodeWithText(task).performClick()
        waitFor("Save Reminder")
        rule.onNodeWithText("Save Reminder").performClick()
        // The row shows the task with the default interval of 1 day, which proves the reminder was
        // saved.
        waitFor("$task · Every 1 Days")
    }

    @Test
    fun aReminderIsEditedToAnEarlierTimeAndDeleted() {
        shadowOf(context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        scanIntoFolder("Sill")
        topIcon(0)
        waitFor("No reminders set")
        addReminder("Watering")
        clickNode(rowMenus()[0])
        waitFor("Edit Reminder")
        rule.onNodeWithText("Edit Reminder").performClick()
        waitFor("Update Reminder")
        // 00:00 has passed today (once its first minute is over), so the alarm moves to tomorrow.
        while (LocalTime.now() < LocalTime.of(0, 1)) Thread.sleep(1_000)
        rule.onNodeWithText("Set Time").performClick()
        rule.waitForIdle()
        // The two lowest dropdowns are the hour and minute boxes; each gets "00", which is only
        // looked for inside the popup so that other "00" texts are not matched.
        rule.onAllNodesWithContentDescription("Dropdown menu").fetchSemanticsNodes()
            .sortedBy { it.boundsInRoot.top }.takeLast(2).forEach { box ->
                clickNode(box)
                rule.onAllNodes(hasText("00") and hasAnyAncestor(isPopup()))[0].performClick()
            }
        rule.onNodeWithText("Update Reminder").performClick()
        waitFor("At 00:00")
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms
        // `single` asserts that the edit replaced the alarm rather than adding a second one.
        val start = Instant.ofEpochMilli(alarms.single().triggerAtMs).atZone(ZoneId.systemDefault())
        assertEquals(LocalDate.now().plusDays(1), start.toLocalDate())
        // Minutes since midnight: 00:00 gives 0, and 23:59 would give 1439.
        assertEquals(0, start.hour * 60 + start.minute)
        clickNode(rowMenus()[0])
        waitFor("Delete Reminder")
        rule.onNodeWithText("Delete Reminder").performClick()
        waitFor("Yes, Delete")
        rule.onNodeWithText("Yes, Delete").performClick()
        waitFor("No reminders set")
        assertTrue(shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms.isEmpty())
    }

    @Test
    fun theSecondReminderAsksForARatingThatOpensTheStore() {
        shadowOf(context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Counters are seeded so the reminder added below is the second one and no rating has been
        // given yet.
        store { saveAddGardenCountState(1); saveAddReminderCountState(1); saveRatings(false) }
        scanIntoFolder("Desk")
        topIcon(0)
        waitFor("No reminders set")
        addReminder("Watering")
        waitFor("Thank you for using our app!")
        rule.onNodeWithText("happily", substring = true).performClick()
        // `first()` reads the stored flag's current value; the wait ends once tapping the happy
        // choice has stored it as true.
        rule.waitUntil(5_000) { store { readRatings().first() } }
        assertEquals("https://play.google.com/store/apps/details?id=com.rennerel.plantid",
            generateSequence { shadowOf(activity).nextStartedActivity }.first { it.action == Intent.ACTION_VIEW }.dataString)
        assertFalse(shows("Thank you for using our app!"))
    }

    @Test
    fun aFreeUserPastTheFreeRemindersGetsThePremiumScreen() {
        shadowOf(context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The free count is seeded at 3 and the reminder counter at 0; the three reminders added
        // next exhaust it, so the form's icon then leads to the premium screen.
        store { saveFreeReminderCount(3); saveAddReminderCountState(0) }
        scanIntoFolder("Hall")
        topIcon(0)
        waitFor("No reminders set")
        listOf("Watering", "Misting", "Rotating").forEach { addReminder(it) }
        topIcon(1)
        waitFor("Start Premium Now")
    }

    // The scan's details, opened from its History row.
    private fun openScanDetails() {
        rule.onNodeWithText("History").performClick()
        waitFor("Add to Garden")
        rule.onAllNodesWithText("Monstera deliciosa")[0].performClick()
        waitFor("SCIENTIFIC CLASSIFICATION")
    }

    // A premium user (the store keeps a purchase, found at start) with location permission taps "Add to Plant Map" on a scan's details, the device's location on or off.
    private fun addScanToPlantMap(locationOn: Boolean) {
        scanFromGallery()
        scenario.close()
        rule.mainClock.autoAdvance = true
        BillingClient.keepPurchase("com.rennerel.plantid.yearly")
        // The device is at a spot of its own, so the pin is told apart from other users' pins.
        shadowOf(context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The fix is stamped with the current time so it counts as a fresh location.
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 47.0707; longitude = 15.4395; time = System.currentTimeMillis() }
        shadowOf(context.getSystemService(LocationManager::class.java)).apply {
            // Only the location switches follow `locationOn`; the same location is simulated in
            // both cases.
            setLocationEnabled(locationOn)
            setProviderEnabled(LocationManager.GPS_PROVIDER, locationOn)
            simulateLocation(here)
        }
        launchOnMain()
        openScanDetails()
        // The button shows once the scan's row is read.
        waitFor("Add to Plant Map")
        // The button can lie below the visible part of the details, so it is scrolled into view
        // before the click.
        rule.onNodeWithText("Add to Plant Map").performScrollTo().performClick()
    }

    @Test
    fun withLocationOffAddingToThePlantMapAsksToTurnItOnInTheSettings() {
        addScanToPlantMap(locationOn = false)
        rule.waitForIdle()
        // With location off, the tap leaves a pending IntentSender request; sending it starts the
        // activity checked next.
        shadowOf(activity).lastIntentSenderRequest.send()
        // The settings activity is read from the application's shadow, where the sent request
        // records it.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(context as Application).nextStartedActivity.action)
    }

    @Test
    fun aPremiumUserPinsAScanOnThePlantMapAndRemovesIt() {
        addScanToPlantMap(locationOn = true)
        waitFor("Successfully added the plant to Plant map")
        waitFor("Remove from Plant Map")
        back()
        waitFor("Add to Garden")
        rule.onNodeWithText("Map").performClick()
        // The pin is labelled with the simulated coordinates to four decimals, which sets it apart
        // from other users' pins.
        waitFor("47.0707, 15.4395")
        rule.onNodeWithText("47.0707, 15.4395").performClick()
        waitFor("SCIENTIFIC CLASSIFICATION")
        back()
        openScanDetails()
        waitFor("Remove from Plant Map")
        rule.onNodeWithText("Remove from Plant Map").performScrollTo().performClick()
        waitFor("Successfully removed the plant from Plant map")
        waitFor("Add to Plant Map")
        back()
        waitFor("Add to Garden")
        rule.onNodeWithText("Map").performClick()
        // Idling first lets the map finish loading before the assertion that the pin is gone.
        rule.waitForIdle()
        assertFalse(shows("47.0707, 15.4395"))
    }

    @Test
    fun thePlantSearchCardOfMyGardenOpensThePlantSearch() {
        launchOnMain()
        // No scan is needed; the card sits on the first screen after launch.
        rule.onNodeWithText("Explore Favourites", substring = true).performClick()
        waitFor("Search plant")
        assertFalse(shows("New Folder"))
    }
}
