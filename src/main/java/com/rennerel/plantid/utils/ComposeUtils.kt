package com.rennerel.plantid.utils

import android.graphics.Bitmap
import androidx.compose.foundation.clickable
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ButtonElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.drawToBitmap

/**
 * A click with no ripple or other press indication. While enabled is false taps are ignored.
 */
fun Modifier.clickNoAnim(enabled: Boolean = true, onClick: () -> Unit): Modifier =
    clickable(interactionSource = null, indication = null, enabled = enabled, onClick = onClick)

/** The same click under the name some callers give the lambda. */
fun Modifier.clickNoAnim(onMClick: () -> Unit): Modifier = clickNoAnim(onClick = onMClick)

/** A button that stays flat in every state: default, pressed, disabled, hovered and focused. */
@Composable
fun ButtonDefaults.noElevation(): ButtonElevation = elevation(0.dp, 0.dp, 0.dp, 0.dp, 0.dp)

/**
 * Shows content in place and returns a function that draws what is shown into a new Bitmap. Call
 * the function only once the content has been laid out.
 */
@Composable
fun captureBitmap(content: @Composable () -> Unit): () -> Bitmap {
    val context = LocalContext.current
    val currentContent by rememberUpdatedState(content)
    val composeView = remember { ComposeView(context).apply { setContent { currentContent() } } }
    AndroidView(factory = { composeView })
    return { composeView.drawToBitmap() }
}
