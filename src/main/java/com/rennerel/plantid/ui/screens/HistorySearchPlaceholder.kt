/*
 * Provides a composable lambda that renders the fixed hint text "Search plant here" at 15 sp in
 * Fonts.innerMedium, colored C_9C9C9C.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

import com.rennerel.plantid.ui.theme.C_9C9C9C
import com.rennerel.plantid.utils.Fonts

/**
 * It takes no parameters, so the wording and style are identical wherever this slot is used.
 */
val HistorySearchPlaceholder: @Composable () -> Unit = {
    Text(
        "Search plant here",
        style = TextStyle(
            color = C_9C9C9C,
            fontSize = 15.sp,
            fontFamily = Fonts.innerMedium
        )
    )
}
