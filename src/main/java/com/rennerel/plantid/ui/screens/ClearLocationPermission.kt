/*
 * Callback that, when invoked, passes its permission state and false to setIsLocationPermission.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState

internal class ClearLocationPermission(
    val isLocationPermission: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        setIsLocationPermission(isLocationPermission, false)
    }
}
