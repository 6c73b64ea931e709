/*
 * Confirm label for deleting a folder, written as a reusable composable block that draws white
 * text inside a button.
 */
package com.rennerel.plantid.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.rennerel.plantid.utils.Fonts

/**
 * The RowScope receiver matches the content slot type of Material buttons, and zero letter spacing
 * replaces any spacing inherited from the surrounding text style.
 */
val DeleteFolderYesButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "Yes, Delete",
        color = Color.White,
        fontSize = 14.sp,
        fontFamily = Fonts.innerMedium,
        letterSpacing = (0.0).sp
    )
}
