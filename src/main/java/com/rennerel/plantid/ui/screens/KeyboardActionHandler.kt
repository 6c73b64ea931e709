/*
 * Keyboard action callback whose invoke ignores its scope and does nothing.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.text.KeyboardActionScope

private data object KeyboardActionHandler :
    (KeyboardActionScope) -> Unit {
    override fun invoke(p1: KeyboardActionScope) {
    }
}
