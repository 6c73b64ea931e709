/*
 * Callback that passes the delete-dialog state and false to setDeleteDialog when invoked.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState

internal class DismissDeleteDialog(
    val deleteDialog: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        setDeleteDialog(deleteDialog, false)
    }
}
