/*
 * Supplies the "Remove from Garden" menu row, which uses the colour C_FF0527 for both the icon
 * tint and the label instead of the C_2A2A2A used by the other menu items.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.rennerel.plantid.R
import com.rennerel.plantid.ui.theme.C_FF0527
import com.rennerel.plantid.utils.Fonts

/**
 * As with its sibling items, this getter returns a new lambda on each read.
 */
internal val RemoveFromGardenMenuItem: @Composable 
/**
 * Needs a RowScope receiver; the icon is R.drawable.ic_garden_outline at 22 dp, followed by a 9 dp
 * gap and 15 sp text.
 */
RowScope.() -> Unit
    get() = { // Red icon and red text
    Icon(
        painter = painterResource(R.drawable.ic_garden_outline),
        contentDescription = "",
        modifier = Modifier.size(22.dp),
        tint = C_FF0527
    )
    Spacer(modifier = Modifier.width(9.dp))
    Text(
        text = "Remove from Garden",
        fontFamily = Fonts.innerMedium,
        fontSize = 15.sp,
        color = C_FF0527
    )
}
