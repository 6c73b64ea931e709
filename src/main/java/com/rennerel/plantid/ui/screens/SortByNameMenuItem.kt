/*
 * Supplies a menu row that shows only the label, with no icon or spacer.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.utils.Fonts

/**
 * The text is set at 14 sp, while the icon entries use 15 sp.
 */
internal val SortByNameMenuItem: @Composable 
RowScope.() -> Unit
    get() = {
    Text(
        text = "Sort by Name (A-Z)",
        fontFamily = Fonts.innerMedium,
        fontSize = 14.sp,
        color = C_2A2A2A
    )
}
