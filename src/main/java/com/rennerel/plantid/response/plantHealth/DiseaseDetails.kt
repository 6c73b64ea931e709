/*
 * Describes a disease by names, classification, description, language, treatment and link; cause
 * is typed Any, so readers must check its runtime type.
 */
package com.rennerel.plantid.response.plantHealth

data class DiseaseDetails(
    val cause: Any,
    val classification: List<String>,
    val common_names: List<String>,
    val description: String,
    val language: String,
    val local_name: String,
    val treatment: Treatment,
    val url: String
)
