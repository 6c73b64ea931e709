/*
 * popUpTo setting that also removes the target destination from the back stack.
 */
package com.rennerel.plantid.ui.screens

import androidx.navigation.PopUpToBuilder

private object PopUpToInclusive :
    (PopUpToBuilder) -> Unit {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = true
    }
}
