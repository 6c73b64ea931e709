package com.rennerel.plantid.response.plantDetails

/**
 * An identification answer. Every field has a default, so PlantIdResponse() is an empty answer and
 * Gson leaves a field missing from the JSON at its default.
 */
data class PlantIdResponse(
    val id: Long = 0,
    val meta_data: MetaData = MetaData(),
    val images: List<Image> = emptyList(),
    val suggestions: List<Suggestion> = emptyList(),
    val result: IdentificationResult = IdentificationResult()
)
