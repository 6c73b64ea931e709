package com.rennerel.plantid.database.relation

import androidx.room.Embedded
import androidx.room.Relation
import com.rennerel.plantid.database.model.ChatRoomTable
import com.rennerel.plantid.database.model.ChatTable

/**
 * A chat room with its messages (ChatTable.roomID = ChatRoomTable.roomID).
 */
data class ChatRoomWithChatTable(
    @Embedded val chatRoomTable: ChatRoomTable,
    @Relation(parentColumn = "roomID", entityColumn = "roomID")
    val chatTable: List<ChatTable>
)
