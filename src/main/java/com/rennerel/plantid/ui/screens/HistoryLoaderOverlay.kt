/*
 * Exposes a composable whose only content is a call to Loader.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.Composable
import com.rennerel.plantid.dialog.Loader

@Composable
fun HistoryLoaderOverlay() {
    Loader()
}
