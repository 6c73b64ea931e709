package com.rennerel.plantid.utils

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.rennerel.plantid.R

/**
 * The app's type faces, one weight per family. The "inner" names are Inter; interMedium is the
 * same family as innerMedium.
 */
object Fonts {
    val innerRegular = FontFamily(Font(R.font.inter_regular, FontWeight.Normal))
    val innerMedium = FontFamily(Font(R.font.inter_medium, FontWeight.Medium))
    val innerSemiBold = FontFamily(Font(R.font.inter_semibold, FontWeight.SemiBold))
    val innerBold = FontFamily(Font(R.font.inter_bold, FontWeight.Bold))
    val interMedium = innerMedium
    val montserratLight = FontFamily(Font(R.font.montserrat_light, FontWeight.Light))
}
