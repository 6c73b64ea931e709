package com.rennerel.plantid.database.model

import java.time.LocalDateTime

/**
 * Every field is required and mutable; changing one alters equals and hashCode, breaking lookups
 * in hash-based collections.
 */
data class MapTable(
    var id: String,
    var user_id: String,
    var plant_name: String,
    var plant_imageurl: String,
    var history_id: String,
    var is_map_add: Boolean,
    var latitude_map: String,
    var longitude_map: String,
    var plant_scientific_name: String,
    var plant_infojson: String,
    var date_scan: LocalDateTime,
    var Plant_title: String,
    var date_toMap: LocalDateTime

) {
    // The add-to-map action names its arguments this way: image carries the plant name,
    // idPrimary the history id, isFavourite the map flag, addedDate the time it went on the map.
    constructor(
        id: String, uid: String, image: String, thumbnailUrl: String, idPrimary: String,
        isFavourite: Boolean, addedDate: LocalDateTime, latitude: String, longitude: String,
        latinName: String, jsonStr: String, date: LocalDateTime, plantName: String
    ) : this(id, uid, image, thumbnailUrl, idPrimary, isFavourite, latitude, longitude, latinName,
        jsonStr, date, plantName, addedDate)
}
