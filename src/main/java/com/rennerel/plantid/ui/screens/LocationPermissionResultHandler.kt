/*
 * Turns the result of a multi-permission request into a saved map entry for one plant-history
 * item. When every permission is granted, it runs checkDeviceLocationService. If that check
 * passes, a coroutine reads the current location and stores a MapTable row built from the history
 * item and the first plant suggestion. A resolvable location-settings failure is sent to
 * locationRequestLauncher, and any other failure shows a toast. All UI feedback goes through the
 * MutableState objects the caller passes in.
 */
package com.rennerel.plantid.ui.screens

import android.content.Context
import android.content.IntentSender
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.google.android.gms.common.api.ResolvableApiException
import com.google.firebase.auth.FirebaseAuth
import com.rennerel.plantid.database.model.HistoryTable
import com.rennerel.plantid.database.model.MapTable
import com.rennerel.plantid.dataclass.AppToastValue
import com.rennerel.plantid.dialog.ToastDialogEnum
import com.rennerel.plantid.response.plantDetails.PlantIdResponse
import com.rennerel.plantid.viewmodel.MapsViewModel
import com.rennerel.plantid.viewmodel.PlantViewModel
import java.time.LocalDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implementing the function type lets an instance be passed wherever a (Map<String, Boolean>) ->
 * Unit callback is expected.
 */
class LocationPermissionResultHandler(
    private val context: Context,
    private val scope: CoroutineScope,
    private val mapsViewModel: MapsViewModel,
    private val historyItem: HistoryTable,
    private val plantResponse: PlantIdResponse,
    private val plantViewModel: PlantViewModel,
    private val appToastValue: MutableState<AppToastValue>,
    private val isLoaderState: MutableState<Boolean>,
    private val isMapAddedState: MutableState<Pair<Boolean, ToastDialogEnum>>,
    private val locationRequestLauncher: ManagedActivityResultLauncher<IntentSenderRequest, ActivityResult>,
    private val isLocationPermissionState: MutableState<Boolean>
) : (Map<String, Boolean>) -> Unit {

    override fun invoke(permissions: Map<String, Boolean>) {
        // Every requested permission has to be granted.
        val permissionGranted = permissions.isNotEmpty() && permissions.values.all { it }
        // An empty map counts as denied, because all() alone returns true on an empty collection.
        if (permissionGranted) {
            // The first lambda does the location work; the second receives the exception from the
            // location-service check.
            checkDeviceLocationService(
                context, {
                    scope.launch {
                        isLoaderState.value = true
                        // The lambda forwards any toast that getLocationValue raises straight into
                        // appToastValue; a null result means no location was obtained.
                        val currentLatLang = mapsViewModel.getLocationValue(context) { toastValue ->
                            appToastValue.value = toastValue
                        }
                        if (currentLatLang != null) {
                            // Reads suggestions[0], so the response must hold at least one
                            // suggestion; the user id becomes an empty string when nobody is
                            // signed in.
                            val map = MapTable(
                                historyItem.id,
                                FirebaseAuth.getInstance().currentUser?.uid ?: "",
                                plantResponse.suggestions[0].plant_name,
                                historyItem.thumbnailURL,
                                historyItem.id,
                                true,
                                currentLatLang.latitude.toString(),
                                currentLatLang.longitude.toString(),
                                plantResponse.suggestions[0].plant_details.scientific_name,
                                historyItem.jsonStrin,
                                historyItem.dateAdd,
                                plantResponse.suggestions[0].plant_name,
                                LocalDateTime.now()
                            )
                            // Flags the history row as having a map entry before the map row
                            // itself is inserted.
                            plantViewModel.isInsertMapToHistory(historyItem.id, true)
                            mapsViewModel.insertIntoMap(map)
                            // The pair carries the success flag and the toast kind the UI shows
                            // for a newly added map entry.
                            isMapAddedState.value = true to ToastDialogEnum.MAP_ADDED
                        } else {
                            appToastValue.value = AppToastValue(
                                isVisible = mutableStateOf(true),
                                message = mutableStateOf("Failed to trace your Location.")
                            )
                        }
                        // Runs after both the success and the null-location branches, so the
                        // loader is cleared in either case.
                        isLoaderState.value = false
                    }
                }, { exception ->
                    if (exception is ResolvableApiException) {
                        try {
                            val intentSenderRequest =
                                IntentSenderRequest.Builder(exception.resolution).build()
                            // The resolution's ActivityResult goes to the launcher's own callback,
                            // so this handler does not run again here.
                            locationRequestLauncher.launch(intentSenderRequest)
                        } catch (sendEx: IntentSender.SendIntentException) {
                            appToastValue.value = AppToastValue(
                                isVisible = mutableStateOf(true),
                                message = mutableStateOf("Failed to trace your Location.")
                            )
                        }
                    } else {
                        // Non-resolvable exceptions show the same message as a missing location.
                        appToastValue.value = AppToastValue(
                            isVisible = mutableStateOf(true),
                            message = mutableStateOf("Failed to trace your Location.")
                        )
                    }
                })
        } else {
            // No location work happens on denial; the flag only tells the UI that permission is
            // missing.
            isLocationPermissionState.value = true
        }
    }

}
