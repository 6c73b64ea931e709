/*
 * Carries one reminder's values in a mutable data class where every property has a default, so it
 * can be built with no arguments.
 */
package com.rennerel.plantid.dataclass

import com.google.firebase.Timestamp
import java.util.Date

/**
 * ReminderTime defaults to a Firebase Timestamp of the moment the object is created.
 */
data class ReminderGetModel(
        var id:String="",
        var MyGardenid:String="",
        var jsonString:String="",
        var ReminderTime:Timestamp=Timestamp(Date()),
        var isMyGarden:Boolean=false,
        var isSetReminderTitle:String="",
        var isSetValueReminder:String="",
        var EditableName:String="",
        var SaveDefualtName:String="",
        var Plant_Title:String="",
        var Scientific_name:String="",
        var thumbnailURL:String=""
)
