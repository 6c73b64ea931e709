package com.rennerel.plantid.repository

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.SignInMethodQueryResult
import com.google.firebase.firestore.FirebaseFirestore
import com.rennerel.plantid.data.source.AuthInterface
import com.rennerel.plantid.utils.Resource
import javax.inject.Inject
import kotlinx.coroutines.tasks.await

/**
 * Firebase Auth sign-in (Google or anonymous), linking a guest to Google, and account deletion.
 */
class AuthRepository @Inject constructor(
    private val firebaseAuth: FirebaseAuth,
    private val firestore: FirebaseFirestore
) : AuthInterface {

    override suspend fun signUpWithGoogle(credential: AuthCredential): Resource<FirebaseUser> = try {
        Resource.Success(firebaseAuth.signInWithCredential(credential).await().user!!)
    } catch (e: Exception) {
        Resource.Failure(e)
    }

    override suspend fun loginAnonymously(): Resource<FirebaseUser> = try {
        Resource.Success(firebaseAuth.signInAnonymously().await().user!!)
    } catch (e: Exception) {
        Resource.Failure(e)
    }

    override suspend fun fetchSignInMethodsForEmail(email: String): Resource<SignInMethodQueryResult> = try {
        Resource.Success(firebaseAuth.fetchSignInMethodsForEmail(email).await())
    } catch (e: Exception) {
        Resource.Failure(e)
    }

    override fun logout() = firebaseAuth.signOut()

    /**
     * Links the signed-in (guest) user to the Google account, so the uid and its data stay.
     */
    override suspend fun linkWithGoogle(credential: AuthCredential): Resource<FirebaseUser> = try {
        Resource.Success(firebaseAuth.currentUser!!.linkWithCredential(credential).await().user!!)
    } catch (e: Exception) {
        Resource.Failure(e)
    }

    /**
     * Deletes PlantUserData/{uid}: every document of its subcollections, then the user document.
     */
    override suspend fun deleteServerData() {
        val uid = firebaseAuth.currentUser?.uid ?: return
        try {
            val userDoc = firestore.collection("PlantUserData").document(uid)
            for (collection in listOf("History", "MyGarden", "Reminder", "Notes", "ChatRooms", "MyFolder")) {
                userDoc.collection(collection).get().await().documents.forEach { it.reference.delete().await() }
            }
            userDoc.delete().await()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Deletes the Firebase user and signs the Google account out of the app, so the next Google
     * sign-in asks for an account again.
     */
    override suspend fun deleteGoogle(context: Context) {
        deleteAnonymous()
        GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut()
    }

    override suspend fun deleteAnonymous() {
        try {
            firebaseAuth.currentUser?.delete()?.await()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
