/*
 * Provides a row-slot composable that shows the label "Sort by Name (Z-A)" at 14 sp in C_2A2A2A.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.utils.Fonts

/**
 * The RowScope argument is discarded (_), so the text gets no row-specific modifiers such as
 * weight.
 */
val NameDescendingSortLabel: @Composable (RowScope) -> Unit = { _ ->
    Text(
        text = "Sort by Name (Z-A)",
        color = C_2A2A2A,
        fontSize = 14.sp,
        fontFamily = Fonts.innerMedium
    )
}
