/*
 * Click callback whose invoke does nothing; a shared, stateless no-op.
 */
package com.rennerel.plantid.ui.screens

private data object NoOpClick : () -> Unit {
    override fun invoke() {
    }
}
