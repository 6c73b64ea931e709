/*
 * Defines the Cancel and Save label lambdas for the name-edit dialog as top-level values, so each
 * is created once and the same instance is reused on every recomposition.
 */
package com.rennerel.plantid.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.utils.Fonts

/**
 * Uses the theme color C_2A2A2A, while Save below uses white; both share the 14sp medium font
 * style.
 */
internal val editNameCancelLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "Cancel",
        color = C_2A2A2A,
        fontSize = 14.sp,
        fontFamily = Fonts.innerMedium,
        letterSpacing = 0.sp
    )
}

/**
 * Matches Cancel in size, font and spacing, so the two labels differ only in text and color.
 */
internal val editNameSaveLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "Save",
        color = Color.White,
        fontSize = 14.sp,
        fontFamily = Fonts.innerMedium,
        letterSpacing = 0.sp
    )
}
