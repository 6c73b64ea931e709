/*
 * Keeps two fixed labels as composable lambdas with a RowScope receiver, so each fits any
 * row-scoped content slot, such as a Material Button's. Both use 14 sp, the medium font and zero
 * letter spacing; only wording, color and opacity differ.
 */
package com.rennerel.plantid.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.utils.Fonts

internal object ResetDialogComposables {

    /**
     * The theme's dark gray at 60% opacity makes this label look muted compared with the confirm
     * label.
     */
    val cancelLabel: @Composable() (RowScope.() -> Unit) = {
        Text(
            "No, Cancel",
            modifier = Modifier.alpha(0.6f),
            color = C_2A2A2A,
            fontSize = 14.sp,
            fontFamily = Fonts.innerMedium,
            letterSpacing = 0.sp
        )
    }

    /**
     * Plain white at full opacity, so the text shows only on a non-white background.
     */
    val confirmLabel: @Composable() (RowScope.() -> Unit) = {
        Text(
            "Yes, Reset",
            color = Color.White,
            fontSize = 14.sp,
            fontFamily = Fonts.innerMedium,
            letterSpacing = 0.sp
        )
    }
}
