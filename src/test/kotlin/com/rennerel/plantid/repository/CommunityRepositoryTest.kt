package com.rennerel.plantid.repository

import android.os.Looper
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.rennerel.plantid.dataclass.community.CommunityBlocked
import com.rennerel.plantid.viewmodel.CommunityViewModel
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CommunityRepositoryTest {

    private val firestore = FirebaseFirestore.getInstance()
    private val viewModel = CommunityViewModel(
        CommunityRepository(firestore, FirebaseStorage.getInstance()),
        AuthRepository(FirebaseAuth.getInstance(), firestore)
    )

    /**
     * Writes posts whose last interaction lies in the far future, newest first and later with each
     * call, so they lead the home order whatever else the shared store holds. Each was created two
     * days ago.
     */
    private fun writePosts(count: Int, author: (Int) -> String = { "u" }): List<String> = runBlocking {
        val base = System.currentTimeMillis() + 100L * 365 * 86_400_000 + ++batch * 86_400_000L
        (0 until count).map { i ->
            val id = "p" + UUID.randomUUID()
            firestore.collection("CommunityData").document("CommunityData").collection("Post").document(id).set(
                mapOf(
                    "post_id" to id, "post_userId" to author(i), "post_text" to "post $i", "post_type" to "text",
                    "enagagementScore" to 0, "post_creation_date" to Timestamp(Date(System.currentTimeMillis() - 2 * 86_400_000L)),
                    "lastInterActionDate" to Timestamp(Date(base - i * 60_000L))
                )
            ).await()
            id
        }
    }

    // The feed shows posts by latest interaction, ten at a time; the next page continues after the last one.
    @Test
    fun homeFeedIsOrderedByLastInteractionAndPagesOnFromTheCursor() {
        val ids = writePosts(12)
        viewModel.getPostForHome(viewModel)
        assertEquals(ids.take(10), viewModel.postListHome.map { it.post_id })
        assertEquals(ids[9], viewModel.lastVisiblePostHome.value)

        viewModel.getPostWithPaginationHome(viewModel.lastVisiblePostHome.value, viewModel)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ids, viewModel.postListHome.take(12).map { it.post_id })
    }

    // With a community profile, posts of blocked authors are left out of the feed.
    @Test
    fun blockedAuthorsAreFilteredOut() {
        val blocked = "b" + UUID.randomUUID()
        val ids = writePosts(10) { if (it % 2 == 0) blocked else "u" }
        viewModel.communityUserAvailable.value = true
        viewModel.communityUserProfile.value.blocked.add(CommunityBlocked(block_userid = blocked))
        viewModel.getPostForHome(viewModel)
        assertEquals(ids.filterIndexed { i, _ -> i % 2 == 1 }, viewModel.postListHome.take(5).map { it.post_id })
    }

    private companion object {
        var batch = 0L
    }
}
