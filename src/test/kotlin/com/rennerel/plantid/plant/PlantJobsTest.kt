/*
 * Runs the plant-identification flow under Robolectric against a local plant server, using a real
 * PlantViewModel wired to an in-memory Room database and the Firebase singletons. The scan helper
 * turns a generated PNG into a picked-photo Uri and passes it to getPlantDetails. It then waits
 * for isLoader to report the new history id, and then for that history row. The health and
 * alternative tests build on rows made this way. The Compose tests drive
 * PlantIdentifyLoadingScreen and LightMeterScreen inside a NavHost by setting the view model's
 * loader state directly, and await idles the shared main looper on each poll so work posted there
 * reaches that state.
 */
package com.rennerel.plantid.plant

import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.gson.Gson
import com.rennerel.plantid.database.PlantDataBase
import com.rennerel.plantid.database.model.FolderTable
import com.rennerel.plantid.database.model.HistoryTable
import com.rennerel.plantid.database.model.MyGardenTable
import com.rennerel.plantid.di.NetworkModule
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.repository.FirebaseQueryRepository
import com.rennerel.plantid.repository.FolderRepository
import com.rennerel.plantid.repository.HistoryRepository
import com.rennerel.plantid.repository.MyGardenRepository
import com.rennerel.plantid.repository.PlantRepository
import com.rennerel.plantid.response.plantHealth.PlantHealth
import com.rennerel.plantid.ui.screens.LightMeterScreen
import com.rennerel.plantid.ui.screens.PlantIdentifyLoadingScreen
import com.rennerel.plantid.ui.screens.refreshGardenPlantHealth
import com.rennerel.plantid.utils.DataStorePreferenceHelper
import com.rennerel.plantid.utils.ImageUtils
import com.rennerel.plantid.utils.Resource
import com.rennerel.plantid.utils.ResponseFlag
import com.rennerel.plantid.utils.encode
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import com.rennerel.plantid.viewmodel.PlantViewModel
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.time.LocalDateTime
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import standin.server.PlantIdServer

// Identify a plant and show it: scans, health checks, alternatives, the scan gate and the light meter.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlantJobsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            // Runs once per class, before any test instance exists, because the plant API service
            // is built in a field initializer below and must see this base URL when it is created.
            System.setProperty("plantid.plantBaseUrl", PlantIdServer.start().toString())
        }
    }

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Not annotated as a rule itself; it runs inside the chain below, so the activity is
     * registered before this rule starts it.
     */
    private val compose = createComposeRule()

    // The compose host activity is not in the app's manifest; it is registered before it is launched.
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
                // base includes the compose rule's statement, so the activity launch happens
                // inside this call, after the registration above.
                base.evaluate()
            }
        }
    }).around(compose)

    /**
     * Tests query the DAOs from runBlocking on Robolectric's main thread, which Room refuses
     * unless allowMainThreadQueries is set; JUnit builds a new instance per test, so each test
     * starts with empty tables.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, PlantDataBase::class.java).allowMainThreadQueries().build()
    private val history = HistoryRepository(db.historyTableDao())
    private val garden = MyGardenRepository(db.myGardenTableDao())
    /**
     * The view model gets the same history and garden repositories the tests read, so rows it
     * writes are visible to the assertions.
     */
    private val vm = PlantViewModel(
        PlantRepository(NetworkModule.providePlantApiService()), history, garden, FolderRepository(db.folderTableDao()),
        FirebaseQueryRepository(FirebaseFirestore.getInstance(), FirebaseAuth.getInstance())
    )

    @After
    fun close() = db.close()

    /**
     * Polls for up to 20 s and returns the first non-null value. Each round idles the main looper
     * so posted work runs, then sleeps 20 ms so background inserts and network calls can progress.
     * On timeout it throws an AssertionError.
     */
    private fun <T : Any> await(value: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    // A picked photo (the photo picker's content Uri) scanned the way CameraScreen's Album column does.
    private fun scan(seed: Int): HistoryTable {
        // The seed varies the background and the circle, so each seed gives a different image;
        // seed 3 gives red 90, a circle at x 120 with radius 23, and seed 9 gives red 270 % 256 =
        // 14, x 360 % 300 = 60, radius 29.
        val bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.rgb(30 * seed % 256, 140, 60))
            drawCircle(40f * seed % 300, 100f, 20f + seed, Paint().apply { color = Color.YELLOW })
        }
        // PNG keeps every pixel, so the bytes differ from seed to seed.
        val png = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val picked = Uri.parse("content://media/picker/0/photo/$seed")
        // The shadow resolver serves these bytes for this Uri, and each open gets a fresh stream
        // starting at byte zero.
        shadowOf(context.contentResolver).registerInputStreamSupplier(picked) { ByteArrayInputStream(png) }
        // The !! makes a null result fail the test here.
        val image = ImageUtils.getAllGalleryImageUri(ImageUtils.preGetGalleryImageResolver(picked.encode(), context))!!
        vm.getPlantDetails(image.toString(), LocalDateTime.now())
        // Waits for Success and takes its result as the new history row id; a result that is not a
        // String fails the cast.
        val id = await { (vm.isLoader.value as? Resource.Success<*>)?.result as String? }
        // Clears the loader so that the next scan's wait cannot return on this scan's Success with
        // the old id.
        vm._isLoader.value = null
        // Polled until the DAO returns the row, because the insert can land after the loader
        // reports.
        return await { runBlocking { history.readHistoryTable(id).first() } }
    }

    // A photo becomes a history row named after the backend's answer; another photo, another plant.
    @Test
    fun galleryPhotosAreIdentifiedIntoHistoryRows() {
        val first = scan(1)
        // Read right after the first scan, because the second scan below replaces plantResponse.
        val answer = vm.plantResponse.value
        assertEquals(answer.suggestions[0].plant_name, first.editableName)
        assertEquals(answer.images[0].url, first.thumbnailURL)
        assertNotEquals(first.editableName, scan(2).editableName)
    }

    // A garden plant's health check stores the report on its garden and history rows and
    // flags HEALTHY or UNHEALTHY by the report.
    @Test
    fun healthCheckStoresTheReportAndFlagsIt() = runBlocking {
        // Six different images, so that the final assertion can find at least one UNHEALTHY flag
        // among them.
        val flags = (1..6).map { seed ->
            val row = scan(seed)
            // A folder id per seed means the newest-in-folder lookup below finds only this seed's
            // plant.
            vm.addPlantToFolder(FolderTable("general-$seed", "🪴", "General"), row)
            val plant = await { runBlocking { garden.readGardenByFolderNewest("general-$seed").first().firstOrNull() } }
            refreshGardenPlantHealth(vm, plant)
            // Skips intermediate loader states and waits for one of the two final flags.
            val flag = await { vm.isHealthLoader.value.takeIf { it == ResponseFlag.HEALTHY || it == ResponseFlag.UNHEALTHY } }
            // Reset so the next seed's wait does not return this seed's flag.
            vm._isHealthLoader.value = ResponseFlag.NONE
            // An empty report is turned into null, so polling continues until the report is
            // written.
            val report = await { runBlocking { garden.readGardenItem(plant.id).first().isHealthString.ifEmpty { null } } }
            assertEquals(report, history.readHistoryTable(row.id).first().isHealthString)
            // The flag must agree with is_healthy in the JSON stored on the row.
            assertEquals(flag == ResponseFlag.HEALTHY, Gson().fromJson(report, PlantHealth::class.java).health_assessment.is_healthy)
            flag
        }
        // Only an UNHEALTHY flag is required to occur; HEALTHY results are just checked one by one
        // above.
        assertTrue(ResponseFlag.UNHEALTHY in flags)
    }

    // An alternative filed in a folder is found by its suggestion id, so its page shows it added.
    @Test
    fun alternativeAddedToAFolderIsFoundByItsSuggestion() = runBlocking {
        val row = scan(3)
        // The second suggestion, not the one the history row was named after.
        val alternative = vm.plantResponse.value.suggestions[1]
        vm.addToGardenTable(MyGardenTable(FolderTable("herbs", "🌿", "Herbs"), alternative, row))
        // Polls until the count is positive, then requires exactly one row.
        assertEquals(1, await { runBlocking { vm.checkGardenList(alternative.id.toString()).first().takeIf { it > 0 } } })
        val added = vm.readSeeAlternativeFromGardenTable(alternative.id.toString()).first()
        assertTrue(added.isMyGarden)
        // The row links the folder, the history row the scan created and the alternative's name.
        assertEquals(listOf("herbs", row.id, alternative.plant_name), listOf(added.folder_ID, added.historyId, added.editableName))
    }

    // The scan gate: a finished scan counts towards the free scans and opens its history row's details.
    @Test
    fun finishedScanCountsAndOpensItsDetails() {
        val store = DataStorePreferenceHelper(context)
        // The persisted count is read first, so the check below works whatever value earlier runs
        // left.
        val before = runBlocking { store.readPlantScanCountState().first() }
        lateinit var nav: NavHostController
        // Set before composing, so the screen starts in its loading state.
        vm._isLoader.value = Resource.Loading
        compose.setContent {
            nav = rememberNavController()
            NavHost(nav, startDestination = Screen.PlantIdentifyLoadingScreen.route) {
                composable(Screen.PlantIdentifyLoadingScreen.route) {
                    PlantIdentifyLoadingScreen(nav, vm, DataStoreViewModel(store), Screen.MainScreen.route)
                }
                // An empty destination gives the navigation a target to land on.
                composable(Screen.PlantDetailsScreen.route) {}
            }
        }
        compose.waitForIdle()
        // Switching to Success makes the screen navigate to details, passing this id as altId.
        vm._isLoader.value = Resource.Success("history-1")
        compose.waitForIdle()
        val details = nav.currentBackStackEntry!!
        assertEquals(Screen.PlantDetailsScreen.route, details.destination.route)
        assertEquals("history-1", details.arguments?.getString("altId"))
        // The count is written asynchronously; the poll waits until it rises, and it must rise by
        // exactly one.
        assertEquals(before + 1, await { runBlocking { store.readPlantScanCountState().first().takeIf { it > before } } })
    }

    // A failed scan shows the failure dialog; its "Ok" goes back.
    @Test
    fun failedScanShowsTheFailureDialog() {
        lateinit var nav: NavHostController
        // Set before composing, so the dialog is there as soon as the screen appears.
        vm._isLoader.value = Resource.Failure(Exception("FAIL"))
        compose.setContent {
            nav = rememberNavController()
            // Starting at the camera gives the Ok button a screen to go back to.
            NavHost(nav, startDestination = Screen.CameraScreen.route) {
                composable(Screen.CameraScreen.route) {}
                composable(Screen.PlantIdentifyLoadingScreen.route) {
                    PlantIdentifyLoadingScreen(nav, vm, DataStoreViewModel(DataStorePreferenceHelper(context)), "")
                }
            }
        }
        // Navigates only after the NavHost graph is set up.
        compose.runOnIdle { nav.navigate(Screen.PlantIdentifyLoadingScreen.eventNav("")) }
        compose.onNodeWithText("Plant not identified").assertExists()
        compose.onNodeWithText("Ok").performClick()
        compose.waitForIdle()
        assertEquals(Screen.CameraScreen.route, nav.currentBackStackEntry!!.destination.route)
    }

    // The light meter shows the light sensor's reading in lux and what it means for a plant.
    @Test
    fun lightMeterShowsTheSensorReading() {
        val sensors = shadowOf(context.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
        // A light sensor must be registered for the screen to find one.
        val light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT)
        sensors.addSensor(light)
        compose.setContent { LightMeterScreen(rememberNavController()) }
        compose.runOnIdle {
            // Sent once composition is idle, after the screen has registered its listener; an
            // event sent earlier would reach no listener.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(light).setValues(floatArrayOf(12_000f)).setTimestamp(1).build())
        }
        // An exact-text match, so the reading 12000.0 must appear as 12000 with no fraction.
        compose.onNodeWithText("12000").assertExists()
        compose.onNodeWithText("Bright indirect light").assertExists()
    }
}
