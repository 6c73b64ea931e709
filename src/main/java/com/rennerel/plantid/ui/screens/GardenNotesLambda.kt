/*
 * Opens the notes screen for one garden entry. It first hands the entry's stored JSON to
 * AddDataToPlantDetailsScreen, then navigates with the entry id in the route.
 */
package com.rennerel.plantid.ui.screens

import androidx.navigation.NavHostController
import com.rennerel.plantid.database.model.MyGardenTable
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.viewmodel.PlantViewModel

internal class GardenNotesLambda(private val gardenItem: MyGardenTable, private val plantViewModel: PlantViewModel, private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        plantViewModel.AddDataToPlantDetailsScreen(gardenItem.jsonStr)
        navController.navigate(Screen.NotesScreen.passPlantId(gardenItem.id))
    }
}
