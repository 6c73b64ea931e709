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
import androidx.compose.ui.test.performTextInput
import androidx.core.content.FileProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.android.billingclient.api.BillingClient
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
import org.junit.Before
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

// What the journey tests share: the app's jobs from its start: the real MainActivity, Application, Hilt graph, Room, DataStore and the stand-ins.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
abstract class Journey {

    companion object {
        @BeforeClass
        @JvmStatic
        fun servers() = startStandIns(emptyArray())
    }

    @get:Rule
    val rule = createEmptyComposeRule()

    protected val context = ApplicationProvider.getApplicationContext<Context>()

    protected fun shows(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    protected fun waitFor(text: String) = rule.waitUntil(20_000) { shows(text) }

    // The icons of the top bar, left to right (they carry no text; some show once their data is read).
    protected fun topIcon(index: Int) {
        val icons = {
            rule.onAllNodes(hasClickAction(), useUnmergedTree = true).fetchSemanticsNodes()
                .filter { it.boundsInRoot.width > 0 && it.boundsInRoot.bottom <= 56f }.sortedBy { it.boundsInRoot.left }
        }
        rule.waitUntil(5_000) { icons().size > index }
        clickNode(icons()[index])
    }

    // The clickable nodes in the bottom fifth of the screen (the scan button, the bottom bar, the chat's input row).
    protected fun bottomClickables() = rule.onAllNodes(hasClickAction(), useUnmergedTree = true).fetchSemanticsNodes()
        .filter { it.boundsInRoot.width > 0 && it.boundsInRoot.bottom > activity.window.decorView.height * 0.8f }

    protected fun clickNode(node: SemanticsNode) = rule.runOnIdle { node.config[SemanticsActions.OnClick].action?.invoke() }

    protected fun back() = rule.runOnIdle { activity.onBackPressedDispatcher.onBackPressed() }

    protected lateinit var activity: MainActivity

    protected lateinit var scenario: ActivityScenario<MainActivity>

    // DataStore (one per process) runs an edit's transform in the caller's context, often the main thread: the
    // main looper keeps turning while the test waits, so an edit the app left queued there finishes first.
    protected fun <T> store(block: suspend DataStorePreferenceHelper.() -> T): T {
        val job = CoroutineScope(Dispatchers.IO).async { DataStorePreferenceHelper(context).block() }
        while (!job.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return runBlocking { job.await() }
    }

    // FileProvider keeps its roots for the process, while each Robolectric test has its own files and cache folders.
    @Before
    fun freshFileRoots() = FileProvider::class.java.getDeclaredField("sCache").run {
        isAccessible = true
        (get(null) as MutableMap<*, *>).clear()
    }

    // The app's pending edits finish before the next test resets the main looper under them; every test starts unpaid,
    // with no purchase kept by the billing stand-in.
    @After
    fun settle() {
        if (::scenario.isInitialized) scenario.close()
        BillingClient.clearPurchases()
        store { savePremiumUser(false) }
    }

    protected fun launch(onBoarded: Boolean) {
        store { saveOnBoardingState(onBoarded) }
        scenario = ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
    }

    protected fun launchOnMain() {
        launch(onBoarded = true)
        waitFor("New Folder")
    }

    protected fun createFolder(name: String) {
        rule.onNodeWithText("New Folder").performClick()
        waitFor("Add Folder Name")
        rule.onAllNodes(hasSetTextAction())[0].performTextInput(name)
        rule.onNodeWithText("Save").performClick()
        waitFor(name)
    }

    // The camera screen, opened by the scan button in the middle of the bottom bar.
    protected fun openCamera(scans: Int = 0) {
        shadowOf(context as Application).grantPermissions(Manifest.permission.CAMERA)
        // DataStore is one per process: other tests' scans count against the free ones.
        store { savePlantScanCountState(scans) }
        launchOnMain()
        clickNode(bottomClickables().minBy { it.boundsInRoot.top })
        waitFor("Album")
    }

    // Scans a photo of one colour from the camera's "Album" (the stand-in's answer follows the photo's bytes: a clear
    // one is a healthy Monstera, a green one a Monstera with leaf spot) and waits for [until], by default its details.
    protected fun scanFromGallery(color: Int = 0, until: String = "SCIENTIFIC CLASSIFICATION", scans: Int = 0) {
        openCamera(scans)
        rule.onNodeWithText("Album").performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        val photo = File(context.cacheDir, "photo.png")
        photo.outputStream().use {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        byHand(until) { rule.runOnIdle { shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo))) } }
    }

    // A loading screen's animation never ends, so from [start] on the clock is driven by hand until [until] shows.
    protected fun byHand(until: String, start: () -> Unit) {
        rule.mainClock.autoAdvance = false
        start()
        rule.waitUntil(20_000) {
            rule.mainClock.advanceTimeBy(300)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            shows(until)
        }
    }

    // A scan, then the app opened again (the scan waits in History) and the scan filed into a new folder from History.
    protected fun fileScanInto(folder: String) {
        scanFromGallery()
        scenario.close()
        rule.mainClock.autoAdvance = true
        launchOnMain()
        createFolder(folder)
        rule.onNodeWithText("History").performClick()
        waitFor("Add to Garden")
        rule.onAllNodesWithText("Add to Garden")[0].performClick()
        waitFor("Choose Folder")
        waitFor(folder)
        rule.onAllNodesWithText(folder).onLast().performClick()
    }
}
