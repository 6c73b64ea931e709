package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.utils.navBack

// The plant details page's dialog, menu and loader switches, in the call form its actions use.
internal fun setLoading(loader: MutableState<Boolean>, value: Boolean) { loader.value = value }
internal fun setDropdownOpen(dropdownOpen: MutableState<Boolean>, value: Boolean) { dropdownOpen.value = value }
internal fun isDropdownOpen(dropdownOpen: MutableState<Boolean>) = dropdownOpen.value
internal fun setDeleteDialog(deleteDialog: MutableState<Boolean>, value: Boolean) { deleteDialog.value = value }
internal fun setShowRatings(showRatings: MutableState<Boolean>, value: Boolean) { showRatings.value = value }
internal fun setIsLocationPermission(isLocationPermission: MutableState<Boolean>, value: Boolean) {
    isLocationPermission.value = value
}

/**
 * Leaves the plant details page once (the back button is disabled for good): a scan's page returns
 * to the main screen, past the camera; a page opened from a list goes back to it.
 */
internal fun backToHome(navFrom: String, navController: NavHostController, backButtonEnable: MutableState<Boolean>) {
    backButtonEnable.value = false
    if (navFrom == Screen.MainScreen.route) navController.popBackStack(Screen.MainScreen.route, false)
    else navBack(navController)
}
