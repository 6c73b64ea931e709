/*
 * A column-scoped wrapper that passes the whole suggestion, not only its classification, straight
 * to ScientificView, adding no layout of its own.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.rennerel.plantid.response.plantDetails.Suggestion

@Composable
internal fun ColumnScope.ScientificViewContent(
    scientificClassification: Suggestion,
) {
    ScientificView(scientificClassification)
}
