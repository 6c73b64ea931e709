/*
 * Downloads the history item's thumbnail, decodes it into a bitmap and passes it Base64-encoded to
 * the view model's health lookup, with the history id and an empty string as the third argument.
 * The health loader flag goes to START first and back to NONE when decoding yields null or any
 * step throws.
 */
package com.rennerel.plantid.ui.screens

import android.graphics.BitmapFactory
import com.rennerel.plantid.utils.ResponseFlag
import com.rennerel.plantid.utils.Util
import com.rennerel.plantid.viewmodel.PlantViewModel
import java.io.InputStream

internal suspend fun refreshHistoryPlantHealth(
    plantViewModel: PlantViewModel,
    historyItem: com.rennerel.plantid.database.model.HistoryTable,
) {
    try {
        plantViewModel._isHealthLoader.value = ResponseFlag.START
        val myUrl = java.net.URL(historyItem.thumbnailURL)
        val connection: java.net.URLConnection = myUrl.openConnection()
        val inputStream: InputStream = connection.getInputStream()
        val bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
        if (bitmap != null) {
            plantViewModel.getPlantHealth(
                Util().getBase64ImageData(bitmap),
                historyItem.id,
                ""
            )
        } else {
            plantViewModel._isHealthLoader.value = ResponseFlag.NONE
        }
    } catch (e: Exception) {
        plantViewModel._isHealthLoader.value = ResponseFlag.NONE
    }
}
