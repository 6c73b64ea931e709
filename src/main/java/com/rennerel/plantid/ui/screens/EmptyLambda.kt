/*
 * Shared no-op callback for places that require a handler but need no action.
 */
package com.rennerel.plantid.ui.screens

internal object EmptyLambda : () -> Unit {
    override fun invoke() {
    }
}
