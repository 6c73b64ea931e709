package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/**
 * A column-scoped wrapper that passes the untyped value straight to ChipView.
 */
@Composable
internal fun ColumnScope.PropogationChipContent(
    propogation: Any?,
) {
    ChipView(propogation)
}
