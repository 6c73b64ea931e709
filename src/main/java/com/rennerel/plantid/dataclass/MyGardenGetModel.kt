/*
 * Holds one saved garden plant entry: its ids, raw JSON text, reminder settings, names, health
 * text and thumbnail URL. Every property has a default, so Kotlin also generates a no-argument
 * constructor.
 */
package com.rennerel.plantid.dataclass

import com.google.firebase.Timestamp
import java.util.Date

/**
 * DateAdd and created_at each call Timestamp(Date()) on their own, so both default to the
 * construction time and may differ slightly.
 */
data class MyGardenGetModel(
    val id:String = "",
    val HistoryId:String = "",
    val SeeAlternativeID:String = "",
    val SeeAlternativeCustomID:String = "",
    val jsonStr:String = "",
    val DateAdd:Timestamp = Timestamp(Date()),
    val isMyGarden:Boolean = false,
    val isSetReminder:Boolean = false,
    val isSetReminderTitle:String = "",
    val isSetValueReminder:String = "",
    val EditableName:String = "",
    val SaveDefualtName:String = "",
    val Plant_Title:String = "",
    val Scientific_name:String = "",
    val isHealthString:String = "",
    val thumbnailURL:String = "",
    val created_at:Timestamp = Timestamp(Date()),
)
