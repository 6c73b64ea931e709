/*
 * Defines row content for an "Edit Note" menu entry: a dark 15.sp label, then a 21.dp outlined
 * edit icon in the same colour.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.utils.Fonts

/**
 * The RowScope receiver makes Modifier.weight available here. The Spacer with weight 1f takes the
 * width left after the label and icon are measured, which pushes the icon to the row's end.
 */
val EditNoteMenuItem: @Composable RowScope.() -> Unit = {
    Text(
        text = "Edit Note",
        color = C_2A2A2A,
        fontSize = 15.sp,
        fontFamily = Fonts.innerMedium
    )
    Spacer(modifier = Modifier.weight(1f))
    Icon(
        imageVector = Icons.Outlined.Edit,
        contentDescription = "",
        modifier = Modifier.size(21.dp),
        tint = C_2A2A2A
    )
}
