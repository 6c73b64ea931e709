/*
 * Tests the notes and reminder repositories over an in-memory PlantDataBase. Each test writes rows
 * with suspend calls and checks the first emission of the read Flows. Notes are tied to garden
 * plants by their garden id, and reminders are addressed by their own id.
 */
package com.rennerel.plantid.database

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.rennerel.plantid.database.model.NotesTable
import com.rennerel.plantid.database.model.ReminderTable
import com.rennerel.plantid.repository.NotesRepository
import com.rennerel.plantid.repository.ReminderRepository
import java.time.LocalDateTime
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Notes and reminders of garden plants through PlantDataBase_Impl.
@RunWith(RobolectricTestRunner::class)
class NotesRemindersDatabaseTest {

    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), PlantDataBase::class.java)
        .allowMainThreadQueries().build()
    private val notes = NotesRepository(db.notesTableDao())
    private val reminders = ReminderRepository(db.reminderTableDao())
    private val t0 = LocalDateTime.of(2024, 5, 1, 9, 0)

    @After
    fun close() = db.close()

    // Notes screen: a note is edited in place; removing a plant from the garden deletes its notes only.
    @Test
    fun notesEditAndDeleteByGarden() = runBlocking {
        // n1 and n2 belong to garden g1 and n3 to g2, so deleting by g1 must leave only n3.
        notes.insertNote(NotesTable("n1", "water", t0, "g1"))
        notes.insertNote(NotesTable("n2", "repot", t0.plusDays(1), "g1"))
        notes.insertNote(NotesTable("n3", "prune", t0, "g2"))
        // updateNote changes only the text of the row with this id; the date and garden id stay as
        // inserted.
        notes.updateNote("n1", "water twice")
        assertEquals("water twice", notes.readNotes().first().single { it.id == "n1" }.notes_String)

        notes.deleteNoteByGiD("g1")
        assertEquals(listOf(NotesTable("n3", "prune", t0, "g2")), notes.readNotes().first())
    }

    // Edit reminder: the row is found by its id, updated, and deleted by id; the id list follows.
    @Test
    fun remindersByIdUpdateAndDelete() = runBlocking {
        val base = ReminderTable("7", "g1", "{}", t0, true, "Watering", "86400000", "Pilea", "Pilea", "Pilea", "Pilea peperomioides", "")
        reminders.insertReminder(base)
        // The second reminder differs only in id and garden id, so it gives the id list something
        // to keep after 7 is deleted.
        reminders.insertReminder(base.copy(id = "8", myGardenid = "g2"))
        reminders.updateReminder("7", "Misting", t0.plusHours(3), "604800000")
        // The expected row is base copied with just the title, time and interval string changed,
        // so any other field changed by the update fails the comparison.
        assertEquals(base.copy(isSetReminderTitle = "Misting", reminderTime = t0.plusHours(3), isSetValueReminder = "604800000"),
            reminders.readReminderItem("7").first())

        reminders.deleteReminder("7")
        // Reading a deleted id emits null rather than throwing.
        assertNull(reminders.readReminderItem("7").first())
        assertEquals(listOf("8"), reminders.readAllRemindersID().first())
    }
}
