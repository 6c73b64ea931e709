package com.rennerel.plantid.database.model

import java.time.LocalDateTime

/**
 * Every field has a default, so no-argument construction works; both date defaults call
 * LocalDateTime.now() separately and may differ slightly.
 */
data class HistoryTable(

    val id: String = "",
    val jsonStrin: String = "",
    val DateAdd: LocalDateTime = LocalDateTime.now(),
    val isMyGarden: Boolean = false,
    val isHealthString: String = "",
    val EditableName: String = "",
    val SaveDefualtName: String = "",
    val Plant_Title:String="",
    val Scientific_name:String="",
    val thumbnailURL:String="",
    val date_toMap: LocalDateTime = LocalDateTime.now(),
    val is_map_add: Boolean = false,
    val latitude_map: String = "",
    val longitude_map: String = ""

)
