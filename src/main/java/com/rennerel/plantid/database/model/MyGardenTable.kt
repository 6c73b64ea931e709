package com.rennerel.plantid.database.model

import java.time.LocalDateTime

 /**
  * Every field has a default, so it can be built with no arguments; dateAdd and created_at each
  * read the clock separately, so they may differ slightly.
  */
 data class MyGardenTable (
    val id:String="",

    val historyId:String="",

    val seeAlternativeID:String="",

    val seeAlternativeCustomID:String="",

    val jsonStr:String="",

    val dateAdd:LocalDateTime=java.time.LocalDateTime.now(),

    val isMyGarden:Boolean=false,

    val isSetReminder:Boolean=false,

    val isSetReminderTitle:String="",

    val isSetValueReminder:String="",

    val editableName:String="",

    val saveDefualtName:String="",

    val plant_Title:String="",

    val scientific_name:String="",

    @get:JvmName("healthString") val isHealthString:String="",

    val thumbnailURL:String="",

    val created_at:LocalDateTime= LocalDateTime.now(),

    val folder_ID:String="",

) {
    // Screens read the health report in call form; the Room code calls it as well.
    fun isHealthString() = isHealthString
}
