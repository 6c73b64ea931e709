package com.rennerel.plantid.utils

import com.rennerel.plantid.navigation.route.Screen

/**
 * Routes the chat screen navigates to by name; they are the routes of the Screen objects.
 */
object ScreenConst {
    val AIChatHistory = Screen.ChatHistoryScreen.route
    val PremiumScreen = Screen.PremiumScreen.route
}
