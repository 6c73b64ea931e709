package com.rennerel.plantid.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable

/**
 * The app's Material theme: light colours with the app green as primary.
 */
@Composable
fun PlantIDTheme(content: @Composable () -> Unit) {
    MaterialTheme(colors = lightColors(primary = C_ThemeColor, secondary = C_ThemeColor), content = content)
}
