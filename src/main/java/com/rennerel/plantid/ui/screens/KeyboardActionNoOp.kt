/*
 * Keyboard action handler that does nothing with the action it receives.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.text.KeyboardActionScope

internal object KeyboardActionNoOp : Function1<KeyboardActionScope, Unit> {
    override fun invoke(action: KeyboardActionScope) {}
}
