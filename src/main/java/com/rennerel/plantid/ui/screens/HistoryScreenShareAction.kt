/*
 * Shares a history item's thumbnail, with promotional text, through an ACTION_SEND intent. On the
 * IO dispatcher it downloads the image from thumbnailURL and writes it as a PNG into the cache's
 * images folder. It then exposes the file through the app's FileProvider and hands the intent to
 * the given launcher. The loader flag is raised while this runs and lowered after the try block,
 * whether or not it succeeded.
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

import java.io.File
import java.io.FileOutputStream
import java.net.URL

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HistoryScreenShareAction(
    private val scope: CoroutineScope,
    private val itemOption: MutableState<Boolean>,
    private val context: Context,
    private val list: List<HistoryTable>,
    private val index: Int,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val loader: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Closes the option menu before the background work starts.
        itemOption.value = !itemOption.value
        scope.launch(Dispatchers.IO) {
            try {
                loader.value = true
                val packageName: String = context.packageName
                val directory = File(context.cacheDir, "images")
                directory.mkdirs()
                // The file name is fixed, so each share overwrites the previous image.
                val imageFile = File(directory, "shared_image.png")
                val url = list[index].thumbnailURL
                val bitmap: Bitmap =
                    URL(url).openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
                FileOutputStream(imageFile).use { outputStream ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                }
                // The authority must match a FileProvider declared as the package name plus
                // .fileprovider; otherwise getUriForFile throws, and the catch skips the share.
                val imageUri = FileProvider.getUriForFile(
                    context, "$packageName.fileprovider", imageFile
                )
                val shareText =
                    "https://play.google.com/store/apps/details?id=$packageName"
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.setType("image/*")
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
                shareIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    "I just used this incredible plant identifier app to find out more about this plant, and I\u2019m blown away by how accurate and informative it is. Check it out -> $shareText"
                )
                // Lets the receiving app read the content URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                launcher.launch(shareIntent)
            } catch (_: Exception) {
            }
            // Runs after both success and a caught exception, so the loader is cleared either way.
            loader.value = false
        }
    }
}
