/*
 * Pairs an image's file name with its URL, both non-null strings.
 */
package com.rennerel.plantid.response.plantHealth

data class Image(
    val file_name: String,
    val url: String
)
