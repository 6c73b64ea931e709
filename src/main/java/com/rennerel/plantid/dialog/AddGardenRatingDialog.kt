/*
 * Draws a rating prompt as one stateless composable: a rounded light card holding an illustration,
 * a title, a subtitle and two full-width buttons stacked in a centred column. It keeps no state of
 * its own. The caller supplies the yes and no callbacks and decides what happens after a tap,
 * including hiding the prompt. All vertical spacing comes from Spacers, because the card's padding
 * is only horizontal.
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
 * Each callback goes straight to a button's onClick, so it runs on every tap; nothing here closes
 * or disables the dialog afterwards, so repeated taps call it again until the caller removes this
 * composable.
 */
@Composable
fun AddGardenRatingDialog(
    yes: () -> Unit,
    no: () -> Unit
) {
    // Background is applied before padding, so the rounded fill spans the full width while the
    // content is inset 35dp on each side; swapping the two modifiers would shrink the fill as
    // well.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = C_F3F3F3,
                shape = RoundedCornerShape(18.dp)
            )
            .padding(horizontal = 35.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The 20dp gaps at the top and bottom give the card its vertical margin, which the column
        // modifier does not add.
        Spacer(modifier = Modifier.height(20.dp))
        Image(
            painter = painterResource(R.drawable.heart_finger),
            contentDescription = "",
            modifier = Modifier.size(90.dp)
        )

        Spacer(modifier = Modifier.height(20.dp))
        Text(
            text = "Your rating matters",
            color = C_2A2A2A,
            fontSize = 20.sp,
            fontFamily = Fonts.innerSemiBold,
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.height(5.dp))
        Text(
            text = "Please rate us, it will help us grow",
            color = C_2A2A2A,
            fontSize = 17.sp,
            fontFamily = Fonts.innerMedium,
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.height(15.dp))
        // The primary action has a green fill with white text; the No button below has the same
        // shape and width but a white fill with grey text, so the two differ only in colour.
        Button(
            onClick = yes,
            modifier = Modifier
                .fillMaxWidth(),
            elevation = ButtonDefaults.noElevation(),
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = C_5CB734,
                contentColor = Color.White,
                disabledBackgroundColor = C_5CB734,
                disabledContentColor = C_5CB734
            )
        ) { Text(text = "Yes") }

        Spacer(modifier = Modifier.height(5.dp))
        Button(
            onClick = no,
            modifier = Modifier
                .fillMaxWidth(),
            elevation = ButtonDefaults.noElevation(),
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.White,
                contentColor = C_C4C4C4,
                disabledBackgroundColor = Color.White,
                disabledContentColor = Color.White
            )
        ) { Text(text = "No") }

        Spacer(modifier = Modifier.height(20.dp))
    }
}
