/*
 * Runs an AI chat on top of a local repository and FirebaseQueryInterface. sendMessage saves the
 * user's question, creating and selecting a room when none is given, and then calls getAIResponse.
 * getAIResponse posts a JSON request, stores the answer and reveals it word by word through
 * responseString, while isLoading holds the id of the pending bot message. Most writes go first to
 * the repository and then to Firebase inside one coroutine on viewModelScope, and callers that
 * need a fixed order join the returned Job. The remaining methods select, rename, restart, delete,
 * clear and restore rooms and chats.
 */
package com.rennerel.plantid.viewmodel

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.rennerel.plantid.data.source.FirebaseQueryInterface
import com.rennerel.plantid.database.model.ChatRoomTable
import com.rennerel.plantid.database.model.ChatTable
import com.rennerel.plantid.database.model.Sender
import com.rennerel.plantid.dataclass.ChatSuggestionTable
import com.rennerel.plantid.dataclass.aiResponse.AIResponseModel
import com.rennerel.plantid.repository.AIChatRepository
import com.rennerel.plantid.utils.DataStorePreferenceHelper
import com.rennerel.plantid.utils.adjustMaxToken
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDateTime
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class AIChatViewModel @Inject constructor(
    private val aiChatRepository: AIChatRepository,
    private val firebaseQueryInterface: FirebaseQueryInterface,
    private val dataStorePreferenceHelper: DataStorePreferenceHelper
): ViewModel() {


    /**
     * The backing flow is public, so callers can set the suggestion list directly; it starts
     * empty.
     */
    val _shuffledSuggestion = MutableStateFlow<List<ChatSuggestionTable>>(mutableListOf())
    val shuffledSuggestion : StateFlow<List<ChatSuggestionTable>> = _shuffledSuggestion.asStateFlow()


    /**
     * An empty string means no room has been chosen yet; sendMessage stores the id of each room it
     * creates here.
     */
    val _roomID = MutableStateFlow<String>("")
    /**
     * The getter would otherwise have the same JVM signature as getRoomID() below, so it is
     * renamed; the same applies to the other two flows.
     */
    @get:JvmName("roomIDFlow")
    val roomID = _roomID.asStateFlow()
    fun getRoomID() = roomID



    /**
     * Grows by one word plus a space at a time while an answer is revealed, and is reset to ""
     * afterwards.
     */
    val _responseString = MutableStateFlow<String>("")
    @get:JvmName("responseStringFlow")
    val responseString = _responseString.asStateFlow()
    fun getResponseString() = responseString


    /**
     * Holds the id of the bot message awaiting its answer, or "" when nothing is pending.
     */
    private val _isLoading = MutableStateFlow("")
    @get:JvmName("isLoadingFlow")
    val isLoading = _isLoading.asStateFlow()
    fun isLoading() = isLoading

    /**
     * Asks one question in roomID, or in a new room named after the prompt when roomID is empty
     * (the room then becomes the current one and keeps the greeting shown before it, botSender).
     * The latest answer on screen goes with the question as context.
     */
    fun sendMessage(
        context: Context,
        roomID: String,
        prompt: String,
        chatList: List<ChatTable>,
        botSender: ChatTable,
        modelName: String,
        maxToken: Int
    ) = viewModelScope.launch {
        // One timestamp is shared by the new room's dates, the last-open update and the user's
        // message.
        val now = LocalDateTime.now()
        // With an empty roomID, a fresh UUID becomes the room, named after the prompt; join makes
        // sure the room exists before any chat is inserted into it.
        val room = roomID.ifEmpty {
            UUID.randomUUID().toString().also {
                insertChatRoomTable(ChatRoomTable(it, prompt, false, now, now)).join()
                _roomID.value = it
            }
        }
        // Only existing rooms need this, since a new room was just created with now as its dates.
        if (roomID.isNotEmpty()) updateLastOpenDate(now, room).join()
        // The greeting is copied under a fresh id into this room only when it is part of the shown
        // list.
        if (botSender in chatList) insertChatTable(botSender.copy(id = UUID.randomUUID().toString(), roomID = room), 0).join()
        insertChatTable(ChatTable(UUID.randomUUID().toString(), room, Sender.USER.string, "", prompt, now), 0).join()
        // Empty bot placeholders are skipped; with no earlier text the context is "".
        val lastAnswer = chatList.lastOrNull { it.value.isNotEmpty() }?.value ?: ""
        // The count is read once here, and getAIResponse saves count + 1 only when a body arrives,
        // e.g. 3 becomes 4.
        val freeInputCount = dataStorePreferenceHelper.readInt(DataStorePreferenceHelper.freeInputCount).first()
        getAIResponse(lastAnswer, prompt, modelName, maxToken, room, freeInputCount, context)
    }


    fun getAIResponse(
        lastResponse: String,
        prompt: String,
        modelName: String,
        maxToken: Int,
        roomID: String,
        freeInputCount: Int,
        context: Context? = null
    ){

        val id = UUID.randomUUID().toString()
        _isLoading.value = id

        // modelName "gpt-4" selects "gpt-4"; any other value, including an empty one, falls back
        // to "gpt-3.5-turbo".
        val model = if (modelName == AIChatConstants.GPT4) "gpt-4" else AIChatConstants.GPT3_5Turbo
        val calculatedMaxToken = adjustMaxToken(model, maxToken)


        val input = JsonObject().apply {
            addProperty("responseType","normal")
            addProperty("value",lastResponse)
            addProperty("search",prompt)
            addProperty("osType","android")
            addProperty("model",model)
            addProperty("max_tokens",calculatedMaxToken)
        }


        viewModelScope.launch {


            val chatTable = ChatTable(
                id = id,
                roomID = roomID,
                sender = Sender.BOT.string,
                value = "",
                questionWas = prompt,
                date = LocalDateTime.now()
            )

            // The empty placeholder uses the same id as the answer inserted later and as
            // isLoading. It is not joined, so it is not awaited before the request goes out.
            insertChatTable(chatTable,0)

            try {

                val response = aiChatRepository.responseTurbo(input)
                if (response.isSuccessful){
                    val item = response.body()
                    item?.let {

                        // Only an answer that arrives with a body counts against the free inputs.
                        dataStorePreferenceHelper.saveInt(DataStorePreferenceHelper.freeInputCount,freeInputCount + 1)


                        val gson = Gson()
                        val data = gson.fromJson(item,AIResponseModel::class.java)

                        // Only the first choice is used; an empty choices list makes first()
                        // throw, which ends in the failure path below.
                        var fullText = data.choices.first().message.content
                        val totalToken = data.usage.total_tokens

                        // The answer is stored under the placeholder's id, and its total_tokens go
                        // to Firebase with it.
                        insertChatTable(ChatTable(
                            id = id,
                            roomID = roomID,
                            sender = Sender.BOT.string,
                            value = fullText,
                            questionWas = prompt,
                            date = LocalDateTime.now()
                        ),totalToken)

                        // The text is split on single spaces only, so line breaks stay inside
                        // words. Each piece waits 50 ms, so a 20-word answer takes about one
                        // second.
                        val wordsList = fullText.split(" ")

                        // Reveal the answer word by word
                        wordsList.forEach{word ->
                            _responseString.value += "$word "
                            delay(50)
                        }

                        // Both flows are cleared once the reveal ends, and the return skips the
                        // failure handling.
                        _isLoading.value = ""
                        _responseString.value = ""
                        return@launch
                    }
                }

            } catch (e: Exception) {
            }

            // No answer (refused, no body or no connection): the placeholder goes, loading ends
            // and the user is told.
            removeChat(id, roomID)
            // Clearing isLoading lets the UI accept input again; the toast appears only when a
            // context was passed.
            _isLoading.value = ""
            context?.let { Toast.makeText(it, "Something went wrong! please try later.", Toast.LENGTH_SHORT).show() }


        }


    }


    fun readChatRoomList() = aiChatRepository.readChatRoomList()



    /**
     * GPT4 is the only value sendMessage's modelName is compared against.
     */
    object AIChatConstants{
        const val initialQuestion = "Hello! I'm your Botanical Guide, here to help you explore the world of plants. From identifying species to offering care insights, I'm at your service. While I'm well-versed in botany, I'm not a certified expert. For major plant decisions, consulting a botanist is recommended. Let's dive into the realm of plants together!"
        const val GPT4 = "gpt-4"
        const val GPT3_5Turbo = "gpt-3.5-turbo"

    }

    fun selectItem(roomID : String, isSelected : Boolean) = viewModelScope.launch {
        aiChatRepository.selectItem(roomID, isSelected)
    }

    fun selectAllItem(isSelected: Boolean)  = viewModelScope.launch {
         aiChatRepository.selectAllItem(isSelected)
    }




    /**
     * Each room's chats are deleted locally, then all room ids go to Firebase in one call.
     * invokeOnCompletion then starts deleteHistory in a new coroutine even if the first job failed
     * or was cancelled, so this method returns a DisposableHandle rather than a Job.
     */
    fun deleteHistory(roomList : List<ChatRoomTable>) = viewModelScope.launch {



        roomList.forEach{
            aiChatRepository.deleteConversationChat(it.roomID)
        }

        firebaseQueryInterface.qDeleteConversationChat(roomList.map { it.roomID })

    }.invokeOnCompletion {
        viewModelScope.launch {
            aiChatRepository.deleteHistory()
        }

    }


    /**
     * Both local tables are emptied before the remote history.
     */
    fun clearHistory() = viewModelScope.launch {

        aiChatRepository.clearHistory()
        aiChatRepository.clearChat()
        firebaseQueryInterface.clearHistory()

    }

    /**
     * The room and its chats are removed locally, then remotely.
     */
    fun deleteConversation(roomID: String) = viewModelScope.launch {



        aiChatRepository.deleteConversation(roomID)
        aiChatRepository.deleteConversationChat(roomID)


        firebaseQueryInterface.deleteConversation(roomID)



    }

    fun restartConversation(roomID: String) = viewModelScope.launch {


        aiChatRepository.restartConversation(roomID)


        firebaseQueryInterface.restartConversation(roomID)



    }


    fun readCurrentRoom(roomID : String) = aiChatRepository.readCurrentRoom(roomID)


    /**
     * Joining the returned Job waits for both the local and the remote insert.
     */
    fun insertChatRoomTable(chatRoomTable: ChatRoomTable) = viewModelScope.launch {

        aiChatRepository.insertChatRoomTable(chatRoomTable)
        firebaseQueryInterface.insertChatRoomTable(chatRoomTable)


    }



    /**
     * totalToken is 0 for user messages and placeholders and is passed only to Firebase.
     */
    fun insertChatTable(initMsg : ChatTable , totalToken : Int) = viewModelScope.launch {

        aiChatRepository.insertChatTable(initMsg)


        firebaseQueryInterface.insertChatTable(initMsg,
            totalToken = totalToken,
        )


    }



    fun updateLastOpenDate(dateLastOpen : LocalDateTime, roomID : String) = viewModelScope.launch {

        aiChatRepository.updateLastOpenDate(dateLastOpen, roomID)
        firebaseQueryInterface.updateLastOpenDate(dateLastOpen, roomID)


    }



    fun renameRoomName(newName : String, roomID: String) = viewModelScope.launch {

        aiChatRepository.renameRoomName(newName, roomID)
        firebaseQueryInterface.renameRoomName(newName, roomID)

    }


    /**
     * Drops a message locally and remotely, for example the placeholder of a failed request.
     */
    fun removeChat(chatID: String, roomID: String) = viewModelScope.launch {

        aiChatRepository.removeChat(chatID)
        firebaseQueryInterface.removeChat(chatID, roomID)

    }

    /**
     * These restore calls write only to the local repository, with no Firebase call.
     */
    fun restoreChatRoomsInTable(roomList: List<ChatRoomTable>) = viewModelScope.launch {
        aiChatRepository.restoreChatRoomsInTable(roomList)
    }
    fun restoreChatInTable(chatList: List<ChatTable>) = viewModelScope.launch {
        aiChatRepository.restoreChatInTable(chatList)
    }
    /**
     * Empties the same local tables as clearHistory but leaves Firebase untouched.
     */
    fun clearDB() = viewModelScope.launch {

        aiChatRepository.clearHistory()
        aiChatRepository.clearChat()

    }
}
