/*
 * Immutable value pairing a text value with its citation, license name and license link.
 */
package com.rennerel.plantid.response.plantDetails

data class WikiDescription(
    val citation: String,
    val license_name: String,
    val license_url: String,
    val value: String
)
