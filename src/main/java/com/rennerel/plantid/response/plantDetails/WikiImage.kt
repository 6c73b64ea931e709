/*
 * Carries the same four string fields as WikiDescription, but as a distinct type.
 */
package com.rennerel.plantid.response.plantDetails

data class WikiImage(
    val citation: String,
    val license_name: String,
    val license_url: String,
    val value: String
)
