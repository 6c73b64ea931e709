/*
 * Suspends while the modal bottom sheet animates hidden, so callers must run it inside a
 * coroutine.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

@OptIn(ExperimentalMaterialApi::class)
suspend fun hideSuggestionSheet(
    sheetState : ModalBottomSheetState
){
    sheetState.hide()
}
