package com.rennerel.plantid.dataclass.mapResponse

import com.google.firebase.Timestamp
import java.util.Date

/**
 * A pin of the shared MapPlant collection. The title is stored under "Plant_title".
 */
data class MapResponseModel(
    val id: String = "",
    val user_id: String = "",
    val plant_name: String = "",
    val plant_title: String = "",
    val plant_scientific_name: String = "",
    val plant_imageurl: String = "",
    val plant_infojson: String = "",
    val history_id: String = "",
    val is_map_add: Boolean = false,
    val latitude_map: String = "",
    val longitude_map: String = "",
    val date_scan: Timestamp = Timestamp(Date()),
    val date_toMap: Timestamp = Timestamp(Date())
)
