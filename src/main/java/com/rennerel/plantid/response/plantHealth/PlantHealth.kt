/*
 * Immutable holder for one plant health result, nesting HealthAssessment, MetaData and Image
 * values.
 */
package com.rennerel.plantid.response.plantHealth

data class PlantHealth(
    val countable: Boolean,
    val custom_id: Any,
    val fail_cause: Any,
    val feedback: Any,
    val finished_datetime: Double,
    val health_assessment: HealthAssessment,
    val id: Int,
    val images: List<Image>,
    val is_plant: Boolean,
    val is_plant_probability: Double,
    val meta_data: MetaData,
    val modifiers: List<String>,
    val secret: String,
    val uploaded_datetime: Double
)
