package com.rennerel.plantid.repository

import com.google.gson.JsonObject
import com.rennerel.plantid.database.dao.AIChatDao
import javax.inject.Inject

/**
 * AI chat rooms and messages in Room (the AIChatDao members), plus the chat backend request.
 */
class AIChatRepository @Inject constructor(
    aiChatDao: AIChatDao,
    private val chatApiService: ChatApiService
) : AIChatDao by aiChatDao {

    suspend fun responseTurbo(json: JsonObject) = chatApiService.responseTurbo(json)

    // A restarted conversation keeps its room and loses its messages.
    suspend fun restartConversation(roomID: String) = deleteConversationChat(roomID)
}
