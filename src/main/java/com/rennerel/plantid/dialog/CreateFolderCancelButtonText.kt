/*
 * Renders the fixed "Cancel" label for a create-folder dialog button in 14 sp C_2A2A2A text with
 * Fonts.innerMedium and no extra letter spacing.
 */
package com.rennerel.plantid.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.utils.Fonts

/**
 * The RowScope receiver means this can only be called inside a Row's content.
 */
@Composable
fun RowScope.CreateFolderCancelButtonText() {
    Text(
        text = "Cancel",
        fontSize = 14.sp,
        color = C_2A2A2A,
        fontFamily = Fonts.innerMedium,
        letterSpacing = 0.sp,

    )

}
