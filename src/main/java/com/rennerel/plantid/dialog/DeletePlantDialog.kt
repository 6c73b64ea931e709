/*
 * Draws the body of a confirmation card for deleting a plant: a red trash icon and title, a
 * divider, a warning line, then two buttons side by side. The composable holds no state and
 * deletes nothing itself. It only forwards taps to the two callbacks, so the caller decides what
 * cancelling and deleting do and when the card goes away.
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
 * onDismiss runs only from the "No,Keep it!" button and onDelete only from the "Yes,Delete"
 * button; nothing else in this composable calls either one.
 */
@Composable
fun DeletePlantDialog(onDismiss:()->Unit, onDelete:()->Unit){
    // The card takes its width from the parent; the shaped background gives it a white fill with
    // 13dp rounded corners, and there is no outer padding.
    Column(
        modifier = Modifier.fillMaxWidth()
            .background(color = Color.White, shape = RoundedCornerShape(13.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header is a fixed 43dp tall, with the icon and title centred together horizontally
        // and vertically.
        Row(
            modifier = Modifier.height(43.dp).fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Outlined.Delete,
                contentDescription = "delete",
                modifier = Modifier.size(26.dp),
                tint = C_FF0527
            )
            Spacer(Modifier.width(5.dp))
            Text("Delete Plant", color = C_FF0527,
                fontSize = 15.sp, lineHeight = 19.sp, fontFamily = Fonts.innerSemiBold)
        }
        // The divider has no padding, so it runs the full card width under the header.
        Divider(color = C_F1F1F1)
        Spacer(Modifier.height(14.dp))
        Text(
            "Are you sure, you want to delete this plant? This action cannot be reverted.",
            modifier = Modifier.padding(horizontal = 16.dp),
            color = C_2A2A2A,
            fontSize = 13.sp,
            fontFamily = Fonts.innerMedium,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(16.dp))
        // Both buttons use weight 1f, so they split the row equally after the 10dp side padding;
        // on a 300dp card each is 140dp wide and 40dp tall.
        Row(
            modifier = Modifier.padding(horizontal = 10.dp).fillMaxWidth().height(40.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ){
            TextButton({onDismiss()},
                modifier = Modifier.weight(1f).fillMaxHeight(),
                shape = CircleShape){
                Text("No,Keep it!")
            }

            // The solid red fill and white text set the destructive action apart from the plain
            // text button beside it.
            Button(
                onClick = {onDelete()},
                modifier = Modifier.weight(1f).fillMaxHeight(),
                elevation = ButtonDefaults.noElevation(),
                shape = CircleShape,
                colors = ButtonDefaults.buttonColors(backgroundColor = C_FF0527, contentColor = Color.White)
            ){
                Text("Yes,Delete")
            }
        }
        Spacer(Modifier.height(12.dp))
    }

}
