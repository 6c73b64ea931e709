/*
 * Flips the shared isReadMore flag on each call, so two calls restore it.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState

internal class ToggleReadMoreLambda(private val isReadMore: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        isReadMore.value = isReadMore.value.not()
    }
}
