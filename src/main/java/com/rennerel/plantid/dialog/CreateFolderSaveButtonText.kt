/*
 * Renders the "Save" label for a create-folder dialog button in white 14 sp Fonts.innerMedium
 * text.
 */
package com.rennerel.plantid.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.rennerel.plantid.utils.Fonts

@Composable
fun RowScope.CreateFolderSaveButtonText() {
    // It matches the create-folder Cancel label's size, font and spacing, and differs only in
    // wording and color.
    Text(
        text = "Save",
        fontSize = 14.sp,
        color = Color.White,
        fontFamily = Fonts.innerMedium,
        letterSpacing = 0.sp,

    )

}
