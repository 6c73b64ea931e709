package com.rennerel.plantid.dataclass

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import com.rennerel.plantid.ui.theme.C_5CB734

/**
 * One app-wide toast, shown by AnimToast while toastVisibilityState is true: an optional icon
 * (a drawable id), the background colour and the text. AppToastValue() is a hidden toast.
 */
data class AppToastValue(
    val toastVisibilityState: MutableState<Boolean> = mutableStateOf(false),
    val toastIcon: MutableIntState? = null,
    val toastColor: MutableState<Color> = mutableStateOf(C_5CB734),
    val toastText: MutableState<String> = mutableStateOf(""),
) {
    /** A text-only toast on red, the way failures are reported. */
    constructor(isVisible: MutableState<Boolean>, message: MutableState<String>) :
        this(isVisible, toastColor = mutableStateOf(Color.Red), toastText = message)
}
