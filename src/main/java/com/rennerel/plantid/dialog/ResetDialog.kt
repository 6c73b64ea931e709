/*
 * Draws a white, round-cornered confirmation card for erasing app data: a red header with icon and
 * title, a divider, a centered warning message and a row of two equal-width buttons. It holds no
 * state of its own. Each button only invokes the callback passed in, so the caller decides whether
 * the card is closed and whether any data is erased.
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

/*
The `ResetDialog` composable function represents a dialog used for confirming the reset action. It displays
a title, a message informing the user, and two buttons - "Cancel" and "Reset Data".

For Cancel button, Click "onDismiss" callback provided as parameter which is executed.
For Reset Data button, Click "onDelete" callback provided as parameter which is executed.

**/

@Composable
fun ResetDialog(
    onDismiss: () -> Unit,
    onDelete: () -> Unit
) {
    // The card takes the full width offered by its host, so the host container sets the real
    // width; the rounded shape applies to the white fill drawn behind the content.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = Color.White, RoundedCornerShape(13.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header row has a fixed 43dp height, and centered arrangement places the icon, gap
        // and title as one group in the middle, even though the column aligns its children to the
        // start.
        Row(
            modifier = Modifier
                .height(43.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With no content description, accessibility services skip the icon; the title beside
            // it names the action.
            Icon(
                painter = painterResource(id = R.drawable.ic_reset),
                modifier = Modifier.size(26.dp),
                contentDescription = null,
                tint = Color.Red
            )
            Spacer(
                modifier = Modifier.width(5.dp)
            )
            Text(
                text = "Reset Data",
                color = Color.Red,
                fontSize = 15.sp,
                fontFamily = Fonts.innerSemiBold,
                lineHeight = 19.sp
            )
        }
        // The column has no horizontal padding, so the divider runs edge to edge across the card.
        Divider(color = C_F1F1F1)

        Spacer(
            modifier = Modifier.height(14.dp)
        )
        // Because the column aligns children to the start, centered text alignment takes effect
        // inside this text's own bounds, which are inset 16dp on each side.
        Text(
            text = "Are you sure you want to reset?\nThis action will permanently erase all data from the app.",
            modifier = Modifier.padding(horizontal = 16.dp),
            color = C_2A2A2A,
            fontSize = 13.sp,
            fontFamily = Fonts.innerMedium,
            textAlign = TextAlign.Center,
            lineHeight = 20.sp
        )

        Spacer(
            modifier = Modifier.height(16.dp)
        )

        // Both buttons take weight 1, so they split the width left after 10dp padding on each side
        // equally; for example, a 300dp card leaves 280dp, giving 140dp per button, each filling
        // the 40dp row height.
        Row(
            modifier = Modifier
                .padding(horizontal = 10.dp)
                .fillMaxWidth()
                .height(40.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The click only forwards to onDismiss; nothing here hides the card, so the caller
            // must remove it in that callback.
            TextButton(
                onClick = { onDismiss.invoke() },
                shape = CircleShape,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
            ) {
                SimpleText(
                    text = "Cancel",
                    color = C_2A2A2A,
                    size = 14.sp,
                    style = MediumTextWithLabel
                )
            }
            // The filled red button is the only path to onDelete; the card itself erases nothing.
            Button(
                onClick = { onDelete.invoke() },
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                elevation = ButtonDefaults.noElevation(),
                shape = CircleShape,
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color.Red,
                    contentColor = Color.White
                )
            ) {
                SimpleText(
                    text = "Reset Data",
                    color = Color.White,
                    size = 14.sp,
                    style = RegularTextWithLabel
                )
            }
        }

        // The column has no bottom padding, so this spacer supplies the gap below the buttons.
        Spacer(
            modifier = Modifier.height(12.dp)
        )
    }
}
