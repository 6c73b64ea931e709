/*
 * Composable renderer for one onboarding text page, chosen by index from a fixed list. It draws
 * full-width white semibold 17sp text, start-aligned, with 16dp horizontal padding.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.rennerel.plantid.utils.Fonts

internal class OnBoardingTextContent(private val textList: List<String>) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, index: Int) {
        Text(text = textList[index], modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            , color = Color.White, fontSize = 17.sp, fontFamily = Fonts.innerSemiBold, textAlign = TextAlign.Start)
    }
}
