/*
 * Holds the three button-label slots for the folder-name dialog, re-exporting existing composable
 * lambdas under internal names as single shared instances.
 */
package com.rennerel.plantid.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Typed as RowScope content, so each can be passed straight to a Material button's content slot.
 */
internal val editFolderNameCancelButtonLabel: @Composable RowScope.() -> Unit =
    EditFolderNameCancelLabel

internal val editFolderNameSaveButtonLabel: @Composable RowScope.() -> Unit =
    EditFolderNameSaveLabel

internal val editFolderNameDoneButtonLabel: @Composable RowScope.() -> Unit =
    EditFolderNameDoneLabel
