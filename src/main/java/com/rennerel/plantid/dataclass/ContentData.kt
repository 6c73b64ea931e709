/*
 * Holds one content item with two texts, each paired with its per-language versions; every field
 * defaults to empty.
 */
package com.rennerel.plantid.dataclass

data class ContentData(
    val ID:String="",
    val content:String="",
    val content2:String="",
    val content2Local:ContentLocalData= ContentLocalData(),
    val contentLocal: ContentLocalData=ContentLocalData(),
    val type:String="")
