/*
 * A single-call wrapper around Loader, with the same body as HistoryLoaderOverlay.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.Composable
import com.rennerel.plantid.dialog.Loader

@Composable
fun HistoryLoaderPanel() {
    Loader()
}
