/*
 * Holds an image's file name together with its URL, both as plain strings.
 */
package com.rennerel.plantid.response.plantDetails

data class Image(
    val file_name: String,
    val url: String
)
