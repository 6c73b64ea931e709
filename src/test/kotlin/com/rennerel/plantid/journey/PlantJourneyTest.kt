/*
 * Robolectric journey tests that drive the plant features through the Compose test rule: each
 * finds nodes by text or by screen position, clicks them and waits for a page's text.
 * openScannedPlant reaches a plant's details page by scanning, closing the scenario, relaunching
 * and opening the first History entry, so most tests start from stored data. Robolectric shadows
 * supply the light sensor, the permission request and the started activities. The camera tests
 * plug in the CameraDevice shadows, and the @After method unplugs them after every test.
 */
package com.rennerel.plantid.journey

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.onNodeWithContentDescription
import com.rennerel.plantid.CameraDevice
import com.rennerel.plantid.Journey
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.SensorBuilder
import java.io.File

// The plant jobs from the app's start: camera, identification, the details page and what it opens.
class PlantJourneyTest : Journey() {

    // A scan, then the app opened again and the plant opened from History.
    private fun openScannedPlant(color: Int = 0, folder: String? = null) {
        scanFromGallery(color)
        scenario.close()
        // The clock is set to advance on its own again before the relaunch, whatever state the
        // scan left it in.
        rule.mainClock.autoAdvance = true
        launchOnMain()
        // The folder is created only when one is named, and before History is opened, so it exists
        // when a plant is later filed into the garden.
        folder?.let { createFolder(it) }
        rule.onNodeWithText("History").performClick()
        waitFor("Monstera deliciosa")
        // The name can match more than one node; the first match is clicked.
        rule.onAllNodesWithText("Monstera deliciosa")[0].performClick()
        waitFor("SCIENTIFIC CLASSIFICATION")
    }

    private fun tap(text: String) {
        // Scrolling first brings a row that lies below the visible part of the long details page
        // on screen before the click.
        rule.onNodeWithText(text).performScrollTo().performClick()
    }

    // The stand-in camera streams its scene to CameraX: the flash button lights its torch and puts it out, and the
    // shutter's photo is identified and its details open.
    @Test
    @Config(shadows = [CameraDevice.Session::class, CameraDevice.Frame::class, CameraDevice.Display::class])
    fun aCameraPhotoIsIdentifiedAndTheFlashLightsTheTorch() {
        // CameraX answers on the main thread from its own threads, so the main looper turns while waiting for it.
        val waitForCamera = { state: () -> Boolean -> rule.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); state() } }
        // The flash button is found by position: of the clickable nodes whose top is within 100 px
        // of the root, the one furthest right; with buttons at left 0 and 300, the one at 300 is
        // clicked.
        val flash = { clickNode(rule.onAllNodes(hasClickAction()).fetchSemanticsNodes().filter { it.boundsInRoot.top < 100 }.maxBy { it.boundsInRoot.left }) }
        // Plugged in before the camera screen opens, so CameraX finds the device when it binds.
        CameraDevice.plugIn(context)
        openCamera()
        waitForCamera { CameraDevice.streaming }
        // Each tap toggles the torch, so two taps check it going on and then off.
        flash()
        waitForCamera { CameraDevice.torch }
        flash()
        waitForCamera { !CameraDevice.torch }
        byHand("SCIENTIFIC CLASSIFICATION") { rule.onNodeWithText("Capture").performClick() }
    }

    // With no camera plugged in CameraX binds no use case, so the shutter's capture fails: the failure dialog shows
    // and the camera screen stays open.
    @Test
    fun theShutterWithoutACameraShowsTheFailureDialog() {
        openCamera()
        rule.onNodeWithText("Capture").performClick()
        waitFor("Plant not identified")
        rule.onNodeWithText("Ok").performClick()
        // Waits for the dialog to close before checking the screen behind it.
        rule.waitUntil(5_000) { !shows("Plant not identified") }
        assertTrue(shows("Album"))
    }

    // CameraX keeps its camera list for the process: a later test's camera screen must not find the stand-in.
    @After
    fun unplugTheCamera() = CameraDevice.unplug()

    @Test
    fun snapTipsOpenFromTheCameraAndGoBack() {
        openCamera()
        rule.onNodeWithText("Snap Tip").performClick()
        waitFor("Snap Tips")
        rule.onNodeWithText("Got it").performClick()
        // "Album" is on the camera screen, so seeing it shows that Got it returned there.
        waitFor("Album")
    }

    @Test
    fun aFailedIdentificationShowsTheFailureDialog() {
        // The identification backend cannot be reached.
        val backend = System.setProperty("plantid.plantBaseUrl", "http://127.0.0.1:1/")
        // The old property value is put back in finally, so later tests keep their backend even if
        // this one fails.
        try {
            scanFromGallery(until = "Plant not identified")
            rule.onNodeWithText("Ok").performClick()
            // Lets the dialog's dismissal run before the screen behind it is checked.
            rule.mainClock.advanceTimeBy(1_000)
            assertTrue(shows("Album"))
        } finally {
            System.setProperty("plantid.plantBaseUrl", backend)
        }
    }

    @Test
    fun aFreeUserPastTheFreeScansIsOfferedPremium() {
        // The count of 3 is stored before launch, so the app reads it at start.
        store { savePlantScanCountState(3) }
        launchOnMain()
        // The scan button is the bottom clickable whose top is highest on screen.
        clickNode(bottomClickables().minBy { it.boundsInRoot.top })
        waitFor("Start Premium Now")
    }

    @Test
    fun anAlternativeOpensAndGoesIntoAGardenFolder() {
        openScannedPlant(folder = "Shelf")
        tap("Alternatives")
        waitFor("Ficus lyrata")
        rule.onNodeWithText("Ficus lyrata").performClick()
        waitFor("Add To My Garden")
        tap("Add To My Garden")
        waitFor("Choose Folder")
        // "Shelf" can match more than one node; the last match is clicked as the folder's row.
        rule.onAllNodesWithText("Shelf", substring = true).onLast().performClick()
        waitFor("Added to My Garden")
        // The folder lists it under the alternative's name.
        repeat(3) { back() }
        waitFor("My Garden")
        rule.onNodeWithText("My Garden").performClick()
        waitFor("Shelf")
        rule.onNodeWithText("Shelf", substring = true).performClick()
        waitFor("Ficus lyrata")
    }

    @Test
    fun theHealthCheckShowsTheReport() {
        openScannedPlant(color = Color.GREEN)
        tap("Check Health")
        waitFor("Woohoo")
        waitFor("UnHealthy")
        // Opening the LEAF SPOT row shows its treatment and prevention text.
        rule.onNodeWithText("LEAF SPOT").performScrollTo().performClick()
        waitFor("Spray a Bacillus subtilis-based biofungicide.")
        assertTrue(shows("Give plants room instead of crowding them together."))
    }

    @Test
    fun theLightMeterShowsTheSensorReading() {
        val manager = context.getSystemService(SensorManager::class.java)!!
        // The sensor is registered before the meter opens, so getDefaultSensor can find it.
        shadowOf(manager).addSensor(SensorBuilder.newBuilder().setType(Sensor.TYPE_LIGHT).build())
        openScannedPlant()
        tap("Check Light Meter")
        waitFor("lux")
        val sensor = manager.getDefaultSensor(Sensor.TYPE_LIGHT)!!
        // A single reading of 850 lux is sent to the registered listeners, and the screen must
        // show that number.
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, floatArrayOf(850f)).build())
        waitFor("850")
    }

    @Test
    fun aPlantIsSharedWithItsPhoto() {
        openScannedPlant()
        rule.onNodeWithContentDescription("more").performClick()
        rule.onNodeWithText("Share plant").performClick()
        // The send intent carries the plant's photo through the app's FileProvider.
        var send: Intent? = null
        rule.waitUntil(20_000) {
            // nextStartedActivity removes each intent it returns, so intents that are not
            // ACTION_SEND are skipped, and the ?: keeps a send already found when a later poll
            // returns null.
            send = shadowOf(activity).nextStartedActivity?.takeIf { it.action == Intent.ACTION_SEND } ?: send
            send != null
        }
        val photo = send!!.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.rennerel.plantid.fileprovider", photo.authority)
        assertEquals("shared_image.png", photo.lastPathSegment)
        // Decoding the cached file checks that it holds a 64-pixel-wide bitmap, not just a file
        // with the right name.
        assertEquals(64, BitmapFactory.decodeFile(File(context.cacheDir, "images/shared_image.png").path).width)
    }

    @Test
    fun aDeletedPlantLeavesHistory() {
        openScannedPlant()
        rule.onNodeWithContentDescription("more").performClick()
        rule.onNodeWithText("Remove From History").performClick()
        rule.onNodeWithText("Yes,Delete").performClick()
        waitFor("No scanned plants")
    }

    @Test
    fun aDeniedCameraPermissionShowsWhyItIsNeeded() {
        // With the scan count at 0 the scan button asks for the camera permission, unlike the
        // premium test, where it is 3.
        store { savePlantScanCountState(0) }
        launchOnMain()
        clickNode(bottomClickables().minBy { it.boundsInRoot.top })
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions.single())
        // The denial is delivered on the main thread once the UI is idle.
        rule.runOnIdle { activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED)) }
        waitFor("Camera Permission Required")
        rule.onNodeWithText("NO, THANKS!").performClick()
        rule.waitUntil(5_000) { !shows("Camera Permission Required") }
        // "New Folder" shows that the main screen is back after the dialog closes.
        assertTrue(shows("New Folder"))
    }
}
