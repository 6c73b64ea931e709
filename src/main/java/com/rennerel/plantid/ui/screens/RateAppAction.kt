/*
 * Opens the app's Play Store page, records that the user rated, and hides the rating dialog.
 */
package com.rennerel.plantid.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.rennerel.plantid.viewmodel.DataStoreViewModel

class RateAppAction(
    private val context: Context,
    private val dataStoreViewModel: DataStoreViewModel,
    private val addReminderRatingDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        val url = "https://play.google.com/store/apps/details?id=${context.packageName}"
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
        }
        // If startActivity throws, such as ActivityNotFoundException when nothing handles the
        // link, saveRatings and the reset are skipped.
        context.startActivity(intent)
        dataStoreViewModel.saveRatings(value = true)
        addReminderRatingDialog.value = false
    }

}
