/*
 * Declares Room access to AI chat rooms and messages: REPLACE inserts for single rows and restore
 * lists, Flow reads that run again on change, selection flags, and deletes and updates by room or
 * message id. Rooms and their messages are written and deleted through separate calls.
 */
package com.rennerel.plantid.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.rennerel.plantid.database.model.ChatRoomTable
import com.rennerel.plantid.database.model.ChatTable
import com.rennerel.plantid.database.relation.ChatRoomWithChatTable
import java.time.LocalDateTime
import kotlinx.coroutines.flow.Flow

/**
 * AI chat rooms and their messages (ChatTable.roomID = ChatRoomTable.roomID).
 */
@Dao
interface AIChatDao {

    /**
     * REPLACE means a row that clashes with an existing key is overwritten rather than rejected;
     * the same holds for the three inserts below.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertChatRoomTable(chatRoomTable: ChatRoomTable)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertChatTable(chatTable: ChatTable)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun restoreChatRoomsInTable(chatRoomTable: List<ChatRoomTable>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun restoreChatInTable(chatTable: List<ChatTable>)

    /**
     * Newest-opened room first; as a Flow it runs again whenever ChatRoomTable changes.
     */
    @Query("SELECT * FROM ChatRoomTable ORDER BY dateLastOpen DESC")
    fun readChatRoomList(): Flow<List<ChatRoomTable>>

    @Transaction
    @Query("SELECT * FROM ChatRoomTable WHERE roomID = :roomID")
    fun readCurrentRoom(roomID: String): Flow<List<ChatRoomWithChatTable>>

    @Query("UPDATE ChatRoomTable SET isSelected = :isSelected WHERE roomID = :roomID")
    suspend fun selectItem(roomID: String, isSelected: Boolean)

    @Query("UPDATE ChatRoomTable SET isSelected = :isSelected")
    suspend fun selectAllItem(isSelected: Boolean)

    @Query("DELETE FROM ChatTable WHERE roomID = :roomID")
    suspend fun deleteConversationChat(roomID: String)

    /**
     * Removes only rooms whose flag was set by selectItem or selectAllItem; messages go through
     * deleteConversationChat or clearChat.
     */
    @Query("DELETE FROM ChatRoomTable WHERE isSelected = 1")
    suspend fun deleteHistory()

    @Query("DELETE FROM ChatRoomTable WHERE roomID = :roomID")
    suspend fun deleteConversation(roomID: String)

    @Query("DELETE FROM ChatRoomTable")
    suspend fun clearHistory()

    @Query("DELETE FROM ChatTable")
    suspend fun clearChat()

    @Query("UPDATE ChatRoomTable SET dateLastOpen = :dateLastOpen WHERE roomID = :roomID")
    suspend fun updateLastOpenDate(dateLastOpen: LocalDateTime, roomID: String)

    @Query("UPDATE ChatRoomTable SET roomName = :newName WHERE roomID = :roomID")
    suspend fun renameRoomName(newName: String, roomID: String)

    /**
     * Deletes one message by its id, whatever room holds it.
     */
    @Query("DELETE FROM ChatTable WHERE id = :chatID")
    suspend fun removeChat(chatID: String)
}
