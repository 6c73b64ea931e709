/*
 * Dismiss label for the plant-deletion dialog, drawn partly transparent.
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
 * Modifier.alpha(0.6f) draws the whole text at 60 percent opacity. This makes it lighter than
 * DeleteNoteCancelButtonLabel, which has the same color, size and font but no alpha.
 */
val DeletePlantCancelButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "No, Cancel", modifier = Modifier.alpha(0.6f),
        color = C_2A2A2A,
        fontSize = 14.sp,
        fontFamily = Fonts.innerMedium,
        letterSpacing = (0.0).sp

    )
}
