/*
 * Shows a white rounded confirmation card with a green circular reminder badge that sits half
 * above the card's top edge, and a centred success message. It has no parameters, state or
 * callbacks, so it only displays. The overlap comes from reserving 36dp of clear space above the
 * card and shifting the 72dp badge up by half its size.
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
fun ReminderSuccessDialog() {
    // Padding comes before background, so the top 36dp stays transparent. That leaves room for the
    // upper half of the shifted badge.
    Box(
        modifier = Modifier
            .padding(top = 36.dp)
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(20.dp))
    ) {
        // The order of modifiers sets the badge size: a 72dp circle with a green fill, then 14dp
        // of inner padding, leaving a 44dp white glyph (72 − 2×14). The −36dp offset moves it up
        // by half its height.
        Icon(
            painter = painterResource(id = R.drawable.ic_reminder),
            contentDescription = "",
            modifier = Modifier
                .size(72.dp)
                .offset(y = (-36).dp)
                .background(C_5CB734, CircleShape)
                .padding(14.dp)
                .align(Alignment.TopCenter),
            tint = Color.White
        )

        // Top padding of 48dp clears the badge. After the offset, the badge's bottom edge sits
        // 36dp into the card, so the text starts 12dp below it.
        Text(
            text = "Reminder has been set Successfully!", modifier = Modifier
                .padding(top = 48.dp, bottom = 24.dp)
                .align(Alignment.Center), color = C_2A2A2A, fontSize = 17.sp, fontFamily = Fonts.innerSemiBold, textAlign = TextAlign.Center, lineHeight = 22.sp
        )
    }
}
