/*
 * Text layout callback that sets shouldShowReadMore only when the laid-out text has more than
 * three lines, so exactly three lines gives false.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextLayoutResult

internal class LineCountLambda(private val shouldShowReadMore: MutableState<Boolean>) : (TextLayoutResult) -> Unit {
    override fun invoke(textLayoutResult: TextLayoutResult) {
        shouldShowReadMore.value = textLayoutResult.lineCount > 3
    }
}
