/*
 * Supplies cancel and sign-out labels as composable lambdas that take a RowScope receiver. Both
 * render 14 sp text in the medium font with no letter spacing. The cancel label is dimmed gray,
 * while the confirm label is full-strength white.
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

internal object SignOutDialogComposables {

    /**
     * At 0.6 alpha in the theme gray, this label reads as the weaker choice of the pair.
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
     * Only the wording differs from the other dialogs' confirm labels. White text must sit on a
     * darker surface to be seen.
     */
    val confirmLabel: @Composable() (RowScope.() -> Unit) = {
        Text(
            "Yes, Sign Out",
            color = Color.White,
            fontSize = 14.sp,
            fontFamily = Fonts.innerMedium,
            letterSpacing = 0.sp
        )
    }
}
