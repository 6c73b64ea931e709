/*
 * Drives the restore step of onboarding by fetching a user's saved data from a RestoreInterface
 * source and publishing each result as a StateFlow. Each of seven categories (the user document
 * and six query results) has a private mutable flow, a read-only getter and a launcher taking a
 * userId. Each launcher sets Resource.Loading and then the source's result. A null value means the
 * category has not been requested or was reset by clearViewModel, while the onboarding screen flag
 * sits in its own flow that callers set directly.
 */
package com.rennerel.plantid.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.rennerel.plantid.data.source.RestoreInterface
import com.rennerel.plantid.ui.screens.OnBoardingScreenFlag
import com.rennerel.plantid.utils.Resource
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class RestoreViewModel @Inject constructor(
    private val restoreInterface: RestoreInterface
):ViewModel() {


    //current onboarding screen
    var _currentScreen: MutableStateFlow<OnBoardingScreenFlag> =
        MutableStateFlow(OnBoardingScreenFlag.ONBOARDING)
    /**
     * Built once from the flow object held at construction, so it follows value changes on
     * _currentScreen but not a later reassignment of that property.
     */
    var currentScreen: StateFlow<OnBoardingScreenFlag> = _currentScreen.asStateFlow()

    /**
     * Null means not yet requested or cleared, and the six query flows below follow the same null,
     * then Loading, then result pattern.
     */
    private val _userData: MutableStateFlow<Resource<DocumentSnapshot>?> = MutableStateFlow(null)
    private val userData:StateFlow<Resource<DocumentSnapshot>?> = _userData

    private val _restoreHistory: MutableStateFlow<Resource<QuerySnapshot>?> = MutableStateFlow(null)
    private val restoreHistory:StateFlow<Resource<QuerySnapshot>?> = _restoreHistory

    private val _restoreMyGarden: MutableStateFlow<Resource<QuerySnapshot>?> = MutableStateFlow(null)
    private val restoreMyGarden:StateFlow<Resource<QuerySnapshot>?> = _restoreMyGarden

    private val _restoreReminder: MutableStateFlow<Resource<QuerySnapshot>?> = MutableStateFlow(null)
    private val restoreReminder:StateFlow<Resource<QuerySnapshot>?> = _restoreReminder

    private val _restoreNotes: MutableStateFlow<Resource<QuerySnapshot>?> = MutableStateFlow(null)
    private val restoreNotes:StateFlow<Resource<QuerySnapshot>?> = _restoreNotes

    private val _restoreAIChat: MutableStateFlow<Resource<QuerySnapshot>?> = MutableStateFlow(null)
    private val restoreAIChat:StateFlow<Resource<QuerySnapshot>?> = _restoreAIChat

    private val _restoreMyFolder: MutableStateFlow<Resource<QuerySnapshot>?> = MutableStateFlow(null)
    private val restoreMyFolder:StateFlow<Resource<QuerySnapshot>?> = _restoreMyFolder


    /**
     * This parameterless overload returns the flow, and the overload taking a userId starts the
     * fetch that fills it.
     */
    fun getUserData() = userData
    fun getRestoreHistory() = restoreHistory
    fun getRestoreMyGarden() = restoreMyGarden
    fun getRestoreReminder() = restoreReminder
    fun getRestoreNotes() = restoreNotes
    fun getRestoreAIChat() = restoreAIChat
    fun getRestoreMyFolder() = restoreMyFolder

    /**
     * Loading is set before the suspend call so observers can show progress, but StateFlow keeps
     * only the latest value, so a slow collector may see just the result. Overlapping calls each
     * write, and whichever finishes last wins. The returned Job lets callers wait for or cancel
     * the fetch.
     */
    fun getUserData(userId: String): Job = viewModelScope.launch {
        _userData.value = Resource.Loading
        _userData.value = restoreInterface.getUserData(userId)
    }

    fun restoreHistory(userId:String): Job =viewModelScope.launch {
        _restoreHistory.value = Resource.Loading
        _restoreHistory.value = restoreInterface.restoreHistory(userId)
    }

    fun restoreMyGarden(userId:String): Job =viewModelScope.launch {
        _restoreMyGarden.value = Resource.Loading
        _restoreMyGarden.value = restoreInterface.restoreMyGarden(userId)
    }

    fun restoreReminder(userId:String): Job =viewModelScope.launch {
        _restoreReminder.value = Resource.Loading
        _restoreReminder.value = restoreInterface.restoreReminder(userId)
    }

    fun restoreNotes(userId:String): Job =viewModelScope.launch {
        _restoreNotes.value = Resource.Loading
        _restoreNotes.value = restoreInterface.restoreNotes(userId)
    }

    fun restoreAIChat(userId:String): Job =viewModelScope.launch {
        _restoreAIChat.value = Resource.Loading
        _restoreAIChat.value = restoreInterface.restoreAIChat(userId)
    }

    fun restoreMyFolder(userId:String): Job = viewModelScope.launch {
        _restoreMyFolder.value = Resource.Loading
        _restoreMyFolder.value = restoreInterface.restoreMyFolder(userId)
    }

    //clear viewModel data
    fun clearViewModel(): Job =viewModelScope.launch {
        // Resets every category to null, but restore jobs still running are not cancelled, so one
        // that finishes after this replaces the null with its result.
        _userData.value = null
        _restoreHistory.value = null
        _restoreMyGarden.value = null
        _restoreReminder.value = null
        _restoreNotes.value = null
        _restoreAIChat.value = null
        _restoreMyFolder.value = null
    }

}
