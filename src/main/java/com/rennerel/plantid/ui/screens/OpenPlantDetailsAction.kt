/*
 * Opens the details screen for one saved garden plant. It resets the ad state, loads that plant's
 * stored JSON into the plant view model, then navigates with the garden screen given as the origin
 * route. As a no-argument callback, it takes everything it needs when it is constructed.
 */
package com.rennerel.plantid.ui.screens

import android.content.Context

import androidx.navigation.NavHostController

import com.rennerel.plantid.activity.MainActivity
import com.rennerel.plantid.database.model.MyGardenTable
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import com.rennerel.plantid.viewmodel.PlantViewModel

internal class OpenPlantDetailsAction(
    private val context: Context,
    private val dataStoreViewModel: DataStoreViewModel,
    private val list: List<MyGardenTable>,
    private val pressedIcon: Int,
    private val plantViewModel: PlantViewModel,
    private val navController: NavHostController
) : Function0<Unit> {
    override fun invoke() {
        if (context is MainActivity) {
            context.setInterstitialAdLoaded(false)
        }
        dataStoreViewModel.hideAd.value = false
        // pressedIcon must be a valid index into list, or this lookup throws.
        val jsonStr = list[pressedIcon].jsonStr
        plantViewModel.AddDataToPlantDetailsScreen(jsonStr)
        navController.navigate(Screen.PlantDetailsScreen.passRoute(Screen.MyGardenScreen.route,list[pressedIcon].id,Screen.MyGardenScreen.route))
    }
}
