/*
 * Fetches the data to restore for one user id: a DocumentSnapshot for the user record and a
 * QuerySnapshot each for history, garden, reminders, notes, AI chat and folders, every result
 * wrapped in a Resource.
 */
package com.rennerel.plantid.data.source

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.rennerel.plantid.utils.Resource

interface RestoreInterface {
    suspend fun getUserData(userId: String): Resource<DocumentSnapshot>
    suspend fun restoreHistory(userId: String): Resource<QuerySnapshot>
    suspend fun restoreMyGarden(userId: String): Resource<QuerySnapshot>
    suspend fun restoreReminder(userId: String): Resource<QuerySnapshot>
    suspend fun restoreNotes(userId: String): Resource<QuerySnapshot>
    suspend fun restoreAIChat(userId: String): Resource<QuerySnapshot>
    suspend fun restoreMyFolder(userId: String): Resource<QuerySnapshot>
}
