package com.rennerel.plantid.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import androidx.camera.core.ImageProxy

/**
 * Turns a picked or captured photo into the image a scan sends: upright, at most MAX_SIDE pixels
 * on its longer side, as a JPEG data URI whose text carries the base64 data the backend reads.
 */
object ImageUtils {
    private const val MAX_SIDE = 1024

    /** The picked image (its Uri as given by Uri.encode()), decoded and turned upright; null if unreadable. */
    fun preGetGalleryImageResolver(encoded: String, context: Context): Bitmap? {
        val uri = Uri.parse(Uri.decode(encoded))
        val bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: return null
        return Util().rotateImageForGallery(context, uri, bitmap) ?: bitmap
    }

    fun getAllGalleryImageUri(resolver: Bitmap?): Uri? = resolver?.let {
        val scale = MAX_SIDE.toFloat() / maxOf(it.width, it.height)
        val scaled = if (scale < 1f) {
            Bitmap.createScaledBitmap(it, (it.width * scale).toInt().coerceAtLeast(1), (it.height * scale).toInt().coerceAtLeast(1), true)
        } else it
        Uri.parse("data:image/jpeg;base64," + Util().getBase64ImageData(scaled))
    }

    /** The captured frame turned by the rotation the camera reports; the frame is closed here. */
    fun preGetCapturedImageResolver(image: ImageProxy): Bitmap = image.use {
        val bitmap = it.toBitmap()
        val degrees = it.imageInfo.rotationDegrees
        if (degrees == 0) bitmap
        else Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { postRotate(degrees.toFloat()) }, true)
    }

    fun getCapturedImageUri(resolver: Bitmap): Uri? = getAllGalleryImageUri(resolver)
}

/** This Uri's text with its reserved characters escaped, so it travels as one value. */
fun Uri.encode(): String = Uri.encode(toString())
