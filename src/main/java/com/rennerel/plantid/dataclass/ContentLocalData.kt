/*
 * Holds one text in seven languages, each defaulting to an empty string.
 */
package com.rennerel.plantid.dataclass

data class ContentLocalData(
    val de:String="",
    val es: String="",
    val fr:String="",
    val it:String="",
    val ja:String="",
    val ko:String="",
    val zh:String="",
)
