package com.rennerel.plantid.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.rennerel.plantid.viewmodel.DataStoreViewModel

/**
 * Callback that passes its captured context, view model and ratings flag to openReview.
 */
internal class OpenReviewAction(
    val context: Context,
    val dataStoreViewModel: DataStoreViewModel,
    val showRatings: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        openReview(context, dataStoreViewModel, showRatings)
    }
}

/**
 * Opens the store listing from the rating prompt, remembers that the user rated and closes the
 * prompt, as RateAppAction does.
 */
fun openReview(context: Context, dataStoreViewModel: DataStoreViewModel, showRatings: MutableState<Boolean>) =
    RateAppAction(context, dataStoreViewModel, showRatings).invoke()
