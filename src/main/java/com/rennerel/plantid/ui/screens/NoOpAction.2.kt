/*
 * Parameterless callback that does nothing when invoked, for slots that require one.
 */
package com.rennerel.plantid.ui.screens

internal object NoOpAction : Function0<Unit> {
    override fun invoke() {}
}
