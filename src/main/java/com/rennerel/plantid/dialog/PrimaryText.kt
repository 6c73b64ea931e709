package com.rennerel.plantid.dialog

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp

/**
 * A one-line button label; fontSize and lineHeight are in sp.
 */
@Composable
fun PrimaryText(label: String, color: Color, fontSize: Int, fonts: FontFamily, lineHeight: Int) {
    Text(text = label, color = color, fontSize = fontSize.sp, fontFamily = fonts, lineHeight = lineHeight.sp, maxLines = 1)
}
