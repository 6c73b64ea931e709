/*
 * Draws the body of a confirmation prompt for restarting a conversation. It shows a header with an
 * icon and title, a divider, an explanatory message, and a row of two equal-width buttons. The
 * composable holds no state and only forwards taps to the two callbacks the caller supplies.
 * Hiding the prompt and clearing the conversation are left to the caller. It draws only the card
 * surface, with no window or scrim of its own.
 */
package com.rennerel.plantid.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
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
import com.rennerel.plantid.ui.theme.C_F1F1F1
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.noElevation

/**
 * onDismiss runs only when Cancel is tapped and onRestart only when Restart is tapped, so if the
 * prompt should close after a restart, the caller must do that inside onRestart.
 */
@Composable
fun RestartConversationDialog(
    onDismiss: () -> Unit,
    onRestart: () -> Unit
){
    // The white background with 13.dp rounded corners forms the card, and fillMaxWidth lets the
    // caller's container decide its width.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = Color.White,
                shape = RoundedCornerShape(13.dp)
            )
    ) {
        // The header has a fixed height of 43.dp, and the icon and title are centered both
        // horizontally and vertically inside it.
        Row(
            modifier = Modifier
                .height(43.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null contentDescription treats the icon as decorative, so accessibility services
            // read only the title beside it.
            Icon(
                painter = painterResource(id = R.drawable.ic_restart),
                contentDescription = null,
                modifier = Modifier.size(26.dp),
                tint = C_2A2A2A
            )
            Spacer(modifier = Modifier.width(5.dp))
            Text(
                text = "Restart Conversation",
                color = C_2A2A2A,
                fontSize = 15.sp,
                fontFamily = Fonts.innerSemiBold,
                lineHeight = 19.sp
            )
        }

        Divider(color = C_F1F1F1)

        // Adds 14.dp above the message and 16.dp below it, separating the message from the divider
        // and from the buttons.
        Spacer(modifier = Modifier.height(14.dp))

        Text(
            text = "Are you sure you want to restart this conversation? Previous conversation will be cleared.",
            modifier = Modifier.padding(horizontal = 16.dp),
            color = C_2A2A2A,
            fontSize = 13.sp,
            fontFamily = Fonts.innerMedium,
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.height(16.dp))

        // Padding comes before fillMaxWidth, so the buttons share the card width minus 20.dp, and
        // weight(1f) on each splits it evenly; a 300.dp card gives two 140.dp buttons.
        Row(
            modifier = Modifier
                .padding(horizontal = 10.dp)
                .fillMaxWidth()
                .height(40.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // TextButton draws no filled background, so Cancel stays visually lighter than the
            // filled Restart button beside it.
            TextButton(
                onClick = onDismiss,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                shape = CircleShape
            ) {
                PrimaryText(
                    label = "Cancel",
                    color = C_2A2A2A,
                    fontSize = 16,
                    fonts = Fonts.interMedium,
                    lineHeight = 30
                )
            }

            // Restart uses the dark header color as its background with white content, matching
            // the white label inside it.
            Button(
                onClick = onRestart,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                elevation = ButtonDefaults.noElevation(),
                shape = CircleShape,
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = C_2A2A2A,
                    contentColor = Color.White
                )
            ) {
                PrimaryText(
                    label = "Restart",
                    color = Color.White,
                    fontSize = 16,
                    fonts = Fonts.interMedium,
                    lineHeight = 30
                )
            }
        }

        // This bottom spacer keeps the buttons clear of the card's rounded lower edge.
        Spacer(modifier = Modifier.height(12.dp))

    }
}
