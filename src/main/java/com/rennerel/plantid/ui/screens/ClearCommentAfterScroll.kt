/*
 * Drops focus, scrolls the list back toward its first item, then empties the comment field.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.text.input.TextFieldValue

class ClearCommentAfterScroll(private val focusManager: FocusManager, private val listState: LazyListState, private val commentState: MutableState<TextFieldValue>) {

    suspend fun execute() {
        focusManager.clearFocus()

        // animateScrollToItem suspends until the animation finishes, so the text is cleared only
        // afterwards.
        listState.animateScrollToItem(0, Int.MAX_VALUE)

        commentState.value = TextFieldValue("")
    }
}
