/*
 * Holds one similar image's id, similarity score and two URL strings.
 */
package com.rennerel.plantid.response.plantHealth

data class SimilarImage(
    val id: String,
    val similarity: Double,
    val url: String,
    val url_small: String
)
