/*
 * Defines the paired cancel and restart labels as row-scoped composable lambdas, ready for any
 * slot typed RowScope.() -> Unit. They share size, font and letter spacing and differ in text,
 * color and alpha. The styling is kept identical to the other dialog label objects.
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

internal object RestartConversationDialogComposables {

    /**
     * The alpha of 0.6 on dark gray gives this option less visual weight than the white confirm
     * text.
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
     * White with no alpha change; it relies on whatever draws behind it being darker.
     */
    val confirmLabel: @Composable() (RowScope.() -> Unit) = {
        Text(
            "Yes, Restart",
            color = Color.White,
            fontSize = 14.sp,
            fontFamily = Fonts.innerMedium,
            letterSpacing = 0.sp
        )
    }
}
