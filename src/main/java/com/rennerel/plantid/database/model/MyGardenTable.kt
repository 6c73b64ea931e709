package com.rennerel.plantid.database.model

import java.time.LocalDateTime

 /**
  * Every field has a default, so it can be built with no arguments; DateAdd and created_at each
  * read the clock separately, so they may differ slightly.
  */
 data class MyGardenTable (
    val id:String="",

    val HistoryId:String="",

    val SeeAlternativeID:String="",

    val SeeAlternativeCustomID:String="",

    val jsonStr:String="",

    val DateAdd:LocalDateTime=java.time.LocalDateTime.now(),

    val isMyGarden:Boolean=false,

    val isSetReminder:Boolean=false,

    val isSetReminderTitle:String="",

    val isSetValueReminder:String="",

    val EditableName:String="",

    val SaveDefualtName:String="",

    val Plant_Title:String="",

    val Scientific_name:String="",

    val isHealthString:String="",

    val thumbnailURL:String="",

    val created_at:LocalDateTime= LocalDateTime.now(),

    val folder_ID:String="",

)
