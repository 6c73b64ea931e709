package com.rennerel.plantid.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.CancellationSignal
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.rennerel.plantid.data.source.FirebaseQueryInterface
import com.rennerel.plantid.database.model.MapTable
import com.rennerel.plantid.dataclass.AppToastValue
import com.rennerel.plantid.dataclass.mapResponse.MapResponseModel
import com.rennerel.plantid.repository.MapRepository
import com.rennerel.plantid.response.plantDetails.PlantIdResponse
import com.rennerel.plantid.utils.toTimestamp
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The plant map: the user's own pins in Room, every user's pins in the shared Firestore collection,
 * and the device location a new pin is put at.
 */
@HiltViewModel
class MapsViewModel @Inject constructor(
    private val mapRepository: MapRepository,
    private val firebaseQueryInterface: FirebaseQueryInterface
) : ViewModel() {

    // The plant MapPlantScreen shows; set before navigating there.
    var plantData = PlantIdResponse()

    private val _mapData = MutableStateFlow<List<MapResponseModel>>(emptyList())
    val mapData = _mapData.asStateFlow()

    fun readMapData() = viewModelScope.launch {
        _mapData.value = firebaseQueryInterface.getMapData()
    }

    fun readAllMap(): Flow<List<MapTable>> = mapRepository.readAllMap()

    // Parses a pin's stored plant JSON into plantData.
    fun selectPlant(plantInfoJson: String) {
        plantData = Gson().fromJson(plantInfoJson, PlantIdResponse::class.java)
    }

    fun insertIntoMap(map: MapTable) = viewModelScope.launch {
        mapRepository.insertIntoMap(map)
        firebaseQueryInterface.insertMap(
            MapResponseModel(
                map.id, map.user_id, map.history_id, map.Plant_title, map.plant_name, map.plant_scientific_name,
                map.plant_imageurl, map.plant_infojson, map.is_map_add, map.latitude_map, map.longitude_map,
                map.date_scan.toTimestamp(), map.date_toMap.toTimestamp()
            )
        )
    }

    fun removeFromMap(id: String) = viewModelScope.launch {
        mapRepository.removeFromMap(id)
        firebaseQueryInterface.removeFromMapdb(id)
    }

    // The History list removes a deleted plant's pin under this name.
    fun deleteLoc(id: String) = removeFromMap(id)

    // Local pins only; the shared copies stay.
    fun clearDB() = viewModelScope.launch { mapRepository.clearMap() }

    /**
     * The device's location: the freshest last known fix of an enabled provider, else one new fix
     * (waited for up to 30 s). Null when there is none; a refused permission is reported by onToast.
     */
    @SuppressLint("MissingPermission")
    suspend fun getLocationValue(context: Context, onToast: (AppToastValue) -> Unit): Location? {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return try {
            val providers = manager.getProviders(true)
            providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
                ?: providers.firstOrNull()?.let { provider ->
                    withTimeoutOrNull(30_000) {
                        suspendCancellableCoroutine { cont ->
                            LocationManagerCompat.getCurrentLocation(
                                manager, provider, null as CancellationSignal?, ContextCompat.getMainExecutor(context)
                            ) { cont.resume(it) }
                        }
                    }
                }
        } catch (e: SecurityException) {
            onToast(AppToastValue(mutableStateOf(true), mutableStateOf("Location permission is required.")))
            null
        }
    }
}
