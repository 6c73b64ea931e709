package com.rennerel.plantid.ui.screens

/**
 * A no-op callback.
 */
private object EmptyAction: () -> Unit {
    /**
     * A single shared instance, so every use refers to the same callback.
     */
    override fun invoke() {
    }
}
