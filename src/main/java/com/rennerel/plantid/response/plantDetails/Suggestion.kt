package com.rennerel.plantid.response.plantDetails

import com.rennerel.plantid.response.plantHealth.SimilarImage

/**
 * One candidate plant of an identification; suggestions come ranked, the likeliest first.
 */
data class Suggestion(
    val id: Long,
    val plant_name: String,
    val plant_details: PlantDetails,
    val similar_images: List<SimilarImage>
)
