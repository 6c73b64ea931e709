/*
 * Compose helpers for chat answers. They build a rounded dropdown menu and its rows, each row with
 * an optional leading arrow, a label and a trailing icon. Other helpers draw a View into a bitmap,
 * wrap a bitmap in a one-page PDF exposed through a FileProvider URI, and format chat timestamps.
 */
package com.rennerel.plantid.ui.screens

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.os.Environment
import android.util.Log
import android.view.View
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import com.rennerel.plantid.R
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.utils.Fonts
import java.io.File
import java.io.FileOutputStream
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

@Composable
fun CustomDropDown(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The nested theme replaces only the medium shape, which the menu surface reads. All other
    // shapes are copied from the enclosing theme.
    MaterialTheme(shapes = MaterialTheme.shapes.copy(medium = RoundedCornerShape(16.dp))) {
        DropdownMenu(
            expanded = expanded, onDismissRequest = onDismissRequest, content = content
        )
    }
}

@Composable
fun CustomDropDownItem(
    text: String,
    icon: Int,
    contentColor: Color = C_2A2A2A, isLeadingArrow: Boolean = false,
    onClick: () -> Unit
) {
    DropdownMenuItem(onClick = onClick) {
        if (isLeadingArrow) {
            Icon(
                painter = painterResource(id = R.drawable.ic_round_arrow_forward_ios_24),
                contentDescription = null,
                modifier = Modifier.size(13.dp),
                tint = C_2A2A2A
            )
            Spacer(modifier = Modifier.width(5.dp))
        }
        Text(
            text = text,
            color = contentColor,
            fontSize = 15.sp,
            fontFamily = Fonts.innerMedium,
            letterSpacing = 0.sp
        )
        // The fixed gap keeps at least 35dp between label and icon. The weighted spacer after it
        // takes any remaining row width, so the icon sits at the trailing edge.
        Spacer(modifier = Modifier.width(35.dp))
        Spacer(modifier = Modifier.weight(1f))
        Icon(
            painter = painterResource(id = icon),
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = contentColor
        )
    }
}

/**
 * The page is exactly the bitmap's pixel size. Each call overwrites the same share.pdf. Any
 * exception during writing or URI creation is logged, and null is returned.
 */
fun getUriForPDF(value: Bitmap, activity: Activity): Uri? {
    val pdfDocument = PdfDocument()
    val pageInfo = PdfDocument.PageInfo.Builder(value.width, value.height, 1).create()
    val page: PdfDocument.Page = pdfDocument.startPage(pageInfo)
    val scaledBitmap = Bitmap.createScaledBitmap(value, value.width, value.height, true)
    val canvas: Canvas = page.canvas
    val paint = Paint()
    // The page is filled white first, so transparent bitmap pixels come out white instead of
    // blank.
    val color = "#ffffff"
    paint.color = android.graphics.Color.parseColor(color)
    canvas.drawPaint(paint)
    canvas.drawBitmap(scaledBitmap, 0F, 0F, null)
    // The page must be finished before writeTo, or its content is not part of the written
    // document.
    pdfDocument.finishPage(page)
    var uri: Uri? = null
    try {
        val file =
            File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "share.pdf")
        FileOutputStream(file).use { outputStream ->
            pdfDocument.writeTo(outputStream)
        }
        // The authority is the app package name plus ".fileprovider". A FileProvider must be
        // declared with that authority, or this call throws and null is returned.
        uri = FileProvider.getUriForFile(
            activity,
            activity.applicationContext.packageName + ".fileprovider",
            file,
        )
    } catch (e: Exception) {
        Log.d("skdecsdswed", "shareMethod: ${e.message}")
    } finally {
        // Closing happens in finally, so the document is released whether or not writing
        // succeeded.
        pdfDocument.close()
    }
    return uri
}

/**
 * Height comes before width here, unlike createBitmap. The bitmap size comes from the arguments,
 * not from the view's measured size.
 */
internal fun getBitmapFromView(view: View, height: Int, width: Int): Bitmap {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // Views without a background are drawn onto white
    view.background?.draw(canvas) ?: run {
        canvas.drawColor(Color.White.toArgb())
    }
    view.draw(canvas)
    return bitmap
}

fun LocalDateTime.toChatTime(): String {
    // This is a 12-hour clock with an AM/PM marker from the default locale. For example, 14:05
    // becomes "02:05 PM".
    val formatter = DateTimeFormatter.ofPattern("hh:mm a")
    return this.format(formatter)
}

fun LocalDateTime.toChatPopupTime(): String {
    // The English locale fixes the month name and AM/PM text. The embedded newline splits the date
    // and the time onto two lines.
    val formatter = DateTimeFormatter.ofPattern("MMMM dd, yyyy,\nhh:mm a", Locale.ENGLISH)
    return this.format(formatter)
}
