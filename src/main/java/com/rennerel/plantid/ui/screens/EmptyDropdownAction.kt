/*
 * Stateless no-op callback: invoking it does nothing and returns Unit.
 */
package com.rennerel.plantid.ui.screens

internal object EmptyDropdownAction : Function0<Unit> {
    override fun invoke() {
    }
}
