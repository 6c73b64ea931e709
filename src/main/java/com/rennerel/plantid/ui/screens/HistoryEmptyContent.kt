/*
 * Declares a composable whose body is empty, so it emits nothing.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.Composable

@Composable
fun HistoryEmptyContent() {
}
