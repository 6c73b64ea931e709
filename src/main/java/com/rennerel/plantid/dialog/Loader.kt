/*
 * Shows an indeterminate circular spinner in the app's green with rounded stroke ends.
 */
package com.rennerel.plantid.dialog

import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.StrokeCap

import com.rennerel.plantid.ui.theme.C_5CB734

@Composable
fun Loader() {
    CircularProgressIndicator(color = C_5CB734, strokeCap = StrokeCap.Round)
}
