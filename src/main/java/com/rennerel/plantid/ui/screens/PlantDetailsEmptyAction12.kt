/*
 * Stateless singleton callback whose invoke does nothing and returns Unit.
 */
package com.rennerel.plantid.ui.screens

internal object PlantDetailsEmptyAction12 : Function0<Unit> {
    override fun invoke() {
    }
}
