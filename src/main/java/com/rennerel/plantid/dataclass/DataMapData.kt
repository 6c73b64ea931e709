/*
 * Holds one content entry as read-only properties, each defaulted so the class can be built with
 * no arguments.
 */
package com.rennerel.plantid.dataclass

data class DataMapData(
    val ID: String = "",
    val ShareTappedCount: Int = 0,
    val ShortTitle: String = "",
    val ShortTitleLocal: Map<*, *>? = null,
    val content: List<ContentData> = emptyList(),
    val deepLink: String = "",
    val imgUrl: String = "",
    val isEnable: Boolean = false,
    val isNew: Boolean = false,
    val isPro: Boolean = false,
    val linkedCount: Int = 0,
    val likedIDs: List<Any> = listOf(),
    val title: String = "",
    val titleLocal: ContentLocalData = ContentLocalData(),
    val views: Int = 0
)
