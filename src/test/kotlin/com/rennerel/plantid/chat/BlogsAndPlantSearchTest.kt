package com.rennerel.plantid.chat

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.rennerel.plantid.database.PlantDataBase
import com.rennerel.plantid.database.model.BlogTable
import com.rennerel.plantid.dataclass.aiResponse.AIResponseModel
import com.rennerel.plantid.di.NetworkModule
import com.rennerel.plantid.repository.AIChatRepository
import com.rennerel.plantid.repository.BlogRepository
import com.rennerel.plantid.utils.DataStorePreferenceHelper
import com.rennerel.plantid.utils.Resource
import com.rennerel.plantid.viewmodel.BlogViewModel
import com.rennerel.plantid.viewmodel.PlantSearchViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.ChatServer

@RunWith(RobolectricTestRunner::class)
class BlogsAndPlantSearchTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startChatStandIn() {
            System.setProperty("plantid.chatBaseUrl", ChatServer.start().toString())
        }
    }

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Main-thread queries are allowed because the tests read flows through runBlocking on the
     * test's thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, PlantDataBase::class.java).allowMainThreadQueries().build()

    @After
    fun close() = db.close()

    // The list's save icon saves a blog, the saved sheet reads it back; the icon again unsaves it.
    @Test
    fun savedBlogsAreReadBackUntilRemoved() {
        val blogs = BlogViewModel(BlogRepository(db.blogDao()))
        // settle waits for the save's Job, so the read that follows sees the row.
        blogs.saveBlog("watering").settle()
        // first() takes the list as it stands at that moment, not a later emission.
        assertEquals(listOf(BlogTable("watering")), runBlocking { blogs.allBlog.first() })
        blogs.removeBlog("watering").settle()
        assertTrue(runBlocking { blogs.allBlog.first() }.isEmpty())
    }

    // The search screen shows choices[0].message.content of the answer, which is about the plant searched.
    @Test
    fun plantSearchAnswerIsAboutTheSearchText() {
        val search = PlantSearchViewModel(AIChatRepository(db.aiChatDao(), NetworkModule.provideChatApiService()), DataStorePreferenceHelper(context))
        fun answer(text: String): String {
            search.searchPlant(text, 500, "gpt-3.5-turbo", 0)
            // The wait ends only on Resource.Success; any other state runs until await's 10 s
            // timeout fails the test.
            await("the answer for $text") { search.resultData.value is Resource.Success }
            val body = (search.resultData.value as Resource.Success).result.body()
            // The raw body is parsed with Gson into AIResponseModel; first() throws if the answer
            // carries no choices.
            return Gson().fromJson(body, AIResponseModel::class.java).choices.first().message.content
        }
        // One view-model serves both searches, so each answer is read from the same resultData in
        // turn.
        val monstera = answer("Monstera deliciosa")
        val fig = answer("Ficus lyrata")
        assertTrue(monstera.startsWith("Swiss cheese plant (Monstera deliciosa)") && "Classification" in monstera)
        assertTrue(fig.startsWith("Fiddle-leaf fig (Ficus lyrata)"))
    }
}
