/*
 * Builds the "Add Reminder" menu row with the same layout as the other icon entries: a 22 dp icon
 * from R.drawable.ic_reminder, a 9 dp spacer and a 15 sp label in Fonts.innerMedium.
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
 * Reading this property runs the getter again, producing a fresh lambda on each access rather than
 * one shared object.
 */
internal val AddReminderMenuItem: @Composable 
/**
 * The receiver is RowScope, so callers must provide a row context.
 */
RowScope.() -> Unit
    get() = {
    Icon(
        painter = painterResource(R.drawable.ic_reminder),
        contentDescription = "",
        modifier = Modifier.size(22.dp),
        tint = C_2A2A2A
    )
    Spacer(modifier = Modifier.width(9.dp))
    Text(
        text = "Add Reminder",
        fontFamily = Fonts.innerMedium,
        fontSize = 15.sp,
        color = C_2A2A2A
    )
}
