/*
 * Wraps the Loader composable in a no-argument lambda.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.Composable

import com.rennerel.plantid.dialog.Loader

/**
 * The getter rebuilds this lambda on every read.
 */
internal val LoaderContent: @Composable
() -> Unit get() = {
    Loader()
}
