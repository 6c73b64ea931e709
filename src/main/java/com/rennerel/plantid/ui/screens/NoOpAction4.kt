/*
 * Private singleton callback whose invoke has no effect at all.
 */
package com.rennerel.plantid.ui.screens

private object NoOpAction4 : Function0<Unit> {
    override fun invoke() {}
}
