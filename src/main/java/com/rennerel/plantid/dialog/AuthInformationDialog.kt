/*
 * Shows a modal alert with a fixed red "Alert!" title, a caller-supplied message and a full-width
 * OK button. Pressing OK and a dismiss request from the Dialog (such as back press or a tap
 * outside) both call the same onDismiss callback.
 */
package com.rennerel.plantid.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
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
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.ui.theme.C_FF0527
import com.rennerel.plantid.utils.Fonts

/**
 * Keeps no visibility state of its own, so it stays on screen until the caller stops composing it,
 * usually from inside onDismiss.
 */
@Composable
fun AuthInformationDialog(onDismiss : () -> Unit, authenticateMessage : String) {
    Dialog(onDismissRequest = { onDismiss() }) {
        // clip comes before background so the white fill is cut to the 15dp rounded corners; with
        // the order reversed the corners would show square.
        Column(modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(15.dp))
            .background(Color.White),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(20.dp)) {
            // Only the title gets top padding because spacedBy puts 20dp between children but none
            // before the first one.
            Text("Alert!", color = Color.Red, fontSize = 18.sp, modifier = Modifier.padding(top = 20.dp), fontFamily = Fonts.innerBold)
            Text(authenticateMessage, color = C_2A2A2A, fontSize = 15.sp,
                textAlign = TextAlign.Center, modifier = Modifier.padding(horizontal = 17.dp))
            // The bottom padding plays the same role at the end of the column, since spacedBy adds
            // no space after the last child.
            Button(onClick = { onDismiss() },
                modifier = Modifier
                    .padding(start = 17.dp, end = 17.dp, bottom = 17.dp)
                    .fillMaxWidth()
                    .height(45.dp),
                shape = CircleShape,
                colors = ButtonDefaults.buttonColors(C_FF0527, contentColor = Color.White)) {
                Text(text = "OK", fontSize = 15.sp)
            }
        }
    }
}
