/*
 * Holds one saved history record, including map coordinates stored as strings; every property has
 * a default, so it can be built with no arguments.
 */
package com.rennerel.plantid.dataclass

import com.google.firebase.Timestamp
import java.util.Date

data class HistoryGetModel(
    val id: String = "",
    val jsonStrin: String = "",
    val DateAdd: Timestamp = Timestamp(Date()),
    val isMyGarden: Boolean = false,
    val isHealthString: String = "",
    val EditableName: String = "",
    val SaveDefualtName: String = "",
    val Plant_Title: String = "",
    val Scientific_name: String = "",
    val thumbnailURL: String = "",
    val date_toMap: Timestamp = Timestamp(Date()),
    val is_map_add: Boolean = false,
    val latitude_map: String = "",
    val longitude_map: String = ""
)
