/*
 * Wraps back navigation as a no-argument callback that first sets the given enable flag to false,
 * then calls navBack with the controller.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.rennerel.plantid.utils.navBack

private class BackButtonAction(
    private val navController: NavHostController,
    private val backButtonEnable: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        backButtonEnable.value = false
        navBack(navController)
    }
}
