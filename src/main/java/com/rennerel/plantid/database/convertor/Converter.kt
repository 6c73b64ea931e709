package com.rennerel.plantid.database.convertor

import androidx.room.TypeConverter
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Stores LocalDateTime as fixed-width text down to the nanosecond, so text order is time order
 * (ORDER BY DateAdd DESC is newest first) and every value reads back unchanged.
 */
class Converter {

    private val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSSSSSSSS")

    @TypeConverter
    fun timeToString(time: LocalDateTime): String = time.format(formatter)

    @TypeConverter
    fun stringToTime(value: String): LocalDateTime = LocalDateTime.parse(value, formatter)
}
