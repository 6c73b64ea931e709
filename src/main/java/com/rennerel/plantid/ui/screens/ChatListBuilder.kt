/*
 * Builds the rows of the chat's lazy list from chatList, picking for each message a loading view,
 * a question view or an answer view. A row whose id matches isLoading shows the loading view and
 * scrolls the list to its end. Question rows get an ask-again callback: if free inputs remain or
 * the user is premium, it saves a new user message and requests an AI reply with the matching
 * model and token limit; otherwise it logs an event and opens the premium screen. All State fields
 * are read when a row composes or the callback runs, so their latest values are used.
 */
package com.rennerel.plantid.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.rennerel.plantid.database.model.ChatTable
import com.rennerel.plantid.database.model.Sender
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.utils.FirebaseEvent
import com.rennerel.plantid.viewmodel.AIChatViewModel
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import java.time.LocalDateTime
import java.util.UUID
import kotlinx.coroutines.delay

/**
 * Being a LazyListScope function, an instance can be passed straight as the content block of a
 * lazy list.
 */
internal class ChatListBuilder(
    private val chatList: List<ChatTable>,
    private val aiChatViewModel: AIChatViewModel,
    private val searchText: MutableState<String>,
    private val isLoading: State<String>,
    private val listState: LazyListState,
    private val isSearch: MutableState<Boolean>,
    private val roomID: MutableState<String>,
    private val freeInputCount: State<Int>,
    private val freeInput: State<Int>,
    private val isPremium: State<Boolean>,
    private val premiumModelName: State<String>,
    private val freeModelName: State<String>,
    private val premiumMaxToken: State<Int>,
    private val freeMaxToken: State<Int>,
    private val context: Context,
    private val dataStoreViewModel: DataStoreViewModel,
    private val navController: NavHostController,
) : Function1<LazyListScope, kotlin.Unit> {
  public override fun invoke(lazy_list_scope: LazyListScope): kotlin.Unit {
    // Rows are keyed by message id, so ids must be unique within chatList, and a row keeps its
    // place when messages are added before it.
    lazy_list_scope.items(count=chatList.size, key={
        chatList[it].id
      },
      itemContent={ index ->
        val item = chatList[index]
        // The message whose answer is still being generated shows a loading view
        if (isLoading.value.isNotEmpty() && isLoading.value == item.id) {
          LoadingView(item, aiChatViewModel)
          // With Unit as key, the effect runs once while this loading row is composed: after 100
          // ms it jumps to the last row, and the huge offset scrolls as far into that row as it
          // allows.
          LaunchedEffect(key1=kotlin.Unit, block={
              delay(timeMillis=100L)
              val lastIndex = chatList.lastIndex
              listState.scrollToItem(index=lastIndex, scrollOffset=Integer.MAX_VALUE)
            })
        } else if (item.sender == Sender.USER.string) {
          // The trailing lambda is the ask-again action and only runs when the user triggers it,
          // not during composition.
          QuestionView(item, searchText, isSearch.value, roomID.value, aiChatViewModel, {
            val currentDateTime = LocalDateTime.now()
            // Free users may ask again until their free inputs are used up; otherwise the premium screen opens
            if (freeInputCount.value < freeInput.value || isPremium.value) {
              val activeModelName = if (isPremium.value) premiumModelName else freeModelName
              val maxToken = if (isPremium.value) premiumMaxToken else freeMaxToken
              // The most recent message whose value is non-empty is sent as context; with none, an
              // empty string is passed.
              val lastAnswer = chatList.lastOrNull { value ->
                value.value.isNotEmpty()
              }
              val lastAnswerAnswer = lastAnswer?.value ?: ""
              aiChatViewModel.updateLastOpenDate(currentDateTime, roomID.value)
              val randomUUID = UUID.randomUUID().toString()
              // The repeated question becomes a new user message with a fresh random id, so it
              // gets its own row key.
              aiChatViewModel.insertChatTable(ChatTable(randomUUID, roomID.value, Sender.USER.string, "", item.questionWas, currentDateTime), 0)
              aiChatViewModel.getAIResponse(lastAnswerAnswer, item.questionWas, activeModelName.value, maxToken.value, roomID.value, freeInputCount.value, context)
            } else {
              FirebaseEvent(context, "ai_pro_view")
              dataStoreViewModel.proScreenEventPrefix.value = "ai_pro"
              navController.navigate(route=Screen.PremiumScreen.route)
            }
          })
        } else if (item.sender == Sender.BOT.string) {
          // Messages whose sender matches neither USER nor BOT render nothing.
          AnswerView(item, searchText, isSearch.value, roomID.value, aiChatViewModel)
        }
      })
  }
}
