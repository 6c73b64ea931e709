/*
 * Holds the grey "Not Really" rating label as a stored composable lambda rather than a function.
 */
package com.rennerel.plantid.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.rennerel.plantid.ui.theme.C_7C7C7C
import com.rennerel.plantid.utils.Fonts

/**
 * Its receiver type fits Material Button content slots; the body never uses the receiver.
 */
val PlantScannedRatingNotReallyLabel: @Composable() (RowScope.() -> Unit) =
    { Text(
        text = "Not Really",
        color = C_7C7C7C,
        fontSize = 17.sp,
        fontFamily = Fonts.innerMedium,
        letterSpacing = 0.sp
    )}
