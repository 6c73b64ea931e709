/*
 * Opens the plant details screen for a garden item, coming from My Garden. Premium users go there
 * at once. Other users first get an interstitial ad, with a loader shown and hideAd set while it
 * is pending. Navigation then happens in the ad helper's trailing callback, after the same JSON
 * hand-off to the plant view model.
 */
package com.rennerel.plantid.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController

import com.rennerel.plantid.admobutils.showInterstitialAd
import com.rennerel.plantid.database.model.MyGardenTable
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import com.rennerel.plantid.viewmodel.PlantViewModel

class OpenPlantOrAdAction(
    private val list: List<MyGardenTable>,
    private val index: Int,
    private val plantViewModel: PlantViewModel,
    private val navController: NavHostController,
    private val dataStoreViewModel: DataStoreViewModel,
    private val context: Context,
    private val isPremium: State<Boolean>,
    private val loader: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        if (isPremium.value) {
            plantViewModel.AddDataToPlantDetailsScreen(list[index].jsonStr)
            // The My Garden route goes in both the first and third positions of passRoute, with
            // the item id between them.
            navController.navigate(Screen.PlantDetailsScreen.passRoute(Screen.MyGardenScreen.route, list[index].id, Screen.MyGardenScreen.route))
        } else {
            loader.value = true
            // This flag is cleared again only inside the trailing callback, just before
            // navigating.
            dataStoreViewModel.hideAd.value = true
            // Free users see an interstitial before the plant details open
            context.showInterstitialAd("ca-app-pub-0000000000000000/0000000000", { loader.value = false }) {
                dataStoreViewModel.hideAd.value = false
                plantViewModel.AddDataToPlantDetailsScreen(list[index].jsonStr)
                navController.navigate(Screen.PlantDetailsScreen.passRoute(Screen.MyGardenScreen.route, list[index].id, Screen.MyGardenScreen.route))
            }
        }
    }
}
