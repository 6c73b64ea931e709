/*
 * Draws the body of a confirmation prompt for deleting a note: a red trash icon and title, a
 * divider, a question, and a Cancel/Delete button pair. The function holds no state and never
 * closes itself; each button only forwards to the lambda the caller passed in. Any dialog window,
 * scrim or visibility flag belongs to the caller.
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
 * Both buttons call only their callback, so the caller must drop this composable from composition
 * (or hide its host) inside onDismiss or onDelete, or the prompt stays on screen.
 */
@Composable
fun DeleteNoteDialog(onDismiss:() -> Unit,onDelete:() -> Unit){
    // The width fills whatever container hosts this column. The white fill with 13dp rounded
    // corners is the only background, so the surrounding host decides any shadow or scrim.
    Column(modifier = Modifier
        .fillMaxWidth()
        .background(Color.White, RoundedCornerShape(13.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The fixed 43dp height, together with CenterVertically, keeps the 26dp icon and the 15sp
        // title on one centred line.
        Row(modifier = Modifier.height(43.dp).fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically){
            Icon(
                imageVector = Icons.Outlined.Delete,
                contentDescription = "delete",
                modifier = Modifier.size(26.dp),
                tint = C_FF0527
            )

            Spacer(modifier = Modifier.width(5.dp))

            Text(text = "Delete Note",
                color = C_FF0527,
                fontSize = 15.sp,
                fontFamily = Fonts.innerSemiBold,
                lineHeight = 19.sp
            )

        }

        // Separates the header from the body. The spacer below gives the question its top gap.
        Divider(color = C_F1F1F1)
        Spacer(modifier = Modifier.height(14.dp))

        // The 16dp horizontal padding keeps the message off the rounded edges. A long message
        // wraps instead of reaching the corners.
        Text(text = "Are you sure you want to delete this note?",
            modifier= Modifier.padding(horizontal = 16.dp),
            color = C_2A2A2A,
            fontSize = 13.sp,
            fontFamily = Fonts.innerMedium,
            textAlign = TextAlign.Center
            )

        Spacer(modifier = Modifier.height(16.dp))

        // With 10dp padding on each side and weight(1f) on both children, the remaining width is
        // split into two equal buttons. Each is 40dp tall.
        Row(modifier = Modifier
            .padding(horizontal = 10.dp)
            .fillMaxWidth()
            .height(40.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically){
            // CircleShape on a 40dp-high button gives pill-shaped ends. Cancel has no fill, so
            // only its text shows.
            TextButton(onClick = {     onDismiss() }, modifier = Modifier.weight(1f).fillMaxHeight(),
                shape = CircleShape) {
                Text(text = "Cancel",
                    color = Color.Black,
                    fontSize = 14.sp,
                    fontFamily = Fonts.innerMedium,
                    textAlign = TextAlign.Center)
            }

            // The filled red button reuses the header's red, marking this as the destructive
            // choice. Its elevation comes from the project's noElevation helper.
            Button(modifier = Modifier.weight(1f).fillMaxHeight(), onClick = {   onDelete() },
                elevation = ButtonDefaults.noElevation(),
                shape = CircleShape,
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = C_FF0527,contentColor = Color.White)) {
                Text(text = "Delete",
                    textAlign = TextAlign.Center,
                    fontFamily = Fonts.innerMedium,
                    fontSize = 14.sp,
                    lineHeight = 17.sp,color = Color.White)
            }

        }

        // Leaves a 12dp bottom margin so the buttons do not sit on the rounded lower edge.
        Spacer(modifier = Modifier.height(12.dp))
    }
}
