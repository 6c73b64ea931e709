/*
 * Suspend helper that navigates to the healthy-plant route built from navFrom and altId. It then
 * resets the view model's health-loader flag to ResponseFlag.NONE.
 */
package com.rennerel.plantid.ui.screens

import androidx.navigation.NavHostController

import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.utils.ResponseFlag
import com.rennerel.plantid.viewmodel.PlantViewModel

internal suspend fun navigateToHealthyPlant(
    navController: NavHostController,
    navFrom: String,
    altId: String,
    plantViewModel: PlantViewModel
) {
    navController.navigate(Screen.HealthyPlantScreen.passRoute(navFrom, altId))
    plantViewModel._isHealthLoader.value = ResponseFlag.NONE
}
