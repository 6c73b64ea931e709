/*
 * Provides a no-argument composable lambda that draws the search drawable as a 22 dp icon tinted
 * with the theme color C_2A2A2A.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.rennerel.plantid.R
import com.rennerel.plantid.ui.theme.C_2A2A2A

val HistorySearchIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_search),
        contentDescription = "",
        modifier = Modifier.size(22.dp),
        tint = C_2A2A2A
    )
}
