/*
 * Text change handler that stores each new value in the prompt text state as given.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState

private class PromptTextUpdater(
    private val promptText: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        promptText.value = it
    }
}
