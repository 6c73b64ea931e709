/*
 * Mutable chat room record with a selection flag defaulting to false, plus creation and last-open
 * times.
 */
package com.rennerel.plantid.database.model

import java.time.LocalDateTime

data class ChatRoomTable (

    var roomID : String,
    var roomName : String,
    var isSelected : Boolean = false,
    var dateCreated: LocalDateTime,
    var dateLastOpen : LocalDateTime

)
