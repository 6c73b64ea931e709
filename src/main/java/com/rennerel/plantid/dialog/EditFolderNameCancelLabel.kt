/*
 * Cancel label for the folder-rename dialog, shown in the theme's dark text color.
 */
package com.rennerel.plantid.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.utils.Fonts

/**
 * Unlike the delete cancel labels, the text is just "Cancel"; the 14 sp size and inner-medium font
 * match EditFolderNameSaveLabel.
 */
val EditFolderNameCancelLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "Cancel",
        color = C_2A2A2A,
        fontSize = 14.sp,
        fontFamily = Fonts.innerMedium,
        letterSpacing = (0.0).sp
    )
}
