/*
 * Reads the blog and tag Firestore documents as Resource-wrapped snapshots and increments a blog
 * view count by blog and map id.
 */
package com.rennerel.plantid.data.source

import com.google.firebase.firestore.DocumentSnapshot
import com.rennerel.plantid.utils.Resource

interface FirebaseDataInterface {
    suspend fun getBlogs(): Resource<DocumentSnapshot>
    suspend fun getFirebaseTag(): Resource<DocumentSnapshot>
    suspend fun incrementBlogViewCount(blogId: String, mapId: String)
}
