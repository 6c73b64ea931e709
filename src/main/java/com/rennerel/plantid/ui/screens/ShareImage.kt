/*
 * Shares a plant thumbnail and a store link through a send intent. shareImage turns the loader on
 * and toggles the dropdown, then downloads the thumbnail from the garden or history row. It writes
 * the image as a PNG into the app cache, exposes that file through FileProvider and hands the
 * intent to the launcher. Any Exception silently drops the share, and the loader is cleared after
 * success or a caught exception.
 */
package com.rennerel.plantid.ui.screens

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import androidx.core.content.FileProvider

import com.rennerel.plantid.database.model.HistoryTable
import com.rennerel.plantid.database.model.MyGardenTable

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.net.URL

internal suspend fun shareImage(
    context: Context,
    isMyGardenPlant: Boolean,
    gardenItem: MyGardenTable?,
    historyItem: HistoryTable?,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    loader: MutableState<Boolean>,
    dropdownOpen: MutableState<Boolean>
) {
    try {
        setLoading(loader, true)
        val state = dropdownOpen
        // The dropdown is flipped, so a menu that was open closes when sharing starts.
        setDropdownOpen(state, isDropdownOpen(state).not())
        val appPackageName = context.getPackageName()
        // The thumbnail is cached locally so it can be shared through the FileProvider
        val cachePath = File(context.getCacheDir(), "images")
        cachePath.mkdirs()
        val stream: OutputStream
        // The fixed file name means each share overwrites the previously cached image.
        val file = File(cachePath, "shared_image.png")
        stream = FileOutputStream(file)
        try {
            // The !! requires the row matching isMyGardenPlant to be non-null. A null row throws,
            // and the outer catch swallows it.
            val imageUrl: URL = URL(if (isMyGardenPlant) gardenItem!!.thumbnailURL else historyItem!!.thumbnailURL)
            val inputStream = imageUrl.openConnection().getInputStream()
            // If decoding returns null, compress fails and control ends in the outer catch.
            val bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        } finally {
            // Closing in finally releases the file stream even when the download or decode fails.
            stream.close()
        }
        val uri =
            FileProvider.getUriForFile(context, appPackageName + ".fileprovider", file)
        val playStoreLink = "https://play.google.com/store/apps/details?id=$appPackageName"
        val intent = Intent(Intent.ACTION_SEND)
        intent.setType("image/*")
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.putExtra(
            Intent.EXTRA_TEXT,
            "I just used this incredible plant identifier app to find out more about this plant, and I’m blown away by how accurate and informative it is. Check it out -> $playStoreLink"
        )
        // The read grant lets the receiving app open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        launcher.launch(intent)
    } catch (e: Exception) {
    }
    setLoading(loader, false)
}
