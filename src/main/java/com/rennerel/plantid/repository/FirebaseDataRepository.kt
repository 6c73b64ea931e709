package com.rennerel.plantid.repository

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.rennerel.plantid.data.source.FirebaseDataInterface
import com.rennerel.plantid.utils.Resource
import javax.inject.Inject
import kotlinx.coroutines.tasks.await

/**
 * App-wide data kept on the server: the settings document Tags/tags (quotas, paywall and rating
 * flags, AI limits, chat suggestions) and the blogs document Blogs/blogs, whose field "blogs" maps
 * each blog id to its blog and each blog's "data" maps a page id to its page.
 */
class FirebaseDataRepository @Inject constructor(private val firestore: FirebaseFirestore) : FirebaseDataInterface {

    override suspend fun getBlogs(): Resource<DocumentSnapshot> = try {
        Resource.Success(firestore.collection("Blogs").document("blogs").get().await())
    } catch (e: Exception) {
        Resource.Failure(e)
    }

    override suspend fun getFirebaseTag(): Resource<DocumentSnapshot> = try {
        Resource.Success(firestore.collection("Tags").document("tags").get().await())
    } catch (e: Exception) {
        Resource.Failure(e)
    }

    /**
     * Counts one view on the blog and on the page that was read.
     */
    override suspend fun incrementBlogViewCount(blogId: String, mapId: String) {
        try {
            firestore.collection("Blogs").document("blogs").update(
                "blogs.$blogId.Views", FieldValue.increment(1),
                "blogs.$blogId.data.$mapId.views", FieldValue.increment(1)
            ).await()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
