package com.rennerel.plantid.viewmodel

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class DashboardViewModel @Inject constructor() : ViewModel() {

    // Whether the main screen has asked for the notification permission in this run of the app. A plain field:
    // MainScreen sets it during composition, and changing it must not recompose.
    private var showPermissionState = false

    fun isShowPermissionState() = showPermissionState

    fun setShowPermissionState(shown: Boolean) {
        showPermissionState = shown
    }
}
