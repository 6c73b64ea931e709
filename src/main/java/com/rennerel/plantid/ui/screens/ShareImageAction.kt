/*
 * Shares a garden item's thumbnail together with a promotional text. On the IO dispatcher it
 * downloads the image, writes it as a PNG into the app cache and wraps the file in a FileProvider
 * URI. It then launches an ACTION_SEND intent through the given launcher. A loader flag is raised
 * for the whole job and cleared when the job ends, whether it succeeds or fails.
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

import com.rennerel.plantid.database.model.MyGardenTable

import java.io.File
import java.io.FileOutputStream
import java.net.URL

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShareImageAction(
    private val scope: CoroutineScope,
    private val itemOption: MutableState<Boolean>,
    private val context: Context,
    private val list: List<MyGardenTable>,
    private val index: Int,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val loader: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        itemOption.value = !itemOption.value

        scope.launch(Dispatchers.IO) {
            try {
                loader.value = true
                val packageId = context.packageName
                val cacheDir = File(context.cacheDir, "images")
                // The result of mkdirs is ignored, since it returns false when the folder already
                // exists.
                cacheDir.mkdirs()
                // The same file name is overwritten on every share, so the cache keeps only the
                // latest shared image.
                val imageFile = File(cacheDir, "shared_image.png")

                // The output file is opened and truncated before the download starts, so a failed
                // download leaves an empty file; use closes both streams either way.
                FileOutputStream(imageFile).use { outputStream ->
                    val bitmap = URL(list[index].thumbnailURL).openConnection().getInputStream().use { inputStream ->
                        BitmapFactory.decodeStream(inputStream)
                    }
                    // PNG is lossless, so the quality value of 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                }

                // The authority must match a provider declared as packageName.fileprovider with a
                // path covering cache/images, or getUriForFile throws.
                val imageUri = FileProvider.getUriForFile(context, "$packageId.fileprovider", imageFile)
                val applicationUrl = "https://play.google.com/store/apps/details?id=$packageId"
                val shareText = "I just used this incredible plant identifier app to find out more about this plant, and I’m blown away by how accurate and informative it is. Check it out -> $applicationUrl"

                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "image/*"
                    putExtra(Intent.EXTRA_STREAM, imageUri)
                    putExtra(Intent.EXTRA_TEXT, shareText)
                    // Lets the receiving app read the content URI without needing a storage
                    // permission of its own.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }

                launcher.launch(shareIntent)

            } catch (e: Exception) {
                // Sharing is best effort; failures are ignored
            }
            // Placed after the try/catch, so the loader clears on both success and failure.
            loader.value = false
        }
    }
}
