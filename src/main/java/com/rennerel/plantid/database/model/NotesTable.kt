package com.rennerel.plantid.database.model

import java.time.LocalDateTime

/**
 * No defaults here: every field, dateAdd included, must be supplied.
 */
data class NotesTable(
    val id:String,

    val notes_String:String,

    val dateAdd:LocalDateTime,

    val myGarden_id:String,
)
