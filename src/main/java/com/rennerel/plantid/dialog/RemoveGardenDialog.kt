/*
 * Draws the confirmation card for taking a plant out of the garden: a 43dp header with icon and
 * title, a divider, the warning text, and a row of two equal buttons. Cancel calls dismiss and the
 * C_FF0527 filled button calls removeFromGarden. Neither button hides anything itself, so the
 * caller must clear its visibility state in those callbacks.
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
import androidx.compose.material.Text
import androidx.compose.material.TextButton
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
import androidx.compose.material.Icon
import androidx.compose.ui.res.painterResource
import com.rennerel.plantid.R

/**
 * Asks before a plant is taken out of My Garden. Draws only the content; the caller owns the
 * window and closes it through the callbacks.
 */
@Composable
fun RemoveGardenDialog(dismiss: () -> Unit, removeFromGarden: () -> Unit) {
    // No padding is applied to the column, so the header and divider run edge to edge and each
    // later child adds its own horizontal inset.
    Column(
        modifier = Modifier.fillMaxWidth()
            .background(color = Color.White, shape = RoundedCornerShape(13.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The fixed 43dp height with centred vertical alignment centres the 24dp icon and the
        // title on one line, and Arrangement.Center centres the pair horizontally.
        Row(
            modifier = Modifier.height(43.dp).fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_garden_outline),
                contentDescription = "remove",
                modifier = Modifier.size(24.dp),
                tint = C_FF0527
            )
            Spacer(Modifier.width(5.dp))
            Text("Remove from Garden", color = C_FF0527,
                fontSize = 15.sp, lineHeight = 19.sp, fontFamily = Fonts.innerSemiBold)
        }
        Divider(color = C_F1F1F1)
        Spacer(Modifier.height(14.dp))
        // A 16dp horizontal padding keeps the text off the card edges; TextAlign.Center centres
        // the lines within the text's own measured width.
        Text(
            "Are you sure, you want to remove this plant from My Garden? Its notes are deleted too.",
            modifier = Modifier.padding(horizontal = 16.dp),
            color = C_2A2A2A,
            fontSize = 13.sp,
            fontFamily = Fonts.innerMedium,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(16.dp))
        // Padding comes before fillMaxWidth, so the row fills the card minus 10dp on each side and
        // the two buttons split what remains at a 40dp height.
        Row(
            modifier = Modifier.padding(horizontal = 10.dp).fillMaxWidth().height(40.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) on both buttons gives them equal halves of the row: on a 300dp-wide card
            // each gets (300 - 20) / 2 = 140dp, and fillMaxHeight makes each 40dp tall.
            TextButton({ dismiss() },
                modifier = Modifier.weight(1f).fillMaxHeight(),
                shape = CircleShape,
                content = RemoveGardenNoCancelLabel)
            Button(
                onClick = { removeFromGarden() },
                modifier = Modifier.weight(1f).fillMaxHeight(),
                elevation = ButtonDefaults.noElevation(),
                shape = CircleShape,
                colors = ButtonDefaults.buttonColors(backgroundColor = C_FF0527, contentColor = Color.White),
                content = RemoveGardenYesRemoveLabel
            )
        }
        Spacer(Modifier.height(12.dp))
    }
}
