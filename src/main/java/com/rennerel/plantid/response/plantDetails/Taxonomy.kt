package com.rennerel.plantid.response.plantDetails

import com.google.gson.annotations.SerializedName

/**
 * Any rank may be missing (null). "class" is a Kotlin keyword, so that rank is read into classstr.
 */
data class Taxonomy(
    val kingdom: String?,
    val phylum: String?,
    @SerializedName("class") val classstr: String?,
    val order: String?,
    val family: String?,
    val genus: String?
)
