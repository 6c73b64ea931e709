/*
 * Wraps AddedToGardenDialog in a no-argument composable that adds nothing else.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.Composable
import com.rennerel.plantid.dialog.AddedToGardenDialog

@Composable
fun HistoryStatusOverlay() {
    AddedToGardenDialog()
}
