/*
 * Supplies the row content for an "Add Notes" menu entry: a 22 dp drawable icon, a 9 dp gap, then
 * a 15 sp label, with the icon tint and the text both using C_2A2A2A.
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
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.utils.Fonts

/**
 * This is a getter, not a stored value, so each read returns a newly built lambda instance.
 */
internal val AddNotesMenuItem: @Composable 
/**
 * The RowScope receiver means the lambda can only be invoked inside a Row-based slot, which places
 * icon, spacer and label side by side.
 */
RowScope.() -> Unit
    get() = {
    Icon(
        painter = painterResource(R.drawable.ic_add_note),
        contentDescription = "",
        modifier = Modifier.size(22.dp),
        tint = C_2A2A2A
    )
    Spacer(modifier = Modifier.width(9.dp))
    Text(
        text = "Add Notes",
        fontFamily = Fonts.innerMedium,
        fontSize = 15.sp,
        color = C_2A2A2A
    )
}
