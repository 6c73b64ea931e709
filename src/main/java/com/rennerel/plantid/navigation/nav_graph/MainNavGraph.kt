/*
 * Hosts the four bottom-tab screens in a NavHost driven by bottomNavController, opening on My
 * Garden. The view models and the toast state come from the caller and are handed to the tabs, so
 * every tab works on the same instances whichever tab entry is on this back stack. Each screen
 * receives the root navController for routes outside this graph.
 */
package com.rennerel.plantid.navigation.nav_graph

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.rennerel.plantid.dataclass.AppToastValue
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.ui.screens.CommunityScreen
import com.rennerel.plantid.ui.screens.HistoryScreen
import com.rennerel.plantid.ui.screens.MapScreen
import com.rennerel.plantid.ui.screens.MyGardenScreen
import com.rennerel.plantid.viewmodel.CommunityViewModel
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import com.rennerel.plantid.viewmodel.MapsViewModel
import com.rennerel.plantid.viewmodel.PlantViewModel

// The bottom tabs' NavHost inside MainScreen. Tab screens navigate onward with the root navController.
@Composable
fun MainNavGraph(
    bottomNavController: NavHostController,
    navController: NavHostController,
    dataStoreViewModel: DataStoreViewModel,
    communityViewModel: CommunityViewModel,
    plantViewModel: PlantViewModel,
    mapsViewModel: MapsViewModel,
    appToastValue: MutableState<AppToastValue>
) {
    // The destination routes are the Screen routes that the BottomNav tabs carry, so a tab
    // navigates only if its route matches one of these; BottomNav.Empty's blank route has no
    // destination here.
    NavHost(navController = bottomNavController, startDestination = Screen.MyGardenScreen.route) {
        composable(Screen.MyGardenScreen.route) {
            MyGardenScreen(navController, plantViewModel)
        }
        composable(Screen.HistoryScreen.route) {
            HistoryScreen(navController, plantViewModel, mapsViewModel, dataStoreViewModel)
        }
        composable(Screen.MapScreen.route) {
            // Only the map tab receives appToastValue, the shared toast state it can set.
            MapScreen(mapsViewModel, dataStoreViewModel, navController, appToastValue)
        }
        composable(Screen.CommunityScreen.route) {
            CommunityScreen(navController, communityViewModel)
        }
    }
}
