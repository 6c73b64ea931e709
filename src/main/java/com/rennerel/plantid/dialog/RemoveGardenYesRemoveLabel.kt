/*
 * Holds the white "Yes, Remove" confirm label for garden removal as a stored composable lambda.
 */
package com.rennerel.plantid.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.rennerel.plantid.utils.Fonts

/**
 * Zero letterSpacing overrides any tracking the surrounding text style would otherwise apply.
 */
val RemoveGardenYesRemoveLabel: @Composable() (RowScope.() -> Unit) =
    { Text(
        text = "Yes, Remove",
        color = Color.White,
        fontSize = 14.sp,
        fontFamily = Fonts.innerMedium,
        letterSpacing = 0.sp
    )}
