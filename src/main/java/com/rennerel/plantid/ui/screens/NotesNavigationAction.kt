/*
 * Click handler for a garden list item: it flips the item's option menu flag, gives the plant's
 * stored JSON to the shared plant view model and then opens the notes screen for that plant's id.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import com.rennerel.plantid.database.model.MyGardenTable
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.viewmodel.PlantViewModel

class NotesNavigationAction(
    private val list: List<MyGardenTable>,
    private val index: Int,
    private val plantViewModel: PlantViewModel,
    private val navController: NavHostController,
    private val itemOption: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        // Flipping rather than setting false means this closes the menu only if it is open when
        // the handler runs.
        itemOption.value = !itemOption.value
        plantViewModel.AddDataToPlantDetailsScreen(list[index].jsonStr)
        // index must lie within list, or list[index] throws before navigation.
        navController.navigate(Screen.NotesScreen.passPlantId(list[index].id))
    }
}
