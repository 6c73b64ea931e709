/*
 * Supplies the "Share Plant" menu row, taking its icon from the vector Icons.Outlined.Share rather
 * than from a drawable resource.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Share
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.utils.Fonts

/**
 * Each access to this getter-backed property creates a new lambda.
 */
internal val SharePlantMenuItem: @Composable 
/**
 * The RowScope receiver lines up the 22 dp icon, the 9 dp spacer and the 15 sp label in one row.
 */
RowScope.() -> Unit
    get() = {
    Icon(
        imageVector = Icons.Outlined.Share,
        contentDescription = "",
        modifier = Modifier.size(22.dp),
        tint = C_2A2A2A
    )
    Spacer(modifier = Modifier.width(9.dp))
    Text(
        text = "Share Plant",
        fontFamily = Fonts.innerMedium,
        fontSize = 15.sp,
        color = C_2A2A2A
    )
}
