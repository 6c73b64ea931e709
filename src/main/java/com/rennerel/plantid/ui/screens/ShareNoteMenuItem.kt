package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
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
 * This has the same layout as EditNoteMenuItem. The weight(1f) Spacer, allowed by the RowScope
 * receiver, takes the free width, so the label sits at the row's start and the share icon at its
 * end.
 */
val ShareNoteMenuItem: @Composable RowScope.() -> Unit = {
    Text(
        text = "Share Note",
        color = C_2A2A2A,
        fontSize = 15.sp,
        fontFamily = Fonts.innerMedium
    )
    Spacer(modifier = Modifier.weight(1f))
    Icon(
        imageVector = Icons.Outlined.Share,
        contentDescription = "share",
        modifier = Modifier.size(21.dp),
        tint = C_2A2A2A
    )
}
