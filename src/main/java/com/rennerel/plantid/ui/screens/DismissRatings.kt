/*
 * Callback that passes the ratings-prompt state and false to setShowRatings when invoked.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState

internal class DismissRatings(
    val showRatings: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        setShowRatings(showRatings, false)
    }
}
