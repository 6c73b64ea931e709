/*
 * Handles the rate-app choice in the custom rating dialog: tries to open the Play Store listing
 * for this package, then records the rating and a rating flag, bumps the add count and closes the
 * dialog.
 */
package com.rennerel.plantid.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.rennerel.plantid.utils.DataStorePreferenceHelper
import com.rennerel.plantid.viewmodel.DataStoreViewModel

private class RateAppClick(
    private val context: Context,
    private val dataStoreViewModel: DataStoreViewModel,
    private val addGardenCount: Int,
    private val customRatingDialogDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        try {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}")
            )
            context.startActivity(intent)
        } catch (e: Exception) {
            // Opening the store page is best effort; the rating is saved either way
        }
        // These saves run after the try block, so they happen even when no activity could open the
        // store link.
        dataStoreViewModel.saveRatings(true)
        dataStoreViewModel.saveBoolean(DataStorePreferenceHelper.customRatingThree, true)
        dataStoreViewModel.saveAddGardenCount(addGardenCount + 1)
        customRatingDialogDelegate.value = false
    }
}
