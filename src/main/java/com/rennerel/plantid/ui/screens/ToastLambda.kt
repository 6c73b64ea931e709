/*
 * Callback that stores each received AppToastValue in the shared state, so composables reading
 * that state recompose.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState
import com.rennerel.plantid.dataclass.AppToastValue

internal class ToastLambda(private val appToastValue: MutableState<AppToastValue>) : (AppToastValue) -> Unit {
    override fun invoke(it: AppToastValue) {
        appToastValue.value = it
    }
}
