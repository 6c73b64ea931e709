/*
 * Lays out an edit-name row entry: a 22dp outlined Edit icon, a 9dp gap, then an "Edit Name" label
 * at 15sp, with icon and text both in C_2A2A2A.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
 * Emits its three children into the caller's Row, so they line up horizontally.
 */
@Composable
fun RowScope.HistoryEditNameItem() {
    Icon(
        imageVector = Icons.Outlined.Edit,
        contentDescription = "",
        modifier = Modifier.size(22.dp),
        tint = C_2A2A2A,
    )
    // A fixed gap between icon and label, so the text starts 22 + 9 = 31dp from the row's start.
    Spacer(Modifier.width(9.dp))
    Text(
        text = "Edit Name",
        color = C_2A2A2A,
        fontSize = 15.sp,
        fontFamily = Fonts.innerMedium,
    )
}
