/*
 * Checks AuthRepository and RestoreRepository against the test environment's Firebase Auth and
 * Firestore. An anonymous sign-in supplies the uid under which documents are written directly. The
 * test reads them back through the restore calls and then removes them with deleteServerData. A
 * second test links the guest to a Google credential.
 */
package com.rennerel.plantid.repository

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.rennerel.plantid.utils.Resource
import java.util.UUID
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountDataTest {

    private val firestore = FirebaseFirestore.getInstance()
    private val auth = AuthRepository(FirebaseAuth.getInstance(), firestore)
    private val restore = RestoreRepository(firestore)

    /**
     * Casts to Success, so a Failure or any other state fails the test with a ClassCastException
     * at the call.
     */
    private fun <T> Resource<T>.result() = (this as Resource.Success).result

    // Onboarding restores what is stored under the signed-in user; deleting the account removes it all.
    @Test
    fun restoreReadsTheUsersDataAndDeleteServerDataRemovesIt() = runBlocking {
        val uid = auth.loginAnonymously().result().uid
        // Data sits at PlantUserData/uid, with History and ChatRooms as subcollections.
        val user = firestore.collection("PlantUserData").document(uid)
        user.set(mapOf("UserScanCount" to 4)).await()
        user.collection("History").document("h1").set(mapOf("id" to "h1")).await()
        user.collection("ChatRooms").document("r1").set(mapOf("roomId" to "r1")).await()

        // Written as Int 4, read back as 4L, because Firestore stores integers as 64-bit values.
        assertEquals(4L, restore.getUserData(uid).result()["UserScanCount"])
        assertEquals(listOf("h1"), restore.restoreHistory(uid).result().documents.map { it.id })
        assertEquals(1, restore.restoreAIChat(uid).result().size())

        // Takes no uid; it acts on the user signed in anonymously above.
        auth.deleteServerData()
        assertFalse(restore.getUserData(uid).result().exists())
        assertTrue(restore.restoreHistory(uid).result().isEmpty)
        assertTrue(restore.restoreAIChat(uid).result().isEmpty)
    }

    // Settings links a guest to Google: the uid, and so the guest's cloud data, stays.
    @Test
    fun linkingAGuestKeepsItsUid() = runBlocking {
        val guest = auth.loginAnonymously().result()
        // A random id token and no access token make up the Google credential.
        val linked = auth.linkWithGoogle(GoogleAuthProvider.getCredential(UUID.randomUUID().toString(), null)).result()
        assertEquals(guest.uid, linked.uid)
        assertFalse(linked.isAnonymous)
    }
}
