/*
 * Declares Firebase Auth account operations: Google sign-up or linking from a credential,
 * anonymous login, sign-in method lookup, logout and deletion. The four calls that yield a user or
 * sign-in methods wrap it in a Resource; logout and the three deletes return nothing.
 */
package com.rennerel.plantid.data.source

import android.content.Context
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.SignInMethodQueryResult
import com.rennerel.plantid.utils.Resource

interface AuthInterface {
    suspend fun signUpWithGoogle(credential: AuthCredential): Resource<FirebaseUser>
    suspend fun loginAnonymously(): Resource<FirebaseUser>
    suspend fun fetchSignInMethodsForEmail(email: String): Resource<SignInMethodQueryResult>
    fun logout()
    suspend fun linkWithGoogle(credential: AuthCredential): Resource<FirebaseUser>
    suspend fun deleteServerData()
    suspend fun deleteGoogle(context: Context)
    suspend fun deleteAnonymous()
}
