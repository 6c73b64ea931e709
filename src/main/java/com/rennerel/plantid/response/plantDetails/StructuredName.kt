package com.rennerel.plantid.response.plantDetails

/**
 * The scientific name split into its genus and species parts.
 */
data class StructuredName(
    val genus: String,
    val species: String
)
