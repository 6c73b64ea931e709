/*
 * Draws a confirmation card that asks whether to leave, showing the launcher icon, a question and
 * two choices. The composable keeps no state of its own and only forwards taps. The filled green
 * button calls onExit and the "NO" text button calls onDismiss, so the caller decides what exiting
 * or closing does and what window or container holds the card.
 */
package com.rennerel.plantid.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.rennerel.plantid.R
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.noElevation

@Composable
fun ExitDialog(
    onDismiss: () -> Unit,
    onExit: () -> Unit
) {

    // Clip is applied before background, so the white fill is cut to the 15 dp rounded corners;
    // with the order swapped the fill would be painted square, outside the rounding.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(15.dp))
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(modifier = Modifier.height(24.dp))

        // Zero elevation drops the card's shadow, and the matching 15 dp corners trim the launcher
        // icon to a rounded square; the null contentDescription marks the icon as decorative for
        // accessibility services.
        Card(
            modifier = Modifier.size(70.dp),
            shape = RoundedCornerShape(15.dp),
            elevation = 0.dp,
            content = {
                Image(
                    painter = painterResource(id = R.mipmap.ic_launcher),
                    contentDescription = null
                )
            }
        )

        Spacer(modifier = Modifier.height(20.dp))

        // The 17 dp side padding matches the buttons' padding so the text and buttons share the
        // same edges.
        Text(
            text = "Are you sure, you want to exit?",
            modifier = Modifier.padding(horizontal = 17.dp),
            color = C_2A2A2A,
            fontSize = 18.sp,
            fontFamily = Fonts.innerSemiBold,
            textAlign = TextAlign.Center,
            lineHeight = 25.sp
        )

        // No spacer follows the buttons because the NO button's 17 dp bottom padding closes off
        // the card.
        Spacer(modifier = Modifier.height(20.dp))

        // BUTTON
        Button(
            onClick = onExit,
            elevation = ButtonDefaults.noElevation(),
            modifier = Modifier
                .padding(start = 17.dp, end = 17.dp)
                .height(48.dp)
                .fillMaxWidth(),
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = C_5CB734,
                contentColor = Color.White
            ),
            content = {
                Text(
                    text = "Yes, Exit",
                    fontSize = 14.sp,
                    fontFamily = Fonts.montserratLight,
                )
            }
        )

        // NO BUTTON
        TextButton(
            onClick = onDismiss,
            modifier = Modifier.padding(start = 17.dp, end = 17.dp, bottom = 17.dp),
            content = {
                Text(
                    text = "NO",
                    color = C_5CB734,
                    fontFamily = Fonts.montserratLight,
                    fontSize = 14.sp,
                )
            }
        )


    }
}
