package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.rennerel.plantid.response.plantDetails.DetailValue

/**
 * A column-scoped wrapper that passes the edible parts straight to ChipView.
 */
@Composable
internal fun ColumnScope.EditablePartsChipContent(
    editableParts: List<DetailValue>?,
) {
    ChipView(editableParts)
}
