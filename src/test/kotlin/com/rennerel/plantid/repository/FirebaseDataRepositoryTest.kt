/*
 * Reads app settings and blogs from Firestore through FirebaseDataRepository and checks that
 * incrementBlogViewCount raises two counters by one each. views reaches into the blogs map to read
 * the watering blog's Views and its watering_en page's views.
 */
package com.rennerel.plantid.repository

import com.google.firebase.firestore.FirebaseFirestore
import com.rennerel.plantid.utils.Resource
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FirebaseDataRepositoryTest {

    private val repository = FirebaseDataRepository(FirebaseFirestore.getInstance())

    private suspend fun views(): Pair<Long, Long> {
        // Any change in the map's shape fails one of these casts.
        val blog = ((repository.getBlogs() as Resource.Success).result.data!!["blogs"] as Map<*, *>)["watering"] as Map<*, *>
        val page = (blog["data"] as Map<*, *>)["watering_en"] as Map<*, *>
        return blog["Views"] as Long to page["views"] as Long
    }

    // The app settings and the blog list come from the server; leaving a blog counts one view on it and its page.
    @Test
    fun settingsAndBlogsAreServedAndAViewIsCounted() = runBlocking {
        val tags = (repository.getFirebaseTag() as Resource.Success).result.data!!
        assertTrue((tags["ApiTags"] as Map<*, *>).containsKey("FreeModelName"))
        assertTrue((tags["Suggestions"] as List<*>).isNotEmpty())

        // Counts are read before the call, so whatever values the store starts with, the check
        // holds.
        val (blogViews, pageViews) = views()
        repository.incrementBlogViewCount("watering", "watering_en")
        // Both counters must rise by exactly one.
        assertEquals(blogViews + 1 to pageViews + 1, views())
    }
}
