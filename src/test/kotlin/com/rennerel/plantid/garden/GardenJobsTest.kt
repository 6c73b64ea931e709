/*
 * Runs My Garden, notes, reminders, history sorting and the plant map through PlantViewModel,
 * NotesViewModel and MapsViewModel. These sit over an in-memory Room database and
 * FirebaseQueryRepository under the anonymous user signed in when the class is built. The view
 * models write on background work, so every check goes through await, which polls a read and runs
 * the main looper until a condition holds or five seconds pass. Remote copies are read from
 * PlantUserData/uid or from the shared MapPlant collection. The reminder test uses Robolectric's
 * shadows of AlarmManager and NotificationManager instead of the database.
 */
package com.rennerel.plantid.garden

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.rennerel.plantid.database.PlantDataBase
import com.rennerel.plantid.database.model.HistoryTable
import com.rennerel.plantid.database.model.MapTable
import com.rennerel.plantid.repository.FirebaseQueryRepository
import com.rennerel.plantid.repository.FolderRepository
import com.rennerel.plantid.repository.HistoryRepository
import com.rennerel.plantid.repository.MapRepository
import com.rennerel.plantid.repository.MyGardenRepository
import com.rennerel.plantid.repository.NotesRepository
import com.rennerel.plantid.repository.PlantApiService
import com.rennerel.plantid.repository.PlantRepository
import com.rennerel.plantid.ui.screens.SortAs
import com.rennerel.plantid.utils.ReminderReceiver
import com.rennerel.plantid.utils.ReminderUtils
import com.rennerel.plantid.viewmodel.MapsViewModel
import com.rennerel.plantid.viewmodel.NotesViewModel
import com.rennerel.plantid.viewmodel.PlantViewModel
import java.time.LocalDateTime
import java.time.ZoneId
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit

// My Garden, notes, reminders and the plant map through their view-models, an in-memory database and the
// Firestore stand-in under a fresh anonymous user.
@RunWith(RobolectricTestRunner::class)
class GardenJobsTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val db = Room.inMemoryDatabaseBuilder(context, PlantDataBase::class.java).allowMainThreadQueries().build()
    private val firestore = FirebaseFirestore.getInstance()
    /**
     * Read when the instance is built, so each test runs under a new anonymous user and the
     * uid-based ids below do not clash between tests.
     */
    private val uid = FirebaseAuth.getInstance().signInAnonymously().result.user!!.uid
    private val remote = FirebaseQueryRepository(firestore, FirebaseAuth.getInstance())
    private val history = HistoryRepository(db.historyTableDao())
    private val garden = MyGardenRepository(db.myGardenTableDao())
    /**
     * One history and garden repository is shared by the view model and the test, so rows inserted
     * directly by the test are visible to the view model.
     */
    private val plantViewModel = PlantViewModel(
        PlantRepository(Retrofit.Builder().baseUrl("http://127.0.0.1/").build().create(PlantApiService::class.java)),
        history, garden, FolderRepository(db.folderTableDao()), remote
    )
    private val notesViewModel = NotesViewModel(NotesRepository(db.notesTableDao()), remote)
    private val mapsViewModel = MapsViewModel(MapRepository(db.mapTableDao()), remote)

    @After
    fun close() = db.close()

    // The view-models write in the background; the main looper runs what they post meanwhile.
    private fun <T> await(read: suspend () -> T, done: (T) -> Boolean): T {
        // The deadline is five seconds from the first poll; check then throws with the last value
        // read, which names what was not reached.
        val end = System.currentTimeMillis() + 5000
        while (true) {
            // Each poll starts a new blocking read, so Flow reads take a fresh first() snapshot
            // every time.
            val value = runBlocking { read() }
            if (done(value)) return value
            check(System.currentTimeMillis() < end) { "not reached: $value" }
            shadowOf(Looper.getMainLooper()).idle()
            // The short sleep lets background coroutines progress between polls instead of
            // spinning.
            Thread.sleep(10)
        }
    }

    private fun remoteDoc(collection: String, id: String) = runBlocking {
        // Firestore's get returns a snapshot even for a missing document, so callers can poll
        // exists() towards either true or false.
        firestore.collection("PlantUserData").document(uid).collection(collection).document(id).get().await()
    }

    // Create a folder, file a scanned plant in it, rename it, take it out of the garden again (as the folder
    // screen does), then delete the folder with a plant in it; each step is mirrored to the user's copy.
    @Test
    fun folderAndGardenPlantLifecycle() {
        plantViewModel.createFolder("🌵", "Desk")
        // createFolder generates the folder id itself, so the test finds the folder by reading the
        // only folder row back.
        val folder = await({ plantViewModel.readAllFolder().first() }) { it.isNotEmpty() }.single()
        assertEquals("🌵" to "Desk", folder.folder_Emoji to folder.folder_Name)
        await({ remoteDoc("MyFolder", folder.folder_ID)["folder_Name"] }) { it == "Desk" }

        val scan = HistoryTable(id = "h-${uid}", editableName = "Aloe vera", dateAdd = LocalDateTime.now())
        runBlocking { history.insertHistory(scan) }
        // Filing the scan creates a garden row whose historyId is the scan's id and sets
        // isMyGarden on the history row; both are awaited below.
        plantViewModel.addPlantToFolder(folder, scan)
        val plant = await({ plantViewModel.readGardenByFolder(folder.folder_ID, SortAs.Newest).first() }) { it.isNotEmpty() }.single()
        assertEquals(scan.id, plant.historyId)
        await({ plantViewModel.readHistoryTable(scan.id).first() }) { it.isMyGarden }
        await({ remoteDoc("MyGarden", plant.id).exists() }) { it }

        plantViewModel.updateGardenTable(plant.id, "Desk aloe")
        await({ plantViewModel.readGardenItem(plant.id).first() }) { it.editableName == "Desk aloe" }

        // The history flag is cleared before the garden row is deleted, in the same order as the
        // folder screen.
        plantViewModel.enableHistoryGarden(plant.historyId, false)
        plantViewModel.deleteItemGardenTable(plant.id)
        await({ plantViewModel.readGardenByFolder(folder.folder_ID, SortAs.Newest).first() }) { it.isEmpty() }
        await({ plantViewModel.readHistoryTable(scan.id).first() }) { !it.isMyGarden }
        await({ remoteDoc("MyGarden", plant.id).exists() }) { !it }

        // The scan is filed again so the folder still holds a plant when it is deleted, and the
        // check after deleteFolder shows the plant goes too.
        plantViewModel.addPlantToFolder(folder, scan)
        await({ garden.readAllGardenNewest().first() }) { it.isNotEmpty() }
        plantViewModel.deleteFolder(folder.folder_ID)
        await({ plantViewModel.readFolderTable().first() to garden.readAllGardenNewest().first() }) {
            it.first.isEmpty() && it.second.isEmpty()
        }
    }

    // A garden plant's note is added, then edited; both land locally and in the user's copy.
    @Test
    fun noteIsAddedAndEdited() {
        // The garden id embeds the uid so it cannot match another test's note.
        notesViewModel.addNote("Water on Sundays", "g-$uid", LocalDateTime.now())
        val note = await({ notesViewModel.readNotes().first() }) { it.isNotEmpty() }.single()
        assertEquals("g-$uid", note.myGarden_id)
        await({ remoteDoc("Notes", note.id).exists() }) { it }
        notesViewModel.updateNote(note.id, "Water on Mondays")
        await({ notesViewModel.readNotes().first().single().notes_String }) { it == "Water on Mondays" }
        // The edit must reach both the local row and the remote document, and each is polled on
        // its own.
        await({ remoteDoc("Notes", note.id)["notes_String"] }) { it == "Water on Mondays" }
    }

    // Setting a reminder schedules a repeating alarm at its time; when it goes off the receiver posts the
    // notification; cancelling removes the alarm.
    @Test
    fun reminderAlarmFiresNotificationAndCancels() {
        val time = LocalDateTime.now().plusHours(2)
        val day = 24L * 60 * 60 * 1000
        // 4242 is the request code; cancelAlarm below must receive the same one to find this
        // alarm.
        ReminderUtils().setAlarm(context, "Aloe vera", "Watering", false, 4242, time, 3 * day)
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        val alarm = alarms.scheduledAlarms.single()
        // The trigger time is the local time converted through the system default zone to epoch
        // milliseconds. The repeat interval is three days, 3 × 86,400,000 = 259,200,000 ms.
        assertEquals(time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), alarm.triggerAtTime)
        assertEquals(3 * day, alarm.interval)

        // The intent saved in the alarm's PendingIntent is handed straight to the receiver, as if
        // the alarm had gone off.
        ReminderReceiver().onReceive(context, shadowOf(alarm.operation).savedIntent)
        val posted = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // The title is built from the reminder type passed as the third argument, and the text
        // contains the plant name.
        assertEquals("Watering reminder", shadowOf(posted).contentTitle)
        assertTrue(shadowOf(posted).contentText.contains("Aloe vera"))

        ReminderUtils().cancelAlarm(context, 4242)
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    // History list sort menu through the view-model: A-Z, Z-A, newest first.
    @Test
    fun historySortOrders() {
        val t = LocalDateTime.now()
        runBlocking {
            history.insertHistory(HistoryTable(id = "b", editableName = "Basil", dateAdd = t.minusDays(2)))
            history.insertHistory(HistoryTable(id = "c", editableName = "Cactus", dateAdd = t))
            // The rows are inserted out of order, so the sorting is done by the view model's read
            // and not by insertion order.
            history.insertHistory(HistoryTable(id = "a", editableName = "Aloe", dateAdd = t.minusDays(1)))
        }
        fun order(sort: SortAs) = runBlocking { plantViewModel.readAllHistoryTable(sort).first().map { it.id } }
        assertEquals(listOf("a", "b", "c"), order(SortAs.AtoZ))
        assertEquals(listOf("c", "b", "a"), order(SortAs.ZtoA))
        // Newest first orders by dateAdd: c at t, a one day earlier, b two days earlier.
        assertEquals(listOf("c", "a", "b"), order(SortAs.Newest))
    }

    // A plant goes on the map at the device location: the pin is stored locally and in the shared map
    // collection, listed on the Map tab, and removed again from details.
    @Test
    fun plantIsPinnedAtTheDeviceLocationAndRemoved() {
        // The location permission is granted and the GPS provider enabled before a location is
        // simulated, so getLocationValue has a fix to return.
        shadowOf(context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = context.getSystemService(LocationManager::class.java)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 52.52; longitude = 13.40; time = System.currentTimeMillis()
        })
        // The callback argument is left empty; a null result would mean no location was obtained.
        val here = runBlocking { mapsViewModel.getLocationValue(context) {} }
        assertNotNull(here)

        val id = "m-$uid"
        val now = LocalDateTime.now()
        // Coordinates are stored as Double.toString text, so 13.40 is stored as 13.4, which is why
        // the map data check matches longitude_map against 13.4.
        mapsViewModel.insertIntoMap(MapTable(id, uid, "Aloe", "https://img/aloe.png", id, true, here!!.latitude.toString(),
            here.longitude.toString(), "Aloe vera", "{}", now, "Aloe", now))
        await({ mapsViewModel.readAllMap().first() }) { it.singleOrNull()?.latitude_map == "52.52" }
        await({ firestore.collection("MapPlant").document(id).get().await().exists() }) { it }
        // readMapData fills mapData from the shared map collection; it is called after the remote
        // write is confirmed so the new pin is included.
        mapsViewModel.readMapData()
        await({ mapsViewModel.mapData.value }) { pins -> pins.any { it.id == id && it.longitude_map == "13.4" } }

        mapsViewModel.removeFromMap(id)
        await({ mapsViewModel.readAllMap().first() }) { it.isEmpty() }
        await({ firestore.collection("MapPlant").document(id).get().await().exists() }) { !it }
    }

    // Each scan counts once in the user's document; sign-out wipes the local plant, garden, folder and map rows.
    @Test
    fun scanCountAndLocalWipe() {
        plantViewModel.incScanCount()
        plantViewModel.incScanCount()
        // Two increments must give 2, and Firestore returns stored whole numbers as Long, so the
        // comparison uses 2L.
        await({ firestore.collection("PlantUserData").document(uid).get().await()["UserScanCount"] }) { it == 2L }

        plantViewModel.createFolder("🌿", "Balcony")
        runBlocking { history.insertHistory(HistoryTable(id = "w", editableName = "Fern")) }
        val now = LocalDateTime.now()
        mapsViewModel.insertIntoMap(MapTable("w", uid, "Fern", "", "w", true, "1", "2", "Fern", "{}", now, "Fern", now))
        // One folder plus one map pin makes 2, so both writes have landed before the wipe.
        await({ plantViewModel.readAllFolder().first().size + mapsViewModel.readAllMap().first().size }) { it == 2 }
        plantViewModel.clearDB()
        mapsViewModel.clearDB()
        // The three lists are joined into one, so the condition holds only when folders, history
        // rows, including w, and map pins are all empty.
        await({ plantViewModel.readAllFolder().first() + plantViewModel.readAllHistoryTable(SortAs.Newest).first() +
            mapsViewModel.readAllMap().first() }) { it.isEmpty() }
    }
}
