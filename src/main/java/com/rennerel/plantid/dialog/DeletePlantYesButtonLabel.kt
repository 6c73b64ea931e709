/*
 * Confirm label for deleting a plant, drawn as white text inside a button.
 */
package com.rennerel.plantid.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.rennerel.plantid.utils.Fonts

/**
 * A RowScope extension lambda, so it can be passed straight in as a Material Button's content;
 * zero letter spacing replaces any inherited spacing.
 */
val DeletePlantYesButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "Yes, Delete",
        color = Color.White,
        fontSize = 14.sp,
        fontFamily = Fonts.innerMedium,
        letterSpacing = (0.0).sp
    )
}
