package com.rennerel.plantid.response.plantDetails

/**
 * edible_parts, propagation_methods and watering are typed Any, so callers must check their
 * runtime type first.
 */
data class PlantDetails(
    val common_names: List<String>,
    val edible_parts: Any,
    val gbif_id: String,
    val language: String,
    val name_authority: String,
    val propagation_methods: Any,
    val scientific_name: String,
    val structured_name: StructuredName,
    val synonyms: List<String>,
    val taxonomy: Taxonomy,
    val url: String,
    val watering: Any,
    val wiki_description: WikiDescription,
    val wiki_image: WikiImage
)
