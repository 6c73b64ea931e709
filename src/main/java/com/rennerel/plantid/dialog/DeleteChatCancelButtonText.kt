/*
 * Renders the "No, Cancel" label of a delete-chat dialog in 14 sp C_2A2A2A Fonts.innerMedium text.
 */
package com.rennerel.plantid.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.sp
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.utils.Fonts

@Composable
fun RowScope.DeleteChatCancelButtonText() {
    // The 0.6f alpha draws the label at 60% opacity, which mutes it next to the full-opacity "Yes,
    // Delete" label.
    Text(
        text = "No, Cancel",
        fontSize = 14.sp,
        color = C_2A2A2A,
        fontFamily = Fonts.innerMedium,
        letterSpacing = 0.sp,
        modifier = Modifier
            .alpha(0.6f),
    )

}
