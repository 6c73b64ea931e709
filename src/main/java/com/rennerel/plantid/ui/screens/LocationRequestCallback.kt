/*
 * Handles the result of an activity launched for a location request. On RESULT_OK it fetches the
 * device location in the given coroutine scope and saves a map entry for the history item;
 * otherwise it shows a toast asking the user to turn on location. The loader flag stays true while
 * the lookup and inserts run, and isMapAdded signals success with MAP_ADDED.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.mutableStateOf
import com.google.firebase.auth.FirebaseAuth
import com.rennerel.plantid.database.model.MapTable
import com.rennerel.plantid.dataclass.AppToastValue
import com.rennerel.plantid.dialog.ToastDialogEnum
import java.time.LocalDateTime
import kotlinx.coroutines.launch

internal class LocationRequestCallback(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val appToastValue: androidx.compose.runtime.MutableState<com.rennerel.plantid.dataclass.AppToastValue>,
    private val mapsViewModel: com.rennerel.plantid.viewmodel.MapsViewModel,
    private val context: android.content.Context,
    private val historyItem: com.rennerel.plantid.database.model.HistoryTable,
    private val plantResponse: com.rennerel.plantid.response.plantDetails.PlantIdResponse,
    private val plantViewModel: com.rennerel.plantid.viewmodel.PlantViewModel,
    private val isLoader: androidx.compose.runtime.MutableState<Boolean>,
    private val isMapAdded: androidx.compose.runtime.MutableState<Pair<Boolean, com.rennerel.plantid.dialog.ToastDialogEnum>>,
) : (androidx.activity.result.ActivityResult) -> Unit {
    override fun invoke(result: androidx.activity.result.ActivityResult) {
        // Any result code other than RESULT_OK, including a cancel, goes to the toast branch
        // below.
        if (result.resultCode == android.app.Activity.RESULT_OK) {
            scope.launch {

                isLoader.value = true
                // getLocationValue can report messages through the toast callback; a null location
                // leads to the same toast as a refused request.
                val location = mapsViewModel.getLocationValue(context) { appToastValue.value = it }
                if (location != null) {
                    val user = FirebaseAuth.getInstance().currentUser
                    val userId = user?.uid ?: ""
                    // The name and scientific name come from the first suggestion, so an empty
                    // suggestions list throws here; the history id fills two of the fields.
                    val mapTable = MapTable(
                        historyItem.id,
                        userId,
                        plantResponse.suggestions[0].plant_name,
                        historyItem.thumbnailURL,
                        historyItem.id,
                        true,
                        location.latitude.toString(),
                        location.longitude.toString(),
                        plantResponse.suggestions[0].plant_details.scientific_name,
                        historyItem.jsonStrin,
                        historyItem.dateAdd,
                        plantResponse.suggestions[0].plant_name,
                        LocalDateTime.now()
                    )
                    // The history row is flagged as added to the map before the map row itself is
                    // inserted.
                    plantViewModel.isInsertMapToHistory(historyItem.id, true)
                    mapsViewModel.insertIntoMap(mapTable)
                    isMapAdded.value = true to ToastDialogEnum.MAP_ADDED
                } else {
                    appToastValue.value =
                        AppToastValue(
                            mutableStateOf(true),
                            message = mutableStateOf("Turn on location to use this feature")
                        )
                }
                // This reset runs after both the found and not-found branches, but not if a call
                // above throws.
                isLoader.value = false
            }
        } else {
            appToastValue.value =
                AppToastValue(
                    mutableStateOf(true),
                    message = mutableStateOf("Turn on location to use this feature")
                )
        }
    }
}
