package com.rennerel.plantid.chat

import android.content.Context
import android.os.Looper
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.rennerel.plantid.database.PlantDataBase
import com.rennerel.plantid.database.model.ChatRoomTable
import com.rennerel.plantid.database.model.ChatTable
import com.rennerel.plantid.database.model.Sender
import com.rennerel.plantid.di.NetworkModule
import com.rennerel.plantid.repository.AIChatRepository
import com.rennerel.plantid.repository.FirebaseQueryRepository
import com.rennerel.plantid.utils.DataStorePreferenceHelper
import com.rennerel.plantid.viewmodel.AIChatViewModel
import java.net.ServerSocket
import java.time.Duration
import java.time.LocalDateTime
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.server.ChatServer

// The view-models' coroutines run on the main looper (the test's thread, so never block it waiting for
// them); its clock moves on while waiting.
internal fun await(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out: $what" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(5)
    }
}

internal fun Job.settle() = await("a view-model write") { isCompleted }

// The AI chat jobs through AIChatViewModel: Room in memory, the Firestore stand-in under a signed-in
// user, the chat stand-in server answering.
@RunWith(RobolectricTestRunner::class)
class AIChatTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startChatStandIn() {
            System.setProperty("plantid.chatBaseUrl", ChatServer.start().toString())
        }
    }

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Main-thread queries are allowed because the read helpers below call Room from the test's
     * thread through runBlocking.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, PlantDataBase::class.java).allowMainThreadQueries().build()
    private val helper = DataStorePreferenceHelper(context)
    private val firestore = FirebaseFirestore.getInstance()
    /**
     * Blocks until the sign-in completes; the uid is the user's document in cloudRoom's path.
     */
    private val uid = runBlocking { FirebaseAuth.getInstance().signInAnonymously().await().user!!.uid }
    /**
     * Kotlin runs field initialisers in declaration order, so this must stay below db, helper and
     * firestore, which chatViewModel reads.
     */
    private val viewModel = chatViewModel()
    private val greeting = ChatTable("greeting", "", Sender.BOT.string, AIChatViewModel.AIChatConstants.initialQuestion, "", LocalDateTime.now())

    private fun chatViewModel() = AIChatViewModel(
        AIChatRepository(db.aiChatDao(), NetworkModule.provideChatApiService()),
        FirebaseQueryRepository(firestore, FirebaseAuth.getInstance()), helper
    )

    @After
    fun close() = db.close()

    /**
     * An unknown room gives an empty list, because singleOrNull turns an empty result into null
     * and orEmpty turns that into an empty list.
     */
    private fun rows(room: String) = runBlocking { db.aiChatDao().readCurrentRoom(room).first().singleOrNull()?.chatTable.orEmpty() }
    /**
     * A bot row counts as an answer only if it records its question and has text, so an empty
     * placeholder never counts.
     */
    private fun answers(room: String) = rows(room).filter { it.sender == Sender.BOT.string && it.questionWas.isNotEmpty() && it.value.isNotEmpty() }
    private fun freeInputCount() = runBlocking { helper.readInt(DataStorePreferenceHelper.freeInputCount).first() }
    private fun cloudRoom(room: String) = runBlocking {
        firestore.collection("PlantUserData").document(uid).collection("ChatRooms").document(room).get().await()
    }

    // Asks like the send button: the screen's list is the greeting alone until the room has rows.
    private fun ask(room: String, prompt: String): String {
        // Counting the existing answers first lets the wait end on exactly one new answer; for
        // example, a room with 1 answer waits until it has 2.
        val before = answers(room).size
        viewModel.sendMessage(context, room, prompt, rows(room).ifEmpty { listOf(greeting) }, greeting, "gpt-3.5-turbo", 500)
        // Re-read on each poll, because a new chat's room id is only published in roomID while the
        // message is being sent.
        val current = { viewModel.roomID.value.ifEmpty { room } }
        await("the answer to $prompt") { viewModel.isLoading.value.isEmpty() && answers(current()).size == before + 1 }
        return current()
    }

    // A new chat creates its room (named after the first question); each answer follows its own question.
    @Test
    fun twoQuestionsGetTheirOwnAnswersInOneListedRoom() {
        val room = ask("", "How often should I water my snake plant?")
        assertEquals(room, ask(room, "What light does a peace lily need?"))

        // The destructuring needs at least two answers; sorting by date puts them in the order
        // they were asked.
        val (first, second) = answers(room).sortedBy { it.date }
        assertTrue(first.value.startsWith("Snake plant") && second.value.startsWith("Peace lily"))
        assertEquals(listOf("How often should I water my snake plant?"), runBlocking { db.aiChatDao().readChatRoomList().first() }.map { it.roomName })
        // The greeting is kept with the conversation; the user's copy holds greeting, 2 questions, 2 answers.
        assertTrue(rows(room).any { it.value == greeting.value })
        // The five entries are the greeting, two questions and two answers.
        assertEquals(5, (cloudRoom(room)["data"] as Map<*, *>).size)
    }

    @Test
    fun freeInputCountRisesOncePerQuestion() {
        // The counter is compared to its own earlier value, so counts left by other tests do not
        // matter.
        val before = freeInputCount()
        val room = ask("", "Is a spider plant toxic to cats?")
        assertEquals(before + 1, freeInputCount())
        ask(room, "How do I propagate it?")
        assertEquals(before + 2, freeInputCount())
    }

    @Test
    fun renamingARoomRenamesItInRoomAndTheCloud() {
        val room = UUID.randomUUID().toString()
        // settle waits for the insert's Job, so the row exists before the rename runs.
        viewModel.insertChatRoomTable(ChatRoomTable(room, "old", false, LocalDateTime.now(), LocalDateTime.now())).settle()
        viewModel.renameRoomName("Cactus care", room).settle()
        assertEquals("Cactus care", runBlocking { db.aiChatDao().readChatRoomList().first() }.single { it.roomID == room }.roomName)
        assertEquals("Cactus care", cloudRoom(room)["sub_cat_name"])
    }

    // QuestionView's delete removes that question only, locally and in the user's copy.
    @Test
    fun deletingAQuestionRemovesOnlyIt() {
        val room = UUID.randomUUID().toString()
        val question = { id: String -> ChatTable(id, room, Sender.USER.string, "", "question $id", LocalDateTime.now()) }
        viewModel.insertChatRoomTable(ChatRoomTable(room, "r", false, LocalDateTime.now(), LocalDateTime.now())).settle()
        viewModel.insertChatTable(question("q1"), 0).settle()
        viewModel.insertChatTable(question("q2"), 0).settle()
        viewModel.removeChat("q1", room).settle()
        assertEquals(listOf("q2"), rows(room).map { it.id })
        // The user's cloud copy must drop q1 from its data map as well.
        assertEquals(setOf("q2"), (cloudRoom(room)["data"] as Map<*, *>).keys)
    }

    // With the AI backend unreachable: loading ends, no empty answer stays, the user is told, nothing is counted.
    @Test
    fun aFailedRequestEndsLoadingAndSaysSo() {
        val saved = System.getProperty("plantid.chatBaseUrl")
        // ServerSocket(0) takes a free port and closes it at once, so nothing is listening at this
        // address when the view-model connects.
        System.setProperty("plantid.chatBaseUrl", "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
        val offline = try { chatViewModel() } finally { System.setProperty("plantid.chatBaseUrl", saved) }
        val before = freeInputCount()
        offline.sendMessage(context, "", "Why is my pothos drooping?", listOf(greeting), greeting, "gpt-3.5-turbo", 500)
        // The wait ends on the toast; the checks below then confirm there is no loading entry, no
        // stored answer and no added count.
        await("the failure toast") { ShadowToast.getTextOfLatestToast() == "Something went wrong! please try later." }
        val room = offline.roomID.value
        assertTrue(offline.isLoading.value.isEmpty())
        assertFalse(rows(room).any { it.sender == Sender.BOT.string && it.questionWas.isNotEmpty() })
        assertEquals(before, freeInputCount())
    }
}
