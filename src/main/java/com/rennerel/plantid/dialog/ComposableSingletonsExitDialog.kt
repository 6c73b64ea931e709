/*
 * Supplies the exit dialog's app icon and its Yes and Cancel button labels as shared top-level
 * lambdas. The icon has no receiver and can go in any slot, while the labels take RowScope to fit
 * button content.
 */
package com.rennerel.plantid.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.sp

import com.rennerel.plantid.R
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.utils.Fonts

/**
 * fillMaxSize makes the icon take whatever size its parent container gives it.
 */
internal val exitDialogAppIcon: @Composable () -> Unit = {
    Image(
        painter = painterResource(R.drawable.ic_app),
        contentDescription = "",
        modifier = Modifier.fillMaxSize()
    )
}

/**
 * Uses 16sp semibold, larger and heavier than the 14sp medium labels in the other dialogs.
 */
internal val exitDialogYesLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "Yes",
        color = Color.White,
        fontSize = 16.sp,
        fontFamily = Fonts.innerSemiBold,
        letterSpacing = 0.sp
    )
}

internal val exitDialogCancelLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "Cancel",
        color = C_2A2A2A,
        fontSize = 16.sp,
        fontFamily = Fonts.innerSemiBold,
        letterSpacing = 0.sp
    )
}
