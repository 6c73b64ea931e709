/*
 * Draws one selectable chat-room card in the chat history list. selectItem is a selection-mode
 * flag passed in by the caller, while each room's own isSelected is read from data and changed
 * only by calling the view model's selectItem with the room id. A tap either goes to that toggle
 * or opens the chat screen for the room, depending on the flag.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.rennerel.plantid.database.model.ChatRoomTable
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.ui.theme.C_AFAFAF
import com.rennerel.plantid.ui.theme.C_DADADA
import com.rennerel.plantid.ui.theme.C_F3FBEF
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.viewmodel.AIChatViewModel

/**
 * One conversation of the chat history: its name and the time it was last opened. A tap opens it,
 * or in selection mode toggles its selection; a long press starts selection mode with this room.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ProductItem(data: ChatRoomTable, viewModel: AIChatViewModel, navController: NavHostController, selectItem: MutableState<Boolean>) {
    // Modifier order matters here. The bottom padding before the background leaves a 10dp gap
    // below the card, and the inner padding after the click handler keeps the whole card tappable,
    // padding included. indication = null removes the press ripple. A long press always selects,
    // while a tap in selection mode flips the current value, so a selected room becomes
    // unselected.
    Row(
        modifier = Modifier
            .padding(bottom = 10.dp)
            .fillMaxWidth()
            .background(if (data.isSelected) C_F3FBEF else Color.White, RoundedCornerShape(13.dp))
            .border(0.5.dp, if (data.isSelected) C_5CB734 else C_DADADA, RoundedCornerShape(13.dp))
            .combinedClickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onLongClick = {
                    selectItem.value = true
                    viewModel.selectItem(data.roomID, true)
                },
                onClick = {
                    if (selectItem.value) viewModel.selectItem(data.roomID, !data.isSelected)
                    else navController.navigate(Screen.AIChatScreen.passRoomID(data.roomID))
                })
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weighted column takes the width left over after the selection marker, so a long room
        // name ends in an ellipsis on one line instead of pushing the marker off.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = data.roomName, color = Color.Black, fontSize = 15.sp, fontFamily = Fonts.innerMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(text = data.dateLastOpen.toChatTime(), color = C_AFAFAF, fontSize = 12.sp, fontFamily = Fonts.innerRegular)
        }
        // The marker and its 10dp gap appear only in selection mode.
        if (selectItem.value) {
            Spacer(modifier = Modifier.width(10.dp))
            // The ring is 20dp across, and the 4dp padding before the fill leaves a 12dp filled
            // dot inside it when the room is selected.
            Box(
                modifier = Modifier
                    .size(20.dp)
                    .border(1.dp, C_5CB734, CircleShape)
                    .padding(4.dp)
                    .background(if (data.isSelected) C_5CB734 else Color.Transparent, CircleShape)
            )
        }
    }
}
