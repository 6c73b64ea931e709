/*
 * Holds the "No, Cancel" label for reminder removal as a stored composable lambda.
 */
package com.rennerel.plantid.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.utils.Fonts

/**
 * No alpha modifier is applied, so C_2A2A2A is drawn at full opacity.
 */
val RemoveReminderNoCancelLabel: @Composable() (RowScope.() -> Unit) =
    { Text(
        text = "No, Cancel",
        color = C_2A2A2A,
        fontSize = 14.sp,
        fontFamily = Fonts.innerMedium,
        letterSpacing = 0.sp
    )}
