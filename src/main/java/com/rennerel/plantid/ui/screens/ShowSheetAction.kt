/*
 * Opens the modal bottom sheet from a non-suspending click handler, first clearing focus so the
 * sheet opens without any field focused.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.ui.focus.FocusManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ShowSheetAction(private val scope: CoroutineScope,
    private val focusManager: FocusManager,
    private val sheetState: ModalBottomSheetState,) : Function0<kotlin.Unit> {
  public override fun invoke() {
    // show() suspends while the sheet animates, so it has to run in a coroutine.
    scope.launch {
      focusManager.clearFocus(force=true)
      sheetState.show()
    }
  }
}
