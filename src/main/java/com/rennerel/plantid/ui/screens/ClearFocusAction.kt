/*
 * Keyboard action that clears focus through the given FocusManager when the IME action fires; the
 * KeyboardActionScope argument goes unused.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusManager

private class ClearFocusAction(
    private val searchFocusManager: FocusManager
) : (KeyboardActionScope) -> Unit {
    override fun invoke(keyboardActions: KeyboardActionScope) {
        searchFocusManager.clearFocus()
    }
}
