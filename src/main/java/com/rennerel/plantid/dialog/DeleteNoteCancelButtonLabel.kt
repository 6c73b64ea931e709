/*
 * Dismiss label for the note-deletion dialog, supplied as a composable block that fills a button.
 */
package com.rennerel.plantid.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.utils.Fonts

/**
 * Uses the theme color C_2A2A2A instead of white, and its 14 sp inner-medium font with zero
 * spacing matches DeleteNoteYesButtonLabel.
 */
val DeleteNoteCancelButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "No, Cancel",
        color = C_2A2A2A,
        fontSize = 14.sp,
        fontFamily = Fonts.innerMedium,
        letterSpacing = (0.0).sp
    )
}
