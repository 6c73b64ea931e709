/*
 * Provides a composable lambda that draws the info drawable as a 28 dp icon tinted white.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.rennerel.plantid.R

/**
 * Its size and tint match LightMeterHelpCloseIcon, so keep the two in step when editing either.
 */
val LightMeterHelpInfoIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_info),
        contentDescription = "",
        modifier = Modifier.size(28.dp),
        tint = Color.White
    )
}
