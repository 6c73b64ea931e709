/*
 * Opens the plant details screen for the history row at index, loading that row's stored JSON into
 * the plant view model before navigating. Premium users go straight there. Others first go through
 * showInterstitialAd, with the loader shown and hideAd set. Navigation on that path happens only
 * inside the second callback, so the details screen opens only once that callback runs.
 */
package com.rennerel.plantid.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController

import com.rennerel.plantid.activity.MainActivity
import com.rennerel.plantid.admobutils.showInterstitialAd
import com.rennerel.plantid.database.model.HistoryTable
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import com.rennerel.plantid.viewmodel.PlantViewModel

class HistoryScreenOpenAction(
    private val list: List<HistoryTable>,
    private val index: Int,
    private val plantViewModel: PlantViewModel,
    private val navController: NavHostController,
    private val dataStoreViewModel: DataStoreViewModel,
    private val context: Context,
    private val premium: State<Boolean>,
    private val loader: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (premium.value) {
            // The data is set before navigating because the route carries only the row id and the
            // history route twice.
            plantViewModel.AddDataToPlantDetailsScreen(list[index].jsonStrin)
            navController.navigate(
                Screen.PlantDetailsScreen.passRoute(
                    Screen.HistoryScreen.route, list[index].id, Screen.HistoryScreen.route
                )
            )
        } else {
            // Non-premium users see an interstitial ad before the details screen opens.
            loader.value = true
            dataStoreViewModel.hideAd.value = true
            showInterstitialAd(
                context,
                "ca-app-pub-0000000000000000/0000000000",
                {
                    // First callback: hides the loader and, when the context is MainActivity,
                    // marks the interstitial as loaded.
                    loader.value = false
                    if (context is MainActivity) {
                        context.interstitialAdLoaded = true
                    }
                },
                {
                    // Second callback: clears the loaded flag, restores hideAd, then repeats the
                    // premium path's data load and navigation.
                    if (context is MainActivity) {
                        context.interstitialAdLoaded = false
                    }
                    dataStoreViewModel.hideAd.value = false
                    plantViewModel.AddDataToPlantDetailsScreen(list[index].jsonStrin)
                    navController.navigate(
                        Screen.PlantDetailsScreen.passRoute(
                            Screen.HistoryScreen.route,
                            list[index].id,
                            Screen.HistoryScreen.route
                        )
                    )
                }
            )
        }
    }
}
