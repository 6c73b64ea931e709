package com.rennerel.plantid.ui.screens

import com.rennerel.plantid.response.plantDetails.PlantIdResponse

// Number of similar images of the first suggestion, or 0 when there is none.
internal class SuggestionCountLambda(private val plantResponse: PlantIdResponse) : () -> Int {
    override fun invoke(): Int {
        // The safe call also yields 0 when the first suggestion's similar_images is null.
        return plantResponse.suggestions.getOrNull(0)?.similar_images?.size ?: 0
    }
}
