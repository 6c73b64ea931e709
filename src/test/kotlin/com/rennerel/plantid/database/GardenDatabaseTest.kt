/*
 * Covers history, My Garden and folder storage through the repositories the view model uses, each
 * over a fresh in-memory PlantDataBase. Rows are written with suspend calls and read back with the
 * first emission of their Flow. The last test opens the app's own database from DatabaseModule to
 * check that its schema opens and keeps a row.
 */
package com.rennerel.plantid.database

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.rennerel.plantid.database.model.FolderTable
import com.rennerel.plantid.database.model.HistoryTable
import com.rennerel.plantid.database.model.MyGardenTable
import com.rennerel.plantid.di.DatabaseModule
import com.rennerel.plantid.repository.FolderRepository
import com.rennerel.plantid.repository.HistoryRepository
import com.rennerel.plantid.repository.MyGardenRepository
import java.time.LocalDateTime
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// History, garden and folder jobs through PlantDataBase_Impl and the repositories the view-model uses.
@RunWith(RobolectricTestRunner::class)
class GardenDatabaseTest {

    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), PlantDataBase::class.java)
        .allowMainThreadQueries().build()
    private val history = HistoryRepository(db.historyTableDao())
    private val garden = MyGardenRepository(db.myGardenTableDao())
    private val folders = FolderRepository(db.folderTableDao())
    /**
     * t0 has nonzero seconds and nanoseconds, so reading dateAdd back checks that the full time
     * survives storage, not just minutes.
     */
    private val t0 = LocalDateTime.of(2024, 5, 1, 9, 5, 7, 123_000)

    @After
    fun close() = db.close()

    // History list sort menu: A-Z / Z-A by name, Newest by scan time (9:00 must not sort after 10:00 as text).
    @Test
    fun historySortsByNameAndNewest() = runBlocking {
        // Aloe is at t0 (9:05), Basil an hour later and Cactus at 8:05 the next day, so name order
        // is b, a, c and newest first is c, a, b.
        history.restoreHistoryInTable(listOf(
            HistoryTable(id = "a", editableName = "Basil", dateAdd = t0.plusHours(1)),
            HistoryTable(id = "b", editableName = "Aloe", dateAdd = t0),
            HistoryTable(id = "c", editableName = "Cactus", dateAdd = t0.plusDays(1).withHour(8))
        ))
        assertEquals(listOf("b", "a", "c"), history.readAllHistoryAtoZ().first().map { it.id })
        assertEquals(listOf("c", "a", "b"), history.readAllHistoryZtoA().first().map { it.id })
        assertEquals(listOf("c", "a", "b"), history.readAllHistoryNewest().first().map { it.id })
        // readHistoryTable emits the single row for an id; equality with t0 covers the sub-second
        // part too.
        assertEquals(t0, history.readHistoryTable("b").first().dateAdd)
    }

    // A scan's row is renamed, filed in My Garden and given a health report; each change reads back.
    @Test
    fun historyUpdatesReadBack() = runBlocking {
        history.insertHistory(HistoryTable(id = "h", editableName = "Old", dateAdd = t0))
        history.updateHistory("h", "New")
        history.enableHistoryGarden("h", true)
        history.insertHealth("h", "{\"healthy\":true}")
        // isInsertMapToHistory is what sets the row's is_map_add flag, checked together with
        // isMyGarden below.
        history.isInsertMapToHistory("h", true)
        val row = history.readHistoryTable("h").first()
        assertEquals("New", row.editableName)
        assertTrue(row.isMyGarden && row.is_map_add)
        assertEquals("{\"healthy\":true}", history.readHealth("h").first())
        history.deleteHistory("h")
        // After deletion the Flow emits null for the missing id rather than failing.
        assertNull(history.readHistoryTable("h").first())
    }

    // My Garden grid counts each folder's plants; deleting a folder (as PlantViewModel.deleteFolder does)
    // removes it and its plants only.
    @Test
    fun folderListsItsPlantsAndDeleteTakesThemAlong() = runBlocking {
        folders.insertFolderTable(FolderTable("f1", "🌵", "Desk"))
        folders.insertFolderTable(FolderTable("f2", "🌿", "Balcony"))
        garden.insertGarden(MyGardenTable(id = "g1", editableName = "Pilea", folder_ID = "f1", dateAdd = t0))
        garden.insertGarden(MyGardenTable(id = "g2", editableName = "Aloe", folder_ID = "f1", dateAdd = t0.plusMinutes(1)))
        garden.insertGarden(MyGardenTable(id = "g3", editableName = "Fern", folder_ID = "f2", dateAdd = t0))
        // readFolderTable returns each folder with its garden rows attached, so the count per
        // folder is the size of that list.
        val counts = folders.readFolderTable().first().associate { it.folderTable.folder_ID to it.myGardenTable.size }
        assertEquals(mapOf("f1" to 2, "f2" to 1), counts)
        // g2 was added one minute after g1, so newest first gives g2, g1. By name, Aloe (g2) comes
        // before Pilea (g1), giving the same order.
        assertEquals(listOf("g2", "g1"), garden.readGardenByFolderNewest("f1").first().map { it.id })
        assertEquals(listOf("g2", "g1"), garden.readGardenByFolderAtoZ("f1").first().map { it.id })

        folders.deleteFolder("f1")
        // Folder f2 and its plant g3 must survive both deletes keyed by f1.
        garden.deleteGardenByFolder("f1")
        assertEquals(listOf("f2"), folders.readAllFolder().first().map { it.folder_ID })
        assertEquals(listOf("g3"), garden.readAllGardenNewest().first().map { it.id })
    }

    // Renaming a folder changes its emoji and name, not its plants.
    @Test
    fun renameFolderKeepsPlants() = runBlocking {
        folders.insertFolderTable(FolderTable("f", "🌵", "Desk"))
        // Only id and folder_ID are set; the other garden fields keep their defaults.
        garden.insertGarden(MyGardenTable(id = "g", folder_ID = "f"))
        // renameFolder receives a whole FolderTable with the same id, and both emoji and name are
        // replaced.
        folders.renameFolder(FolderTable("f", "🌻", "Window"))
        val folder = folders.readFolderTable().first().single()
        assertEquals(FolderTable("f", "🌻", "Window"), folder.folderTable)
        assertEquals(listOf("g"), folder.myGardenTable.map { it.id })
    }

    // The app's own database (DatabaseModule) opens PlantDataBase_Impl's schema and keeps rows.
    @Test
    fun appDatabaseOpensAndStores() = runBlocking {
        // This is the app's real database rather than an in-memory one; finally closes it even
        // when an assertion fails.
        val appDb = DatabaseModule.providePlantDataBase(ApplicationProvider.getApplicationContext())
        try {
            appDb.folderTableDao().insertFolderTable(FolderTable("General", "🪴", "General"))
            // A count of 1 expects no folder rows before this insert.
            assertEquals(1, appDb.folderTableDao().readFolderCount().first())
        } finally {
            appDb.close()
        }
    }
}
