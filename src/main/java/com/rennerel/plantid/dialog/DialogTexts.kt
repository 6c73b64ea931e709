package com.rennerel.plantid.dialog

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.rennerel.plantid.utils.Fonts

/** Styles of dialog button labels: the label font with no added letter spacing. */
val MediumTextWithLabel = TextStyle(fontFamily = Fonts.innerMedium, letterSpacing = 0.sp)
val RegularTextWithLabel = TextStyle(fontFamily = Fonts.innerRegular, letterSpacing = 0.sp)

/** One line of dialog text in the given colour, size and style. */
@Composable
fun SimpleText(text: String, color: Color, size: TextUnit, style: TextStyle) =
    Text(text = text, color = color, fontSize = size, style = style)

/** A dialog label whose size and line height are given in sp. */
@Composable
fun PrimaryText(label: String, color: Color, fontSize: Int, fonts: FontFamily, lineHeight: Int) =
    Text(text = label, color = color, fontSize = fontSize.sp, fontFamily = fonts, lineHeight = lineHeight.sp)
