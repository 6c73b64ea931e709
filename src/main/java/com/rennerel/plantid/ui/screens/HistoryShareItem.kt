/*
 * Builds a share row entry in the same shape as HistoryEditNameItem: a 22dp outlined Share icon, a
 * 9dp spacer and a "Share Plant" label, in the same color and font.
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
 * Needs a RowScope receiver, so the icon, spacer and text sit side by side in the calling Row.
 */
@Composable
fun RowScope.HistoryShareItem() {
    Icon(
        imageVector = Icons.Outlined.Share,
        contentDescription = "",
        modifier = Modifier.size(22.dp),
        tint = C_2A2A2A,
    )
    Spacer(Modifier.width(9.dp))
    // The 15sp size matches the Edit Name label and is one step above the 14sp folder sort labels.
    Text(
        text = "Share Plant",
        color = C_2A2A2A,
        fontSize = 15.sp,
        fontFamily = Fonts.innerMedium,
    )
}
