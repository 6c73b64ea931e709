/*
 * Provides a row-slot composable that shows the outlined Delete icon, a 9 dp gap and the text
 * "Remove from History", with both icon and text colored C_FF0527.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.rennerel.plantid.ui.theme.C_FF0527
import com.rennerel.plantid.utils.Fonts

/**
 * Emits three children in order with no layout of its own, so the caller's Row places them side by
 * side; the RowScope argument is ignored.
 */
val RemoveFromHistoryItem: @Composable (RowScope) -> Unit = { _ ->
    Icon(
        imageVector = Icons.Outlined.Delete,
        contentDescription = "",
        modifier = Modifier.size(22.dp),
        tint = C_FF0527
    )

    Spacer(modifier = Modifier.width(9.dp))

    Text(
        "Remove from History",
        color = C_FF0527,
        fontSize = 15.sp,
        fontFamily = Fonts.innerMedium
    )
}
