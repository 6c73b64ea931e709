package com.rennerel.plantid.repository

import com.google.gson.JsonObject
import javax.inject.Inject
import retrofit2.Response

/**
 * Sends the identification and health requests to the plant backend; bodies and answers pass
 * through unchanged.
 */
class PlantRepository @Inject constructor(private val plantApiService: PlantApiService) {

    suspend fun getPlantDetails(parameters: JsonObject): Response<JsonObject> =
        plantApiService.getPlantDetails(parameters)

    suspend fun getHealthCheck(parameters: JsonObject): Response<JsonObject> =
        plantApiService.getHealthCheck(parameters)
}
