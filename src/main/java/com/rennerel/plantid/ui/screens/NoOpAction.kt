/*
 * Singleton callback that does nothing, usable wherever a () -> Unit is required.
 */
package com.rennerel.plantid.ui.screens

private object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
