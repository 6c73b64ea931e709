/*
 * Renders the "Done" label of a create-folder dialog in C_ThemeColor.
 */
package com.rennerel.plantid.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.rennerel.plantid.ui.theme.C_ThemeColor

@Composable
fun RowScope.CreateFolderDoneButtonText() {
    // Only text and color are set, so size and font fall back to the ambient text style.
    Text(
        text = "Done",
        color = C_ThemeColor,

        )
}
