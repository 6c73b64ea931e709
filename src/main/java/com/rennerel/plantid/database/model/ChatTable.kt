/*
 * Mutable message record tied to a room through roomID, storing sender, value and time.
 */
package com.rennerel.plantid.database.model

import java.time.LocalDateTime

data class ChatTable (

    var id : String,
    var roomID  : String,
    var sender : String,
    var value : String,
    var questionWas : String,
    var date: LocalDateTime

)
