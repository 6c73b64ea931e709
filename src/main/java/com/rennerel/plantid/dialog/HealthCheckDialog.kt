/*
 * Draws a white rounded card confirming a finished plant health scan, with a green circular check
 * badge sitting on the card's top edge above a centered message. The badge's upward offset and the
 * card's top padding are both 36dp, so the badge hangs half outside the card.
 */
package com.rennerel.plantid.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.rennerel.plantid.R
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.utils.Fonts

@Composable
fun HealthCheckDialog() {
    // Padding comes before background, so the white shape starts 36dp below the Box's top, leaving
    // a transparent strip for the badge's upper half.
    Box(modifier = Modifier
        .padding(top = 36.dp)
        .fillMaxWidth()
        .background(Color.White, RoundedCornerShape(20.dp))) {
        // Offset moves only where the badge is drawn, not its layout, so the 72dp circle rises by
        // half its size to center on the card edge; padding after background leaves 72 - 2*17 =
        // 38dp for the glyph.
        Icon(painter = painterResource(id = R.drawable.ic_done),
            contentDescription = "",
            modifier = Modifier
                .size(72.dp)
                .offset(y = (-36).dp)
                .background(C_5CB734,
                    CircleShape)
                .padding(17.dp)
                .align(Alignment.TopCenter),
            tint = Color.White)
        Text(text = "Woohoo! You have successfully scanned your plants health!",
            modifier = Modifier
                .padding(top = 48.dp, bottom = 24.dp)
                .align(Alignment.Center), color = C_2A2A2A, fontSize = 17.sp, fontFamily = Fonts.innerSemiBold, textAlign = TextAlign.Center, lineHeight = 22.sp)
    }
}
