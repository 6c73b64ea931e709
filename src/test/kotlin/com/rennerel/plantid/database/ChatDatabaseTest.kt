/*
 * Checks the chat, map-pin and blog DAOs of PlantDataBase against an in-memory Room database. Each
 * test reads a Flow once with first(), so it sees the table as it is at that moment.
 * allowMainThreadQueries lets those reads and the suspend writes run under runBlocking on the test
 * thread.
 */
package com.rennerel.plantid.database

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.rennerel.plantid.database.model.BlogTable
import com.rennerel.plantid.database.model.ChatRoomTable
import com.rennerel.plantid.database.model.ChatTable
import com.rennerel.plantid.database.model.MapTable
import com.rennerel.plantid.database.model.Sender
import java.time.LocalDateTime
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// AI chat rooms, map pins and saved blogs through PlantDataBase_Impl.
@RunWith(RobolectricTestRunner::class)
class ChatDatabaseTest {

    /**
     * JUnit builds a new instance of the class for each test, so every test gets its own empty
     * database, which close shuts afterwards.
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), PlantDataBase::class.java)
        .allowMainThreadQueries().build()
    private val chat = db.aiChatDao()
    private val t0 = LocalDateTime.of(2024, 5, 1, 9, 0)

    @After
    fun close() = db.close()

    /**
     * Rooms differ only by id and the last timestamp, which is the value the history ordering
     * depends on.
     */
    private fun room(id: String, lastOpen: LocalDateTime) = ChatRoomTable(id, "Room $id", false, t0, lastOpen)
    /**
     * Two calls with the same ids build equal rows, so an expected row can be rebuilt with msg and
     * compared with assertEquals.
     */
    private fun msg(id: String, room: String) = ChatTable(id, room, Sender.BOT.string, "answer $id", "question $id", t0)

    // A chat opens with its messages; the answer replaces its placeholder row (same id).
    @Test
    fun currentRoomCarriesItsMessages() = runBlocking {
        chat.restoreChatRoomsInTable(listOf(room("r1", t0), room("r2", t0)))
        chat.insertChatTable(msg("m1", "r1").copy(value = ""))
        // The second insert with id m1 must replace the placeholder rather than add a row, so the
        // room's message list holds one m1 with its full text.
        chat.insertChatTable(msg("m1", "r1"))
        chat.insertChatTable(msg("m2", "r2"))
        // single() fails if readCurrentRoom emits anything other than exactly one room for r1.
        val current = chat.readCurrentRoom("r1").first().single()
        assertEquals("r1", current.chatRoomTable.roomID)
        assertEquals(listOf(msg("m1", "r1")), current.chatTable)
    }

    // Chat history: rooms newest-opened first; deleting the selected rooms keeps the others.
    @Test
    fun historyOrderAndDeleteSelected() = runBlocking {
        chat.insertChatRoomTable(room("old", t0))
        chat.insertChatRoomTable(room("new", t0.plusDays(1)))
        chat.insertChatRoomTable(room("mid", t0.plusHours(1)))
        // With old at t0, mid at t0 plus one hour and new at t0 plus one day, descending order by
        // that time gives new, mid, old.
        assertEquals(listOf("new", "mid", "old"), chat.readChatRoomList().first().map { it.roomID })

        chat.selectItem("old", true)
        chat.selectItem("mid", true)
        // deleteHistory takes no ids; it removes whichever rooms selectItem marked as selected,
        // here old and mid.
        chat.deleteHistory()
        assertEquals(listOf("new"), chat.readChatRoomList().first().map { it.roomID })
    }

    // Map pins are keyed by the history id; saved blogs by blog id.
    @Test
    fun mapPinsAndSavedBlogs() = runBlocking {
        // The first and fifth arguments are both h1; removeFromMap below deletes by that key.
        val pin = MapTable("h1", "uid", "Aloe", "url", "h1", true, "1.0", "2.0", "Aloe vera", "{}", t0, "Aloe", t0.plusDays(1))
        db.mapTableDao().insertIntoMap(pin)
        assertEquals(listOf(pin), db.mapTableDao().readAllMap().first())
        db.mapTableDao().removeFromMap("h1")
        assertTrue(db.mapTableDao().readAllMap().first().isEmpty())

        db.blogDao().saveBlog(BlogTable("b1"))
        db.blogDao().saveBlog(BlogTable("b2"))
        // Removing b1 leaves only b2, and BlogTable rows compare by value, so a freshly built
        // BlogTable("b2") matches.
        db.blogDao().removeBlog("b1")
        assertEquals(listOf(BlogTable("b2")), db.blogDao().readAllBlog().first())
    }
}
