/*
 * Drops focus, waits 300 ms, then empties the comment field; the blank TextFieldValue also puts
 * the cursor back at position zero.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.delay

class ClearCommentAfterDelay(private val focusManager: FocusManager, private val commentState: MutableState<TextFieldValue>) {
    suspend fun execute() {
        focusManager.clearFocus()

        delay(300)

        commentState.value = TextFieldValue("")
    }

}
