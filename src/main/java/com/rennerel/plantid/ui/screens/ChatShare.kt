package com.rennerel.plantid.ui.screens

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import androidx.core.content.FileProvider
import java.io.File

// Share formats of an AI answer (AnswerView's share popup): text, a PDF document, an image.

private const val PAGE_WIDTH = 595 // A4 in PDF points
private const val PAGE_HEIGHT = 842
private const val PAGE_MARGIN = 40

private fun share(context: Context, intent: Intent) =
    context.startActivity(Intent.createChooser(intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), "Share via"))

/** Shares text through the share sheet; subject is the subject a mail app gives it. */
fun shareText(context: Context, text: String, subject: String) = share(
    context, Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, text)
)

/**
 * Writes title (bold, larger) and subtitle, wrapped over as many A4 pages as they need, to
 * Documents/fileName.pdf in the app's external files and shares it.
 */
fun generatePdf(context: Context, title: String, subtitle: String, fileName: String) {
    val text = SpannableStringBuilder(title).apply {
        setSpan(StyleSpan(Typeface.BOLD), 0, length, 0)
        setSpan(RelativeSizeSpan(1.4f), 0, length, 0)
        append("\n\n").append(subtitle)
    }
    val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 12f }
    val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, PAGE_WIDTH - 2 * PAGE_MARGIN).build()
    val pdf = PdfDocument()
    var line = 0
    while (line < layout.lineCount) {
        // The lines from `line` to `last` fit the page between its margins.
        val top = layout.getLineTop(line)
        var last = line
        while (last + 1 < layout.lineCount && layout.getLineBottom(last + 1) - top <= PAGE_HEIGHT - 2 * PAGE_MARGIN) last++
        val page = pdf.startPage(PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, pdf.pages.size + 1).create())
        page.canvas.apply {
            translate(PAGE_MARGIN.toFloat(), (PAGE_MARGIN - top).toFloat())
            clipRect(0, top, PAGE_WIDTH - 2 * PAGE_MARGIN, layout.getLineBottom(last))
            layout.draw(this)
        }
        pdf.finishPage(page)
        line = last + 1
    }
    val file = File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "$fileName.pdf")
    file.outputStream().use { pdf.writeTo(it) }
    pdf.close()
    val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
    share(context, Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, uri))
}

/** Saves the bitmap as name.png in the gallery (Pictures/PlantID) and shares it. */
fun saveImageToGallery(bitmap: Bitmap, activity: Activity, name: String) {
    val values = ContentValues().apply {
        put(MediaStore.Images.Media.DISPLAY_NAME, "$name.png")
        put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/PlantID")
    }
    val uri = activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return
    activity.contentResolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    share(activity, Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri))
}
