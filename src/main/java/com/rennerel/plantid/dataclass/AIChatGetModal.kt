package com.rennerel.plantid.dataclass

import com.google.firebase.Timestamp
import java.util.Date

/**
 * A ChatRooms document as the restore reads it: the room and its messages keyed by chat id.
 */
data class AIChatGetModal(
    val roomId: String = "",
    val sub_cat_name: String = "",
    val dateCreated: Timestamp = Timestamp(Date()),
    val dateLastOpen: Timestamp = Timestamp(Date()),
    val data: Map<String, AIChatMessageGetModal> = emptyMap()
)

/**
 * One entry of a room's "data" map.
 */
data class AIChatMessageGetModal(
    val prompt: String = "",
    val response: String = "",
    val created_at: Timestamp = Timestamp(Date())
)
