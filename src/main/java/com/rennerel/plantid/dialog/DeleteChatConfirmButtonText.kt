/*
 * Renders the "Yes, Delete" label for a delete-chat confirmation button in white 14 sp
 * Fonts.innerMedium text.
 */
package com.rennerel.plantid.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.rennerel.plantid.utils.Fonts

@Composable
fun RowScope.DeleteChatConfirmButtonText() {
    // It draws at full opacity, so it stands out against the cancel label's 0.6f alpha.
    Text(
        text = "Yes, Delete",
        fontSize = 14.sp,
        color = Color.White,
        fontFamily = Fonts.innerMedium,
        letterSpacing = 0.sp,

        )
}
