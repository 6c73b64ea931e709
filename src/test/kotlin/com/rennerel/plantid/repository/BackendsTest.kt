/*
 * Calls PlantRepository and the chat API service against two local servers and parses the answers
 * with Gson into the app's response classes. The servers' base URLs go into system properties
 * before any test runs. photo builds the request body the plant tests send. The failure test swaps
 * the plant URL for a closed port and restores it afterwards, so later tests see the original
 * address.
 */
package com.rennerel.plantid.repository

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.rennerel.plantid.dataclass.aiResponse.AIResponseModel
import com.rennerel.plantid.di.NetworkModule
import com.rennerel.plantid.response.plantDetails.PlantIdResponse
import com.rennerel.plantid.response.plantHealth.PlantHealth
import java.io.IOException
import java.net.ServerSocket
import java.util.Base64
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.ChatServer
import standin.server.PlantIdServer

// The app's requests to its two backends, answered by the stand-ins on this machine.
@RunWith(RobolectricTestRunner::class)
class BackendsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIns() {
            // Set before any instance is built, since the repository field below creates its
            // service from these properties.
            System.setProperty("plantid.plantBaseUrl", PlantIdServer.start().toString())
            System.setProperty("plantid.chatBaseUrl", ChatServer.start().toString())
        }
    }

    /**
     * Created per test instance, after the properties are set.
     */
    private val repository = PlantRepository(NetworkModule.providePlantApiService())

    // PlantViewModel.newParameters' body
    private fun photo(seed: Int) = JsonObject().apply {
        addProperty("osType", "android")
        // 600 bytes that vary with the seed; for seed 1, index 0 gives 17, and index 10 gives 327,
        // which toByte wraps to 71.
        addProperty("data", Base64.getEncoder().encodeToString(ByteArray(600) { (it * 31 + seed * 17).toByte() }))
    }

    // A scan becomes a history row from suggestions[0] and images[0] (PlantViewModel.convertResponseToHistoryTable).
    @Test
    fun identificationParsesIntoWhatTheHistoryRowReads() = runBlocking {
        val response = repository.getPlantDetails(photo(1))
        // The body is turned into a JSON string and parsed into PlantIdResponse.
        val plant = Gson().fromJson(response.body().toString(), PlantIdResponse::class.java)
        val first = plant.suggestions[0]
        assertTrue(first.plant_name.isNotEmpty() && plant.images[0].url.isNotEmpty())
        assertEquals(first.plant_name, first.plant_details.scientific_name)
        // classstr is nullable, so a null fails the test at the !!.
        assertTrue(first.plant_details.taxonomy.classstr!!.isNotEmpty())
    }

    // getPlantHealth decides HEALTHY/UNHEALTHY by health_assessment.is_healthy; the report lists diseases with treatments.
    @Test
    fun healthAnswersAreClassifiedBothWays() = runBlocking {
        // Twelve different photos, because the assertion below needs at least one healthy and one
        // unhealthy report among them.
        val reports = (1..12).map {
            Gson().fromJson(repository.getHealthCheck(photo(it)).body() as JsonElement, PlantHealth::class.java).health_assessment
        }
        assertTrue(reports.any { it.is_healthy } && reports.any { !it.is_healthy })
        reports.filter { !it.is_healthy }.forEach {
            // Every unhealthy report must list diseases, each with non-empty prevention advice.
            assertTrue(it.diseases.isNotEmpty() && it.diseases.all { d -> d.disease_details.treatment.prevention.isNotEmpty() })
        }
    }

    // A refused request is !isSuccessful (Failure / FAIL); an unreachable server throws (caught the same way).
    @Test
    fun failedRequestsAreNotSuccessful() = runBlocking {
        // An empty body without data must come back unsuccessful rather than throw.
        assertFalse(repository.getPlantDetails(JsonObject()).isSuccessful)
        val saved = System.getProperty("plantid.plantBaseUrl")
        // Port 0 picks a free port, and use closes the socket, so nothing listens there and the
        // connection is refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("plantid.plantBaseUrl", "http://127.0.0.1:$closedPort/")
        try {
            // A new service is needed, because the repository field was built with the working
            // URL.
            PlantRepository(NetworkModule.providePlantApiService()).getHealthCheck(photo(1))
            // Reached only if the call returns instead of throwing.
            throw AssertionError("expected a connection failure")
        } catch (_: IOException) {
        } finally {
            // Runs even when the AssertionError above is thrown, so the URL is always put back.
            System.setProperty("plantid.plantBaseUrl", saved)
        }
    }

    // The AI chat shows choices[0].message.content and counts usage.total_tokens.
    @Test
    fun chatAnswerIsAboutThePromptsPlant() = runBlocking {
        val body = JsonObject().apply {
            addProperty("responseType", "normal")
            addProperty("value", "")
            addProperty("search", "How often should I water my peace lily?")
            addProperty("osType", "android")
            addProperty("model", "gpt-3.5-turbo")
            addProperty("max_tokens", 500)
        }
        val answer = Gson().fromJson(NetworkModule.provideChatApiService().responseTurbo(body).body(), AIResponseModel::class.java)
        // The answer text must name the plant the prompt asks about.
        assertTrue(answer.choices.first().message.content.contains("Spathiphyllum wallisii"))
        assertTrue(answer.usage.total_tokens > 0)
    }
}
