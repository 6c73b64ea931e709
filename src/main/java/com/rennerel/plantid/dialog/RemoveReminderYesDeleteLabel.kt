/*
 * Holds the white "Yes, Delete" confirm label for reminder removal as a stored composable lambda.
 */
package com.rennerel.plantid.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.rennerel.plantid.utils.Fonts

/**
 * Because it is a top-level val, every caller shares the same lambda instance.
 */
val RemoveReminderYesDeleteLabel: @Composable() (RowScope.() -> Unit) =
    { Text(
        text = "Yes, Delete",
        color = Color.White,
        fontSize = 14.sp,
        fontFamily = Fonts.innerMedium,
        letterSpacing = 0.sp
    )}
