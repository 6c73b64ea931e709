/*
 * Callback object that does nothing when invoked, for handlers needing a no-op.
 */
package com.rennerel.plantid.ui.screens

object NoOpAction : Function0<Unit> {
    override fun invoke() = Unit
}
