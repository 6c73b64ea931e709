/*
 * Runs an AI plant taxonomy search and exposes its progress as a state flow. searchPlant launches
 * a coroutine that sets Loading, saves the incremented free-input count, builds a JSON request
 * that wraps the user's text in a fixed taxonomy prompt, and sends it through the chat repository.
 * The Response becomes Success, and any Exception from the count save or from the call becomes
 * Failure.
 */
package com.rennerel.plantid.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.rennerel.plantid.repository.AIChatRepository
import com.rennerel.plantid.utils.DataStorePreferenceHelper
import com.rennerel.plantid.utils.Resource
import com.rennerel.plantid.utils.adjustMaxToken
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import retrofit2.Response

@HiltViewModel
class PlantSearchViewModel @Inject constructor(
    private val aiChatRepository: AIChatRepository,
    private val dataStorePreferenceHelper: DataStorePreferenceHelper
) : ViewModel() {

    // MutableStateFlow for managing search result state
    private val _result = MutableStateFlow<Resource<Response<JsonObject>>?>(null)
    /**
     * Starts as null before any search. Each new search overwrites the earlier state, and if
     * searches overlap, whichever coroutine finishes last sets the value.
     */
    val resultData: StateFlow<Resource<Response<JsonObject>>?> = _result.asStateFlow()

    // Function to search plant
    fun searchPlant(text: String, maxToken: Int, modelName: String, freeInputCount: Int) {
        viewModelScope.launch {
            _result.value = Resource.Loading
            // The count is saved before the request is sent, so a search that later fails still
            // counts as a used free input.
            try {
                // Increment free input count in DataStore
                dataStorePreferenceHelper.saveInt(
                    DataStorePreferenceHelper.freeInputCount,
                    freeInputCount + 1
                )
                // Adjust max token based on model type
                var model = if (modelName == "gpt-4") modelName else "gpt-3.5-turbo"
                // Any modelName other than exactly "gpt-4" falls back to gpt-3.5-turbo above. For
                // example, "gpt-4o" is both sent and token-adjusted as gpt-3.5-turbo.
                val localMaxToken = adjustMaxToken(model, maxToken)

                // Prepare search query prompt
                val prompt =
                    "Create a botanical taxonomy of $text. Provide detailed insights into its classification, including its genus, species, class, order, family, phylum, kingdom, and any other relevant taxonomic levels particularly its evolutionary history, ecological niche, and any unique characteristics that define its place within the plant kingdom. Provide as much information as possible, including notable variations or adaptations within its taxonomic hierarchy."

                // Create JSON body for the request
                val jsonObject = JsonObject().apply {
                    addProperty("responseType", "normal")
                    // value stays empty; the user's text reaches the server only inside the search
                    // prompt.
                    addProperty("value", "")
                    addProperty("search", prompt)
                    addProperty("osType", "android")
                    addProperty("model", model)
                    addProperty("max_tokens", localMaxToken)
                }
                // Make API call using coroutines and suspend function
                _result.value = Resource.Success(aiChatRepository.responseTurbo(jsonObject))
            } catch (e: Exception) {
                // Emit failure state
                _result.value = Resource.Failure(e)
            }
        }
    }
}
