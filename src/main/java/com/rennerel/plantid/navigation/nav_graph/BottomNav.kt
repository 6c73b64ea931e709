package com.rennerel.plantid.navigation.nav_graph

import com.rennerel.plantid.R
import com.rennerel.plantid.navigation.route.Screen

// The bottom bar's tabs, in MainScreen's order; Empty holds the slot under the centre scan button.
sealed class BottomNav(val route: String, val icon: Int, val title: String) {
    data object MyGarden : BottomNav(Screen.MyGardenScreen.route, R.drawable.ic_my_garden, "My Garden")
    data object History : BottomNav(Screen.HistoryScreen.route, R.drawable.ic_history, "History")
    data object Empty : BottomNav("", 0, "")
    data object Map : BottomNav(Screen.MapScreen.route, R.drawable.ic_map, "Map")
    data object Community : BottomNav(Screen.CommunityScreen.route, R.drawable.ic_community, "Community")
}
