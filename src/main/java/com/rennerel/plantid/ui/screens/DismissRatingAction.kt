/*
 * Sets addReminderRatingDialog to false without saving any rating, unlike RateAppAction.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState

class DismissRatingAction(
    private val addReminderRatingDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        addReminderRatingDialog.value = false
    }

}
