/*
 * Plain "Done" label for the folder-rename flow, colored with the theme color.
 */
package com.rennerel.plantid.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.rennerel.plantid.ui.theme.C_ThemeColor

/**
 * Only the color is set, so size, font and letter spacing come from the surrounding text style.
 */
val EditFolderNameDoneLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "Done",
        color = C_ThemeColor
    )
}
