/*
 * Save label for the folder-rename dialog, drawn as white text inside a button.
 */
package com.rennerel.plantid.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.rennerel.plantid.utils.Fonts

/**
 * Uses the same 14 sp inner-medium, zero-spacing style as EditFolderNameCancelLabel and differs
 * only in its text and white color.
 */
val EditFolderNameSaveLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "Save",
        color = Color.White,
        fontSize = 14.sp,
        fontFamily = Fonts.innerMedium,
        letterSpacing = (0.0).sp
    )

}
