/*
 * Click handler that navigates the given controller to the chat history screen's route.
 */
package com.rennerel.plantid.ui.screens

import androidx.navigation.NavHostController
import com.rennerel.plantid.navigation.route.Screen

private class OpenChatHistoryAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.ChatHistoryScreen.route)
    }
}
