/*
 * No-argument action that does nothing, for places needing a callback.
 */
package com.rennerel.plantid.ui.screens

internal object OnBoardingEmptyAction :
    () -> Unit {
    override fun invoke() {}
}
