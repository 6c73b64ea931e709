/*
 * Toggles whether a history entry appears on the map, packaged as a no-argument function object
 * that a click handler can call directly. For premium users, an entry already on the map is
 * removed. Otherwise, once the location permission and device location checks pass, the current
 * position is fetched in the given coroutine scope and a MapTable row is inserted. That row is
 * built from the history entry and the first suggestion in the plant response. Results reach the
 * UI only through shared Compose states for the toast, the loader and the added/removed flag,
 * while non-premium users are sent to the premium screen.
 */
package com.rennerel.plantid.ui.screens

import android.content.Context
import android.content.IntentSender
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.navigation.NavHostController
import com.google.android.gms.common.api.ResolvableApiException
import com.google.firebase.auth.FirebaseAuth
import com.rennerel.plantid.database.model.HistoryTable
import com.rennerel.plantid.database.model.MapTable
import com.rennerel.plantid.dataclass.AppToastValue
import com.rennerel.plantid.dialog.ToastDialogEnum
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.response.plantDetails.PlantIdResponse
import com.rennerel.plantid.utils.Constants
import com.rennerel.plantid.utils.FirebaseEvent
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import com.rennerel.plantid.viewmodel.MapsViewModel
import com.rennerel.plantid.viewmodel.PlantViewModel
import java.time.LocalDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implementing () -> Unit lets an instance be passed wherever a plain lambda is expected, with
 * every input fixed at construction, so each invoke acts on the historyItem and plantResponse
 * given here.
 */
class AddPlantToMapAction(
    private val historyItem: HistoryTable,
    private val plantViewModel: PlantViewModel,
    private val mapsViewModel: MapsViewModel,
    private val context: Context,
    private val locationPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val dataStoreViewModel: DataStoreViewModel,
    private val navController: NavHostController,
    private val isPremium: State<Boolean>,
    private val isMapAdded: MutableState<Pair<Boolean, ToastDialogEnum>>,
    private val scope: CoroutineScope,
    private val plantResponse: PlantIdResponse,
    private val appToastValue: MutableState<AppToastValue>,
    private val isLoader: MutableState<Boolean>,
    private val locationRequestLauncher: ManagedActivityResultLauncher<IntentSenderRequest, ActivityResult>
  ): () -> Unit{

     override fun invoke(){
        if(isPremium.value){
            // is_map_add sets the direction of the toggle: true takes the remove branch and false
            // takes the add branch.
            if(historyItem.is_map_add){
                // The history flag is cleared along with the map row so the two stores agree, and
                // the next invoke on fresh data takes the add branch.
                plantViewModel.isInsertMapToHistory(historyItem.id, false)
                mapsViewModel.removeFromMap(id = historyItem.id)
                isMapAdded.value = Pair(true, ToastDialogEnum.MAP_REMOVED)
            }
            else {
                // Without the permissions, the else branch launches the request and this invoke
                // ends there without adding anything.
                if (isPermissionGranted(
                        context,
                        Constants.LocationPermissions.array()
                    )
                ) {
                    checkDeviceLocationService(context,
                        onSuccess =  {
                            scope.launch {
                                isLoader.value = true
                                // The lambda receives an AppToastValue from the view model and
                                // shows it; a null location is handled separately below.
                                val currentLocation = mapsViewModel.getLocationValue(context){
                                    appToastValue.value = it
                                }
                                if (currentLocation != null) {
                                    val uid =
                                        FirebaseAuth.getInstance().currentUser?.uid ?: ""
                                    val time = LocalDateTime.now()
                                    // Both id and idPrimary reuse the history id, the same key
                                    // passed to removeFromMap in the remove branch. Coordinates
                                    // are stored as the text of the doubles, so 48.8566 becomes
                                    // "48.8566".
                                    val map = MapTable(
                                        id = historyItem.id,
                                        uid = uid,
                                        image = plantResponse.suggestions[0].plant_name,
                                        thumbnailUrl = historyItem.thumbnailURL,
                                        idPrimary = historyItem.id,
                                        isFavourite = true,
                                        addedDate = time,
                                        latitude = currentLocation.latitude.toString(),
                                        longitude = currentLocation.longitude.toString(),
                                        latinName = plantResponse.suggestions[0].plant_details.scientific_name,
                                        jsonStr = historyItem.jsonStrin,
                                        date = historyItem.dateAdd,
                                        plantName = plantResponse.suggestions[0].plant_name
                                    )
                                    // The history flag is set before the map insert, mirroring the
                                    // order used in the remove branch.
                                    plantViewModel.isInsertMapToHistory(historyItem.id, true)
                                    mapsViewModel.insertIntoMap(map)
                                    // The first element signals that a toast should be shown, and
                                    // the second selects which message.
                                    isMapAdded.value = Pair(true, ToastDialogEnum.MAP_ADDED)
                                }else {
                                    appToastValue.value =AppToastValue(
                                        isVisible = mutableStateOf(true),
                                        message = mutableStateOf("Failed to trace your Location.")
                                    )
                                }
                                // This runs after both the found and not-found branches, so the
                                // loader is always hidden once the lookup returns.
                                isLoader.value = false
                            }
                        },
                        onFailure ={exception ->
                            if (exception is ResolvableApiException) {
                                try {
                                    // Show the location settings dialog
                                    val intentSenderRequest =
                                        IntentSenderRequest.Builder(exception.resolution)
                                            .build()

                                    // The dialog's result goes to whoever registered
                                    // locationRequestLauncher, and this action does not resume the
                                    // add by itself.
                                    locationRequestLauncher.launch(intentSenderRequest)
                                } catch (sendEx: IntentSender.SendIntentException) {
                                    appToastValue.value =AppToastValue(
                                        isVisible = mutableStateOf(true),
                                        message = mutableStateOf("Failed to trace your Location.")
                                    )
                                }
                            } else {
                                appToastValue.value =AppToastValue(
                                    isVisible = mutableStateOf(true),
                                    message = mutableStateOf("Failed to trace your Location.")
                                )
                            }
                        }
                    )
                } else {
                    // Requests the same permission set that was checked above, taken from
                    // Constants.LocationPermissions.array().
                    locationPermissionLauncher.launch(Constants.LocationPermissions.array())
                }
            }
        }else {
            // Logs the event, then stores the origin in shared view-model state before navigating
            // to the premium screen.
            FirebaseEvent(
                context,
                "addPlantToMap_pro_view"
            )
            dataStoreViewModel.proScreenEventPrefix.value =
                "addPlantToMap_pro"
            navController.navigate(Screen.PremiumScreen.route)
        }
    }

}
