/*
 * Composes the AI chat screen: a header, the conversation list, an input bar with voice input and
 * send, a bottom sheet of suggested prompts, and rename, delete and restart dialogs. The room id
 * comes from historyRoomID when it is non-empty, else from the view model's saved room id, and the
 * room's data is read from aiChatViewModel by that id. The first element of that data supplies
 * both the chats and the room name. Sending hands the prompt, the shown chat list, the greeting
 * and a model name and max token (chosen by premium status) to aiChatViewModel.sendMessage, or
 * opens the premium screen once a free user has reached the input limit. While isLoading is
 * non-empty, the send controls become a typing animation, back presses are held on this screen and
 * a full-screen box swallows touches.
 */
package com.rennerel.plantid.ui.screens

import android.content.Intent
import android.speech.RecognizerIntent
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.zIndex
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.google.accompanist.systemuicontroller.SystemUiController
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.rennerel.plantid.R
import com.rennerel.plantid.database.model.ChatTable
import com.rennerel.plantid.database.model.Sender
import com.rennerel.plantid.dataclass.AppToastValue
import com.rennerel.plantid.dialog.DeleteChatDialog
import com.rennerel.plantid.dialog.EditNameDialog
import com.rennerel.plantid.dialog.RestartConversationDialog
import com.rennerel.plantid.ui.theme.C_444444
import com.rennerel.plantid.ui.theme.C_DADADA
import com.rennerel.plantid.utils.DataStorePreferenceHelper
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.ScreenConst
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.viewmodel.AIChatViewModel
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import com.rennerel.plantid.viewmodel.FirebaseAppDataViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.time.LocalDateTime
import java.util.Locale
import java.util.UUID

/**
 * An empty historyRoomID puts the screen in live-chat mode, with history and new-chat icons in the
 * header. A non-empty one opens that stored room and shows a menu with search, rename, delete and
 * restart instead. scope and uiController default to remembered instances, so they survive
 * recompositions when the caller passes none.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AIChatScreen(
    navController: NavHostController,
    firebaseAppDataViewModel: FirebaseAppDataViewModel,
    aiChatViewModel: AIChatViewModel,
    dataStoreViewModel: DataStoreViewModel,
    historyRoomID: String,
    appToastValue: MutableState<AppToastValue>,
    scope: CoroutineScope = rememberCoroutineScope(),
    uiController: SystemUiController = rememberSystemUiController()
) {
    // SideEffect runs after every successful composition, so the transparent status bar with dark
    // icons is applied again on each recomposition, not only the first.
    SideEffect {
        uiController.setStatusBarColor(color = Color.Transparent, darkIcons = true)
    }

    // Used for sendMessage and for reading the speech prompt string resource.
    val context = LocalContext.current
    // Taken afresh on every recomposition, but only the value from the first composition reaches
    // botSender, because that state is remembered.
    val dateTime = LocalDateTime.now()

    // Variables
    var roomID = remember { mutableStateOf("") }

    // Its value is only tested with isNotEmpty. Non-empty means a reply is pending and switches
    // the input controls, the back handler and the touch-blocking overlay.
    val isLoading = aiChatViewModel.isLoading().collectAsStateWithLifecycle()
    // Collected with no initial value, which the collectAsStateWithLifecycle overload only allows
    // for a StateFlow, so a current value is always available.
    val savedRoomID = aiChatViewModel.getRoomID().collectAsStateWithLifecycle()
    // Keyed on savedRoomID as well, so roomID follows the saved id whenever it changes. A
    // non-empty historyRoomID always wins: with historyRoomID "" and a saved id "abc", roomID
    // becomes "abc". Until this effect first runs, roomID is "".
    LaunchedEffect(key1 = Unit, key2 = savedRoomID.value){
        roomID.value = historyRoomID.ifEmpty { savedRoomID.value }
    }
    // Requested with the current roomID during composition, so once the effect above sets the id,
    // the next composition reads that room. It starts as an empty list until the flow emits.
    val savedConversations = aiChatViewModel.readCurrentRoom(roomID.value).collectAsStateWithLifecycle(emptyList())
    // With skipHalfExpanded, show() goes straight from hidden to fully expanded.
    val sheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true
    )
    // Shared by the text field, the speech result, both suggestion views and the send action. All
    // of them write or read this one state.
    val promptText = remember { mutableStateOf("") }
    // Passed to ChatListBuilder. It is cleared together with hiding the search card.
    val searchText = remember { mutableStateOf("") }
    // These defaults apply only until the data store emits: "gpt-3.5-turbo" for the model names
    // and 0 for the counts and limits. With freeInput and freeInputCount both at 0, a free user's
    // send check 0 >= 0 holds, so a send before the stored values arrive opens the premium screen.
    val modalName = dataStoreViewModel.readString(DataStorePreferenceHelper.modelName).collectAsStateWithLifecycle("gpt-3.5-turbo")
    val premiumModalName = dataStoreViewModel.readString(DataStorePreferenceHelper.premiumModelName).collectAsStateWithLifecycle("gpt-3.5-turbo")
    val freeModalMaxToken = dataStoreViewModel.readInt(DataStorePreferenceHelper.freeMaxToken).collectAsStateWithLifecycle(0)
    val premiumModalMaxToken = dataStoreViewModel.readInt(DataStorePreferenceHelper.premiumMaxToken).collectAsStateWithLifecycle(0)
    val freeInput = dataStoreViewModel.readInt(DataStorePreferenceHelper.freeInput).collectAsStateWithLifecycle(0)
    val freeInputCount = dataStoreViewModel.readInt(DataStorePreferenceHelper.freeInputCount).collectAsStateWithLifecycle(0)
    val isPremiumUser = dataStoreViewModel.isPremiumUser().collectAsStateWithLifecycle()

    //Launcher
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        // Any exception from reading the result is dropped. Examples are first() on an empty
        // result list, or data being null when recognition was cancelled, which leaves result
        // null.
        try {
            val result: ArrayList<String>? =
                it.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            if (result != null) {
                // Only the first entry of EXTRA_RESULTS is used, and it replaces any text already
                // typed.
                promptText.value = result.first()
            }
        } catch (_: Exception) {
        }
    }
    // Shown while the room has no chats, and passed to sendMessage with each send. Being
    // remembered, its id and date are fixed on first composition; later recompositions create
    // a new dateTime but do not change this value.
    val botSender = remember {
        mutableStateOf(
            ChatTable(
                id = UUID.randomUUID().toString(),
                roomID = "",
                sender = Sender.BOT.string,
                value = "Hello! I'm your Botanical Guide, here to help you explore the world of plants. From identifying species to offering care insights, I'm at your service. While I'm well-versed in botany, I'm not a certified expert. For major plant decisions, consulting a botanist is recommended. Let's dive into the realm of plants together!",
                questionWas = "",
                date = dateTime,
            )
        )
    }
    // Every Dialog here passes an empty onDismissRequest, so back presses and outside taps do not
    // close it. Only the dialog's own callbacks reset its flag.
    val editNameDialog = remember { mutableStateOf(false) }
    if (editNameDialog.value) {
        Dialog(
            onDismissRequest = {}
        ) {
            // Falls back to an empty name when the room data has not loaded or has no room table.
            val roomName = savedConversations.value.getOrNull(0)?.chatRoomTable?.roomName ?: ""
            EditNameDialog(
                "Edit Conversation Name",
                roomName,
                save = {
                    aiChatViewModel.renameRoomName(it, roomID.value)
                    editNameDialog.value = false
                },
                dismiss = {
                    editNameDialog.value = false
                }
            )
        }
    }
    val deleteConversationDialog = remember { mutableStateOf(false) }
    if (deleteConversationDialog.value) {
        Dialog(
            onDismissRequest = {}
        ) {
            // The room is deleted first, then the screen pops back, and the flag is reset last.
            DeleteChatDialog(
                onDismiss = {
                    deleteConversationDialog.value = false
                },
                onDelete = {
                    aiChatViewModel.deleteConversation(roomID.value)
                    navController.popBackStack()
                    deleteConversationDialog.value = false
                },
                subTitle = "Are you sure that you want to delete this Conversation?"
            )
        }
    }
    val restartConversation = remember { mutableStateOf(false) }
    if (restartConversation.value) {
        Dialog(
            onDismissRequest = {}
        ) {
            // Restart acts on the same roomID. Once the room has no chats, the list further down
            // falls back to the greeting.
            RestartConversationDialog(
                onDismiss = {
                    restartConversation.value = false
                },
                onRestart = {
                    aiChatViewModel.restartConversation(roomID.value)
                    restartConversation.value = false
                }
            )
        }
    }
    // Sheet gestures are off, so the sheet only opens and closes in code: the suggestions button
    // shows it, and the back handler, or SuggestionSheetContent with the passed sheetState, hides
    // it. A chosen prompt is copied into promptText.
    ModalBottomSheetLayout(
        sheetContent = {
            SuggestionSheetContent(sheetState, firebaseAppDataViewModel) { prompt ->
                promptText.value = prompt
            }
        },
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        sheetState = sheetState,
        sheetGesturesEnabled = false,
        sheetShape = RoundedCornerShape(
            topStart = 20.dp,
            topEnd = 20.dp,
            bottomEnd = 0.dp,
            bottomStart = 0.dp
        ),
        sheetContentColor = Color.White
    ) {
        // Enabled while the sheet is visible or a reply is loading, and in both cases it only
        // hides the sheet. While loading with the sheet already hidden, a back press therefore
        // does not leave the screen.
        BackHandler(enabled = sheetState.isVisible || isLoading.value.isNotEmpty()) {
            scope.launch { sheetState.hide() }
        }
        val focusManager = LocalFocusManager.current
        // Showing search also hides the input bar further down, because that bar is composed only
        // when this is false.
        val isSearchVisible = remember { mutableStateOf(false) }
        Box(modifier = Modifier) {
            // Height of the input bar, used to lay out the suggestions above it
            var suggestionHeight by remember { mutableStateOf(0.dp) }
            // True when there is no first element, when its room id is null or empty, or when its
            // chat table is null or empty. In any of these cases SuggestionView is drawn first in
            // the Box, so the column draws over it. It gets suggestionHeight so it can sit above
            // the input bar.
            val isConEmpty =
                savedConversations.value.getOrNull(0)?.chatRoomTable?.roomID.isNullOrEmpty() || savedConversations.value.getOrNull(0)?.chatTable.isNullOrEmpty()
            if (isConEmpty) SuggestionView(
                aiChatViewModel,
                sheetState,
                firebaseAppDataViewModel,
                suggestionHeight,
                { prompt ->
                    promptText.value = prompt
                })
            // Stacks the header, the chat list and the input bar, keeping them above the
            // navigation bar.
            Column(
                modifier = Modifier
                    .navigationBarsPadding()
                    .fillMaxSize()
            ) {
                // zIndex 1 draws the header over its column siblings wherever they overlap.
                Box(
                    modifier = Modifier
                        .background(Color.White)
                        .fillMaxWidth()
                        .statusBarsPadding()
                        .height(56.dp)
                        .zIndex(1f)
                ) {
                    // Disabled after the first tap so the back stack is popped only once
                    var isBackEnabled by remember { mutableStateOf(true) }
                    Icon(
                        painter = painterResource(id = R.drawable.ic_back),
                        contentDescription = "",
                        tint = Color.Black,
                        modifier = Modifier
                            .padding(horizontal = 16.dp)
                            .size(25.dp)
                            .clickNoAnim(isBackEnabled) {
                                isBackEnabled = false
                                navController.popBackStack()
                            }
                            .align(Alignment.CenterStart)
                    )
                    Text(
                        text = "Ask AI",
                        modifier = Modifier.align(Alignment.Center),
                        color = Color.Black,
                        fontSize = 17.sp,
                        fontFamily = Fonts.innerSemiBold
                    )
                    // Live chats get history and new-chat icons, while rooms opened from history
                    // get the overflow menu instead.
                    if (historyRoomID.isEmpty()) {
                        Row(
                            modifier = Modifier
                                .align(Alignment.CenterEnd)
                                .padding(end = 16.dp),
                            horizontalArrangement = Arrangement.spacedBy(15.dp)
                        ) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_chat_history),
                                contentDescription = "",
                                tint = Color.Black,
                                modifier = Modifier
                                    .size(24.dp)
                                    .clickNoAnim {
                                        // Pushes the history screen onto the back stack on top of
                                        // this one.
                                        navController.navigate(ScreenConst.AIChatHistory)
                                    })
                            // NewChatAction is called during composition, and its return value is
                            // used as the click handler.
                            Icon(
                                painter = painterResource(id = R.drawable.ic_new_chat),
                                contentDescription = "",
                                tint = Color.Black,
                                modifier = Modifier
                                    .size(24.dp)
                                    .clickNoAnim(onClick = NewChatAction(aiChatViewModel, appToastValue)))
                        }
                    } else {
                        Box(
                            modifier = Modifier
                                .padding(end = 16.dp)
                                .align(Alignment.CenterEnd)
                        ) {
                            // Local to this menu box. Each menu item sets it back to false before
                            // raising its own flag, so the dropdown closes before the dialog or
                            // search opens.
                            var isSheetExpanded by remember { mutableStateOf(false) }
                            Icon(
                                painter = painterResource(id = R.drawable.ic_more_in_circle),
                                contentDescription = "",
                                tint = Color.Unspecified,
                                modifier = Modifier
                                    .size(24.dp)
                                    .clickNoAnim {
                                        isSheetExpanded = true
                                    })
                            CustomDropDown(
                                isSheetExpanded,
                                { isSheetExpanded = false }
                            ) {
                                //Drop Down Menu
                                Text(
                                    "Search",
                                    modifier = Modifier
                                        .padding(horizontal = 16.dp, vertical = 8.dp)
                                        .clickNoAnim {
                                            isSheetExpanded = false
                                            // Opens the search card, and because of the check
                                            // around the input bar this also hides that bar.
                                            isSearchVisible.value = true
                                        },
                                    color = Color.Black,
                                    fontSize = 13.sp,
                                    fontFamily = Fonts.innerRegular
                                )
                                Text(
                                    "Edit Conversation Name",
                                    modifier = Modifier
                                        .padding(horizontal = 16.dp, vertical = 8.dp)
                                        .clickNoAnim {
                                            isSheetExpanded = false
                                            editNameDialog.value = true
                                        },
                                    color = Color.Black,
                                    fontSize = 13.sp,
                                    fontFamily = Fonts.innerRegular
                                )
                                Text(
                                    "Delete Conversation",
                                    modifier = Modifier
                                        .padding(horizontal = 16.dp, vertical = 8.dp)
                                        .clickNoAnim {
                                            isSheetExpanded = false
                                            deleteConversationDialog.value = true
                                        },
                                    color = Color.Black,
                                    fontSize = 13.sp,
                                    fontFamily = Fonts.innerRegular
                                )
                                Text(
                                    "Restart Conversation",
                                    modifier = Modifier
                                        .padding(horizontal = 16.dp, vertical = 8.dp)
                                        .clickNoAnim {
                                            isSheetExpanded = false
                                            restartConversation.value = true
                                        },
                                    color = Color.Black,
                                    fontSize = 13.sp,
                                    fontFamily = Fonts.innerRegular
                                )
                            }
                        }
                    }
                    // Search bar slides in from the end over the header
                    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
                    // Animates between 0 and the full screen width. On a 360dp screen the card
                    // grows from 0 to 360dp, less 16dp of padding on each side, and because it is
                    // aligned CenterEnd it widens toward the start.
                    val searchWidth by animateDpAsState(
                        if (!isSearchVisible.value) 0.dp else screenWidth,
                        label = ""
                    )
                    // The empty click handler makes the card take taps itself.
                    Card(
                        modifier = Modifier
                            .clickNoAnim { }
                            .align(Alignment.CenterEnd)
                            .width(searchWidth)
                            .padding(horizontal = 16.dp),
                        shape = RoundedCornerShape(13.dp),
                        elevation = 0.dp
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 12.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Each keystroke goes to searchText, which ChatListBuilder receives to
                            // filter or highlight the list.
                            BasicTextField(
                                value = searchText.value,
                                onValueChange = {
                                    searchText.value = it
                                },
                                textStyle = TextStyle(
                                    color = Color.Black,
                                    fontSize = 15.sp,
                                    fontFamily = Fonts.innerRegular,
                                    textAlign = TextAlign.Start,
                                ),
                                modifier = Modifier
                                    .weight(1f)
                                    .padding(vertical = 8.dp),
                            )
                            Icon(
                                painter = painterResource(id = R.drawable.ic_clear),
                                contentDescription = "",
                                tint = C_444444,
                                modifier = Modifier
                                    .size(24.dp)
                                    .clickNoAnim {
                                        // Clearing the text before hiding leaves no stale query
                                        // for the next time search opens, and hiding the card
                                        // brings the input bar back.
                                        searchText.value = ""
                                        isSearchVisible.value = false
                                    }
                            )
                        }
                    }
                }

                // The room's chats when it has any, else the greeting alone, always ordered by
                // date ascending. Once the room has chats, the greeting is not part of this list
                // (a restarted room has none, so it shows the greeting again).
                val chatList = (savedConversations.value.getOrNull(0)?.chatTable?.toMutableList()?.ifEmpty { null }
                    ?: mutableListOf(botSender.value)).sortedBy { it.date }
                // Shared with ChatListBuilder and with the auto-scroll effect below.
                val listState = rememberLazyListState()
                // Reruns when the chat list or the view model's response string changes. Lists
                // compare by contents, so building a new equal list on recomposition does not
                // trigger a scroll. chatList always holds at least the greeting, so the target
                // index chatList.size - 1 is never below 0.
                LaunchedEffect(
                    chatList,
                    aiChatViewModel.getResponseString().collectAsStateWithLifecycle().value
                ) {
                    listState.scrollToItem(chatList.size - 1)
                }
                // The list gets weight only when it has more than one item. With only the greeting
                // (size 1) it wraps its content, and the Spacer below takes the free height so the
                // input bar stays at the bottom.
                LazyColumn(
                    modifier = Modifier
                        .then(if (chatList.size > 1) Modifier.weight(1f) else Modifier)
                        .fillMaxWidth(),
                    state = listState,
                    content = ChatListBuilder(
                        chatList, aiChatViewModel, searchText, isLoading, listState, isSearchVisible, roomID,
                        freeInputCount, freeInput, isPremiumUser, premiumModalName, modalName,
                        premiumModalMaxToken, freeModalMaxToken, context, dataStoreViewModel, navController
                    )
                )
                // Pairs with the weight condition above, so exactly one of the list or this spacer
                // fills the remaining height.
                if (chatList.size <= 1) {
                    Spacer(modifier = Modifier.weight(1f))
                }
                // The input bar and its suggestionHeight measurement exist only while search is
                // hidden.
                if (!isSearchVisible.value) {
                    val density = LocalDensity.current
                    Row(
                        modifier = Modifier
                            .background(Color.White)
                            .imePadding()
                            .onGloballyPositioned {
                                // Converts the measured pixel height to dp on each layout pass. At
                                // density 3, a 180px bar becomes 60dp, which is then passed to
                                // SuggestionView.
                                suggestionHeight = with(density) { it.size.height.toDp() }
                            }
                            .padding(start = 16.dp, top = 7.dp, end = 16.dp, bottom = 10.dp),
                        verticalAlignment = Alignment.Bottom
                    ) {
                        Box(
                            modifier = Modifier
                                .size(47.dp)
                                .border(0.5.dp, C_DADADA, RoundedCornerShape(13.dp))
                                .clickNoAnim {
                                    // Focus is cleared first so the keyboard closes before the
                                    // sheet expands.
                                    focusManager.clearFocus()
                                    scope.launch { sheetState.show() }
                                }
                        ) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_suggestions),
                                contentDescription = null,
                                tint = Color.Unspecified,
                                modifier = Modifier
                                    .size(21.dp)
                                    .align(Alignment.Center)
                            )
                        }
                        Spacer(modifier = Modifier.width(7.dp))
                        Row(
                            modifier = Modifier
                                .weight(1f)
                                .border(0.5.dp, C_DADADA, RoundedCornerShape(13.dp))
                                .padding(start = 12.dp, end = 10.dp),
                            verticalAlignment = Alignment.Bottom
                        ) {
                            // Free and premium limits are read separately, and maxChars picks one
                            // by premium status.
                            val charLimit = dataStoreViewModel.readInt(DataStorePreferenceHelper.charLimit).collectAsStateWithLifecycle(0).value
                            val premiumCharLimit = dataStoreViewModel.readInt(DataStorePreferenceHelper.premiumCharLimit).collectAsStateWithLifecycle(0).value
                            val maxChars = if (isPremiumUser.value) premiumCharLimit else charLimit
                            // An edit longer than maxChars is rejected whole, not cut. With a
                            // limit of 10, a paste producing 12 characters leaves the text
                            // unchanged. While the limit is still the default 0, every non-empty
                            // edit is rejected.
                            BasicTextField(
                                value = promptText.value,
                                onValueChange = {
                                    if (it.length <= maxChars) {
                                        promptText.value = it
                                    }
                                },
                                textStyle = TextStyle(
                                    color = Color.Black,
                                    fontSize = 15.sp,
                                    fontFamily = Fonts.innerRegular,
                                    textAlign = TextAlign.Start,
                                ),
                                keyboardActions = KeyboardActions(onAny = {
                                    focusManager.clearFocus()
                                }),
                                modifier = Modifier
                                    .weight(1f)
                                    .padding(vertical = 8.dp)
                                    .align(Alignment.CenterVertically),
                                decorationBox = { innerTextField ->
                                    Box {
                                        // The placeholder is drawn under the inner field only
                                        // while the prompt is empty.
                                        if (promptText.value.isEmpty()) {
                                            Text(
                                                text = "Write a prompt",
                                                color = C_444444,
                                                fontSize = 15.sp,
                                                fontFamily = Fonts.innerRegular
                                            )
                                        }
                                        innerTextField()
                                    }
                                }
                            )
                            Spacer(modifier = Modifier.width(10.dp))
                            // While a reply is pending, the mic, clear and send icons are replaced
                            // by the typing animation. Until the Lottie composition loads it is
                            // null, so nothing is drawn there.
                            if (isLoading.value.isNotEmpty()) {
                                val composition by rememberLottieComposition(
                                    LottieCompositionSpec.RawRes(R.raw.typing)
                                )
                                if (composition != null) {
                                    LottieAnimation(
                                        composition = composition,
                                        modifier = Modifier
                                            .width(50.dp)
                                            .height(47.dp),
                                        isPlaying = true,
                                        restartOnPlay = false,
                                        iterations = LottieConstants.IterateForever
                                    )
                                }
                            } else {
                                Row(
                                    modifier = Modifier.height(47.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // Acts as a mic when the prompt is empty and as a clear button
                                    // otherwise, so voice input only starts on an empty prompt.
                                    Icon(
                                        painter = painterResource(
                                            id = if (promptText.value.isEmpty()) R.drawable.ic_mic else R.drawable.ic_clear
                                        ),
                                        contentDescription = null,
                                        tint = C_444444,
                                        modifier = Modifier
                                            .size(25.dp)
                                            .clickNoAnim {
                                                if (promptText.value.isEmpty()) {
                                                    // Asks for free-form English recognition with the
                                                    // prompt string as the dialog text, and the launcher
                                                    // above receives the result.
                                                    val intent =
                                                        Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                                                    intent.putExtra(
                                                        RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                                                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
                                                    )
                                                    intent.putExtra(
                                                        RecognizerIntent.EXTRA_LANGUAGE,
                                                        Locale.ENGLISH.toLanguageTag()
                                                    )
                                                    intent.putExtra(
                                                        RecognizerIntent.EXTRA_PROMPT,
                                                        context.getString(R.string.Write_a_prompt)
                                                    )
                                                    launcher.launch(intent)
                                                } else {
                                                    promptText.value = ""
                                                }
                                            }
                                    )
                                    Spacer(modifier = Modifier.width(10.dp))
                                    // Dimmed to 0.3 alpha and given a false first argument to
                                    // clickNoAnim when the prompt is empty, matching how the back
                                    // icon passes isBackEnabled.
                                    Icon(
                                        painter = painterResource(id = R.drawable.ic_send),
                                        contentDescription = null,
                                        tint = Color.Unspecified,
                                        modifier = Modifier
                                            .size(27.dp)
                                            .alpha(if (promptText.value.isEmpty()) 0.3f else 1f)
                                            .clickNoAnim(promptText.value.isNotEmpty()) {
                                                focusManager.clearFocus()
                                                // Premium users always send. A free user is sent to
                                                // the premium screen once the count reaches the
                                                // limit: with freeInput 5, a count of 5 navigates
                                                // and a count of 4 sends.
                                                if (!isPremiumUser.value && freeInputCount.value >= freeInput.value) {
                                                    navController.navigate(ScreenConst.PremiumScreen)
                                                } else {
                                                    // The current chatList, which may be only the
                                                    // greeting, goes along with the prompt. The model
                                                    // name and max token follow premium status, for
                                                    // example premiumModalName and premiumModalMaxToken
                                                    // for a premium user.
                                                    aiChatViewModel.sendMessage(
                                                        context,
                                                        roomID.value,
                                                        promptText.value,
                                                        chatList,
                                                        botSender.value,
                                                        if (isPremiumUser.value) premiumModalName.value else modalName.value,
                                                        if (isPremiumUser.value) premiumModalMaxToken.value else freeModalMaxToken.value
                                                    )
                                                    // The view model counts the question once its
                                                    // answer has arrived.
                                                    // Cleared only after sendMessage was given the text,
                                                    // and on the premium path it is kept.
                                                    promptText.value = ""
                                                }
                                            }
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // Blocks touches on the screen while a reply is loading
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .then(if (isLoading.value.isNotEmpty()) Modifier.clickNoAnim { } else Modifier)
            )
        }
    }
}
