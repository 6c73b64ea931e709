package com.rennerel.plantid.database.model

import java.time.LocalDateTime

/**
 * Every field has a default, so no-argument construction works; both date defaults call
 * LocalDateTime.now() separately and may differ slightly.
 */
data class HistoryTable(

    val id: String = "",
    val jsonStrin: String = "",
    val dateAdd: LocalDateTime = LocalDateTime.now(),
    val isMyGarden: Boolean = false,
    @get:JvmName("healthString") val isHealthString: String = "",
    val editableName: String = "",
    val saveDefualtName: String = "",
    val plant_Title:String="",
    val scientific_name:String="",
    val thumbnailURL:String="",
    val date_toMap: LocalDateTime = LocalDateTime.now(),
    val is_map_add: Boolean = false,
    val latitude_map: String = "",
    val longitude_map: String = ""

) {
    // Screens read the health report in call form; the Room code calls it as well.
    fun isHealthString() = isHealthString
}
