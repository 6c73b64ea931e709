/*
 * Defines the permission dialog's two button labels: one whose text offers to open settings, and
 * one that cancels.
 */
package com.rennerel.plantid.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.utils.Fonts

/**
 * White text, sharing the 14sp medium font with Cancel.
 */
internal val permissionDialogOpenSettingLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "Open in setting",
        color = Color.White,
        fontSize = 14.sp,
        fontFamily = Fonts.innerMedium,
        letterSpacing = 0.sp
    )
}

/**
 * Same style as the name-edit dialog's Cancel label.
 */
internal val permissionDialogCancelLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "Cancel",
        color = C_2A2A2A,
        fontSize = 14.sp,
        fontFamily = Fonts.innerMedium,
        letterSpacing = 0.sp
    )
}
