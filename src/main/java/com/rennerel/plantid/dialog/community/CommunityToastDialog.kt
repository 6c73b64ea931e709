/*
 * Shows a message centred on a rounded white card in a modal window. It has no buttons and no
 * timer, so it stays up until onDismiss clears the caller's flag.
 */
package com.rennerel.plantid.dialog.community

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.rennerel.plantid.ui.theme.C_3E3E3E
import com.rennerel.plantid.utils.Fonts

/**
 * A short message on a white card. The caller owns visibility and hides it in onDismiss, which a
 * back press or an outside tap also calls.
 */
@Composable
fun CommunityToastDialog(onDismiss: () -> Unit, toastMessage: String) {
    Dialog(onDismissRequest = { onDismiss() }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        // Padding before clip and background acts as an outer margin: on a 360dp screen the card
        // is 360 - 2 × 40 = 280dp wide, and contentAlignment centres the 20dp-padded text inside
        // it.
        Box(modifier = Modifier
            .padding(horizontal = 40.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(Color.White), contentAlignment = Alignment.Center) {
            Text(text = toastMessage, modifier = Modifier.padding(20.dp), color = C_3E3E3E, fontSize = 16.sp,
                fontFamily = Fonts.innerMedium, textAlign = TextAlign.Center)
        }
    }
}
