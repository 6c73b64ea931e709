/*
 * Bundles the candidate diseases with a healthy flag and that flag's probability.
 */
package com.rennerel.plantid.response.plantHealth

data class HealthAssessment(
    val diseases: List<Disease>,
    val is_healthy: Boolean,
    val is_healthy_probability: Double
)
