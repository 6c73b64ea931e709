package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.rennerel.plantid.response.plantDetails.DetailValue

/**
 * A column-scoped wrapper that passes the propagation methods straight to ChipView.
 */
@Composable
internal fun ColumnScope.PropogationChipContent(
    propogation: List<DetailValue>?,
) {
    ChipView(propogation)
}
