/*
 * Groups one named disease result with its probability, redundancy flag, details and similar
 * images; data-class equality compares all six.
 */
package com.rennerel.plantid.response.plantHealth

data class Disease(
    val disease_details: DiseaseDetails,
    val entity_id: Int,
    val name: String,
    val probability: Double,
    val redundant: Boolean,
    val similar_images: List<SimilarImage>
)
