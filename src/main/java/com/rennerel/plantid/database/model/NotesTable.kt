package com.rennerel.plantid.database.model

import java.time.LocalDateTime

/**
 * No defaults here: every field, DateAdd included, must be supplied.
 */
data class NotesTable(
    val id:String,

    val notes_String:String,

    val DateAdd:LocalDateTime,

    val myGarden_id:String,
)
