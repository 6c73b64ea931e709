/*
 * Holds the "No, Cancel" label for reset, drawn at 60% opacity, as a stored composable lambda.
 */
package com.rennerel.plantid.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.sp
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.utils.Fonts

/**
 * The text sets its own font, size and colour instead of inheriting them from the caller.
 */
val ResetNoCancelLabel: @Composable() (RowScope.() -> Unit) =
    { Text(
        text = "No, Cancel",
        modifier = Modifier
            .alpha(.60f),
        color = C_2A2A2A,
        fontSize = 14.sp,
        fontFamily = Fonts.innerMedium,
        letterSpacing = 0.sp
    )}
