/*
 * Sets the view model's _roomID to an empty string, then shows a visible toast reading "New chat
 * started" in the C_5CB734 color.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.rennerel.plantid.dataclass.AppToastValue
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.viewmodel.AIChatViewModel

internal class NewChatAction(
    private val aiChatViewModel: AIChatViewModel,
    private val appToastValue: MutableState<AppToastValue>
) : () -> Unit {
    override fun invoke() {
        aiChatViewModel._roomID.value = ""
        // Replacing the whole AppToastValue, not single fields, is what notifies observers of
        // appToastValue.
        appToastValue.value = AppToastValue(
            toastVisibilityState = mutableStateOf(true),
            toastIcon = null,
            toastColor = mutableStateOf(C_5CB734),
            toastText = mutableStateOf("New chat started")
        )
    }
}
