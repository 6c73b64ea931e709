/*
 * Draws the body of a confirmation prompt for deleting a reminder: a red icon-and-title header, a
 * divider, a question, and a row of two buttons. It holds no state of its own and removes nothing
 * itself. Each button only forwards its click to a callback from the caller, so closing the prompt
 * and doing the deletion are both left to the caller.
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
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

/**
 * onDismiss runs when the text button is tapped and onDelete when the red filled button is tapped;
 * every tap invokes the callback again.
 */
@Composable
fun RemoveReminderDialog(
    onDismiss: () -> Unit,
    onDelete: () -> Unit,
) {
    // The 13.dp rounded shape is given to background, so only the painted white area is rounded;
    // children are not clipped to it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = Color.White, shape = RoundedCornerShape(13.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // The header has a fixed 43.dp height, and Center arrangement keeps the icon, the 5.dp gap
        // and the title grouped in the middle of the full width.
        Row(
            modifier = Modifier
                .height(43.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {

            Icon(
                Icons.Default.Delete, contentDescription = "delete",
                modifier = Modifier.size(26.dp),
                tint = C_FF0527
            )

            Spacer(modifier = Modifier.width(5.dp))

            Text(
                text = "Delete Reminder",
                color = C_FF0527,
                fontSize = 15.sp,
                fontFamily = Fonts.innerSemiBold,
                lineHeight = 19.sp
            )


        }
        // The divider spans the full width because the column fills the width.
        Divider(color= C_F1F1F1)

        Spacer(modifier = Modifier.height(14.dp))

        Text(
            text = "Are you sure, you want to delete this reminder?",
            modifier = Modifier.padding(horizontal = 16.dp),
            color = C_2A2A2A,
            fontSize = 13.sp,
            fontFamily = Fonts.innerMedium,
            textAlign = TextAlign.Center

        )
        Spacer(modifier = Modifier.height(16.dp))

        // Padding comes before fillMaxWidth, so the row takes the full width while its buttons get
        // that width minus 20.dp. The 40.dp height is fixed, and both buttons fill it.
        Row(
            modifier = Modifier
                .padding(horizontal = 10.dp, vertical = 0.dp)
                .fillMaxWidth()
                .height(40.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) on both buttons splits the inner width evenly: a 300.dp column leaves
            // 280.dp after padding, so each button gets 140.dp.
            TextButton(
                onClick = {
                    onDismiss()
                },
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                content = RemoveReminderNoCancelLabel
            )

            // CircleShape on a 40.dp-high button gives a pill with fully rounded ends.
            Button(
                onClick = {
                    onDelete()
                },
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                shape = CircleShape,
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = C_FF0527,
                    contentColor = Color.White
                ),
                content = RemoveReminderYesDeleteLabel
            )
        }

        // This bottom gap keeps the buttons clear of the lower rounded edge.
        Spacer(modifier = Modifier.height(12.dp))
    }


}
