/*
 * Holds the white "Yes" rating label with a heart as a stored composable lambda.
 */
package com.rennerel.plantid.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.rennerel.plantid.utils.Fonts

val PlantScannedRatingYesLabel: @Composable() (RowScope.() -> Unit) =
    { Text(
        text = "Yes ❤\uFE0F",
        color = Color.White,
        fontSize = 17.sp,
        fontFamily = Fonts.innerMedium,
        letterSpacing = 0.sp
    )}
