/*
 * Shows a rounded light card that asks the user for a five-star rating and offers a green "Yes"
 * button and a white "Not Yet" button. It keeps no state. Each button only runs the callback it
 * was given, so the caller decides what a choice does and when the card goes away. Content is
 * stacked and centred in one column, with spacers setting the vertical rhythm.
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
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
import com.rennerel.plantid.ui.theme.C_C4C4C4
import com.rennerel.plantid.ui.theme.C_F3F3F3
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.noElevation

/**
 * The yes and no callbacks are each run once per tap of the matching button, and nothing else
 * calls them.
 */
@Composable
fun PlantScannedRatingDialog(yes: () -> Unit, no: () -> Unit) {
    // The background comes before padding, so the rounded fill also covers the 35dp side insets.
    // That padding narrows every child, including the full-width buttons.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = C_F3F3F3,
                shape = RoundedCornerShape(18.dp)
            )
            .padding(horizontal = 35.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // This 20dp at the top matches the 20dp spacer at the bottom, so the content sits evenly
        // inside the card.
        Spacer(modifier = Modifier.height(20.dp))
        Image(
            painter = painterResource(id = R.drawable.heart_finger),
            contentDescription = "",
            modifier = Modifier.size(90.dp)
        )
        Spacer(modifier = Modifier.height(20.dp))
        Text(text = "Would you rate us 5⭐️?", color = C_2A2A2A, fontSize = 20.sp, fontFamily = Fonts.innerSemiBold, textAlign = TextAlign.Center)
        // This spacer and the next one together leave a 20dp gap (5 + 15) between the question and
        // the first button.
        Spacer(modifier = Modifier.height(5.dp))
        Spacer(modifier = Modifier.height(15.dp))
        // The Yes button fills the padded width, which is the card width minus 70dp. Tapping it
        // only runs yes.
        Button(
            onClick = { yes.invoke() },
            modifier = Modifier.fillMaxWidth(),
            elevation = ButtonDefaults.noElevation(),
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = C_5CB734,
                contentColor = Color.White,
                disabledBackgroundColor = C_5CB734,
                disabledContentColor = C_5CB734
            )
        ) {
            // This colour is set directly on the Text, so the label stays white whatever content
            // colour the button supplies.
            Text(
                text = "Yes",
                fontSize = 14.sp,
                fontFamily = Fonts.innerSemiBold,
                lineHeight = 14.sp,
                color = Color.White,
                modifier = Modifier.padding(vertical = 5.dp),
                textAlign = TextAlign.Center
            )
        }
        Spacer(modifier = Modifier.height(5.dp))
        // The "Not Yet" button is styled as the secondary choice: a white fill on the light card
        // with grey text. Tapping it only runs no.
        Button(
            onClick = { no.invoke() },
            modifier = Modifier.fillMaxWidth(),
            elevation = ButtonDefaults.noElevation(),
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.White,
                contentColor = C_C4C4C4,
                disabledBackgroundColor = Color.White,
                disabledContentColor = Color.White
            )
        ) {
            // The label sets its own grey here, matching the button's contentColor, so the colour
            // does not depend on the button's defaults.
            Text(
                text = "Not Yet",
                fontSize = 14.sp,
                fontFamily = Fonts.innerSemiBold,
                lineHeight = 14.sp,
                color = C_C4C4C4,
                modifier = Modifier.padding(vertical = 5.dp),
                textAlign = TextAlign.Center
            )
        }
        // This bottom spacer closes the card with the same 20dp margin used at the top.
        Spacer(modifier = Modifier.height(20.dp))
    }
}
