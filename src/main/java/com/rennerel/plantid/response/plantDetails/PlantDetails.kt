package com.rennerel.plantid.response.plantDetails

/**
 * edible_parts and propagation_methods are null when the answer has none; watering is typed Any,
 * so callers must check its runtime type first.
 */
data class PlantDetails(
    val common_names: List<String>,
    val edible_parts: List<DetailValue>?,
    val gbif_id: String,
    val language: String,
    val name_authority: String,
    val propagation_methods: List<DetailValue>?,
    val scientific_name: String,
    val structured_name: StructuredName,
    val synonyms: List<String>,
    val taxonomy: Taxonomy,
    val url: String,
    val watering: Any,
    val wiki_description: WikiDescription,
    val wiki_image: WikiImage
)
