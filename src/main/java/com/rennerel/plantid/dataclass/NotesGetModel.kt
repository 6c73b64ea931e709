/*
 * Holds one note's text and add time, linked to a garden entry through myGarden_id; all properties
 * have defaults.
 */
package com.rennerel.plantid.dataclass

import com.google.firebase.Timestamp
import java.util.Date

data class NotesGetModel(
    val id:String = "",
    val notes_String:String = "",
    val DateAdd:Timestamp = Timestamp(Date()),
    val myGarden_id:String = ""
)
