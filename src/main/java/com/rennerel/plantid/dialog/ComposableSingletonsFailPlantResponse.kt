/*
 * Provides the single Ok button label for the failed plant response dialog, held as one shared
 * lambda.
 */
package com.rennerel.plantid.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

import com.rennerel.plantid.utils.Fonts

/**
 * White 14sp medium text, the same style as the other white labels.
 */
internal val failPlantResponseOkLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "Ok",
        color = Color.White,
        fontSize = 14.sp,
        fontFamily = Fonts.innerMedium,
        letterSpacing = 0.sp
    )
}
