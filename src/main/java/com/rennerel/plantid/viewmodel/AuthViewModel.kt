/*
 * Exposes Firebase authentication operations to the UI as three state flows, each starting at
 * null. Each asynchronous action runs in viewModelScope, publishes Resource.Loading, awaits the
 * matching AuthInterface call and then publishes its result. Google sign-up and anonymous login
 * share the signup flow, so collectors see only the latest of the two.
 */
package com.rennerel.plantid.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.SignInMethodQueryResult
import com.rennerel.plantid.data.source.AuthInterface
import com.rennerel.plantid.utils.Resource
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class AuthViewModel @Inject constructor(
    private val authInterface: AuthInterface
) : ViewModel() {

    /**
     * Null marks that no request has run since creation or since the last clearData.
     */
    private val _signup = MutableStateFlow<Resource<FirebaseUser>?>(null)
    val signup: StateFlow<Resource<FirebaseUser>?> = _signup

    private val _linkAccount = MutableStateFlow<Resource<FirebaseUser>?>(null)
    val linkAccount: StateFlow<Resource<FirebaseUser>?> = _linkAccount

    private val _signInMethod = MutableStateFlow<Resource<SignInMethodQueryResult>?>(null)
    val signInMethod: StateFlow<Resource<SignInMethodQueryResult>?> = _signInMethod

    fun signUpWithGoogle(credential: AuthCredential) = viewModelScope.launch {
        // Loading is published before the suspend call, so collectors can show progress;
        // overlapping calls leave whichever result arrives last.
        _signup.value = Resource.Loading
        val result = authInterface.signUpWithGoogle(credential)
        _signup.value = result
    }

    fun loginAnonymously() = viewModelScope.launch {
        _signup.value = Resource.Loading
        val result = authInterface.loginAnonymously()
        _signup.value = result
    }

    fun fetchSignInMethodsForEmail(email: String) = viewModelScope.launch {
        _signInMethod.value = Resource.Loading
        val result = authInterface.fetchSignInMethodsForEmail(email)
        _signInMethod.value = result
    }

    /**
     * Resets only the sign-in-method and signup flows; linkAccount keeps its last value.
     */
    fun clearData(){
        _signInMethod.value = null
        _signup.value = null
    }

    /**
     * Signs out through AuthInterface first, then resets the flows.
     */
    fun logout() {
        authInterface.logout()
        clearData()
    }

    fun linkAccount(credential: AuthCredential) = viewModelScope.launch {
        _linkAccount.value = Resource.Loading
        val result = authInterface.linkWithGoogle(credential)
        _linkAccount.value = result
    }

    // Server data is removed first; the Google account is deleted once that job completes.
    fun deleteGoogle(context: Context) = viewModelScope.launch {
        clearData()
        authInterface.deleteServerData()
    }.invokeOnCompletion {
        viewModelScope.launch {
           authInterface.deleteGoogle(context)
        }
    }

    // Server data is removed first; the anonymous account is deleted once that job completes.
    fun deleteAnonymous() = viewModelScope.launch {
        clearData()
        authInterface.deleteServerData()
    }.invokeOnCompletion {
        viewModelScope.launch {
            authInterface.deleteAnonymous()
        }
    }

}
