/*
 * Every endpoint POSTs a Gson JsonObject body and returns the raw Retrofit Response, leaving
 * status and error-body checks to callers.
 */
package com.rennerel.plantid.repository

import com.google.gson.JsonObject
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

// Retrofit services of the app's two backends (Constants.PLANT_BASE_URL and Constants.CHATGPT_URL).
interface PlantApiService {
    @POST("identification")
    suspend fun getPlantDetails(@Body body: JsonObject): Response<JsonObject>

    @POST("health_assessment")
    suspend fun getHealthCheck(@Body body: JsonObject): Response<JsonObject>
}

interface ChatApiService {
    /**
     * Called through AIChatRepository.responseTurbo, which passes the body unchanged.
     */
    @POST("chat/completions")
    suspend fun responseTurbo(@Body body: JsonObject): Response<JsonObject>
}
