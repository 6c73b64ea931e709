/*
 * Lays out the body of a confirmation prompt for deleting a conversation. It shows a header with a
 * delete icon and title, then a divider, a message, and a row with Cancel and Delete buttons. It
 * keeps no state and closes nothing itself: each button only calls the matching lambda, and the
 * caller decides what happens next.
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
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.ui.theme.C_F1F1F1
import com.rennerel.plantid.ui.theme.C_FF0527
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.noElevation

/**
 * Because subTitle has no default and comes after the defaulted title, a caller who keeps the
 * default title must pass subTitle by name.
 */
@Composable
fun DeleteChatDialog(
    onDismiss: () -> Unit,
    onDelete: () -> Unit,
    title: String="Delete Conversation",
    subTitle: String
) {
    // Only the content is built here, with its own white rounded background; any dialog window,
    // width limit or scrim around it must come from the caller.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(13.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header has a fixed 43dp height, and Arrangement.Center centers the icon and title
        // together as one group.
        Row(
            modifier = Modifier
                .height(43.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon is purely decorative (null contentDescription), since the title beside it
            // carries the text.
            Icon(
                imageVector = Icons.Outlined.Delete,
                contentDescription = null,
                modifier = Modifier.size(26.dp),
                tint = C_FF0527
            )
            Spacer(modifier = Modifier.width(5.dp))
            Text(
                text = title,
                color = C_FF0527,
                fontSize = 15.sp,
                fontFamily = Fonts.innerSemiBold,
                lineHeight = 19.sp
            )
        }
        Divider(
            color = C_F1F1F1,
        )
        Spacer(modifier = Modifier.height(14.dp))
        // TextAlign.Center centers lines only within the Text's own width, and the Text does not
        // fill the width of a Column aligned to Start, so a short one-line message sits at the
        // left padding rather than in the middle.
        Text(
            text = subTitle,
            modifier = Modifier.padding(horizontal = 16.dp),
            color = C_2A2A2A,
            fontSize = 13.sp,
            fontFamily = Fonts.innerMedium,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(16.dp))
        // Padding comes before fillMaxWidth, so the row spans the full width minus 10dp on each
        // side, and weight(1f) splits it evenly. For example, a 300dp width leaves 280dp, giving
        // 140dp per button.
        Row(
            modifier = Modifier
                .padding(horizontal = 10.dp)
                .fillMaxWidth()
                .height(40.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            TextButton(
                onClick = {
                    onDismiss.invoke()
                }, modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                shape = CircleShape,
            ) {
                Text(
                    text = "Cancel",
                    color = C_2A2A2A,
                    fontSize = 12.sp,
                    fontFamily = Fonts.innerBold
                )
            }


            // The confirm action is a filled Button with background C_FF0527, while Cancel stays a
            // plain TextButton.
            Button(
                onClick = {
                    onDelete.invoke()
                },
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                shape = CircleShape,
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = C_FF0527,
                    contentColor = Color.White
                ),
                elevation = ButtonDefaults.noElevation()
            ) {
                Text(
                    text = "Delete",
                    color = Color.White,
                    fontSize = 12.sp,
                    fontFamily = Fonts.innerBold
                )
            }

        }
        // Bottom space so the buttons do not touch the rounded lower edge.
        Spacer(modifier = Modifier.height(12.dp))
    }
}
