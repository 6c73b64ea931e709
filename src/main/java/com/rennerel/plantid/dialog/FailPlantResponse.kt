/*
 * Draws the card body for a failed scan: an issue icon, a title, a two-line explanation and a
 * pill-shaped button, stacked and centred with fixed spacers between them. The icon, title and
 * button fill share C_FF0527. It only lays out content and forwards the button's click, so
 * whatever wraps it decides when it appears and disappears.
 */
package com.rennerel.plantid.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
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
import com.rennerel.plantid.ui.theme.C_FF0527
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.noElevation

/**
 * Body of the dialog shown when a photo could not be taken or identified. The caller owns the
 * window; the "Ok" button only calls onClick.
 */
@Composable
fun FailPlantResponse(onClick: () -> Unit) {
    // background takes the 13dp rounded shape before the 16dp horizontal padding, so the padding
    // sits inside the white card and the card spans the full width it is given.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(13.dp))
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The spacers set the vertical rhythm: 24dp above the icon, then 8, 16 and 20dp between
        // the parts and 24dp below the button, 92dp of spacing in all.
        Spacer(modifier = Modifier.height(24.dp))
        Icon(
            painter = painterResource(R.drawable.ic_issue),
            contentDescription = "",
            modifier = Modifier.size(26.dp),
            tint = C_FF0527
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = "Plant not identified",
            color = C_FF0527,
            fontSize = 15.sp,
            fontFamily = Fonts.innerSemiBold,
            lineHeight = 19.sp
        )
        Spacer(modifier = Modifier.height(16.dp))
        // fillMaxWidth lets TextAlign.Center centre each line of the two-line message across the
        // card rather than within the text's own measured width.
        Text(
            text = "We could not identify a plant in this photo.\nPlease try again with a clearer photo.",
            modifier = Modifier.fillMaxWidth(),
            color = C_2A2A2A,
            fontSize = 13.sp,
            fontFamily = Fonts.innerMedium,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(20.dp))
        // The height is fixed at 40dp and only horizontal padding is set, so the button is as wide
        // as its label plus 28dp on each side and stays centred by the column.
        Button(
            onClick = onClick,
            modifier = Modifier.height(40.dp),
            elevation = ButtonDefaults.noElevation(),
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(backgroundColor = C_FF0527, contentColor = Color.White),
            contentPadding = PaddingValues(horizontal = 28.dp),
            content = failPlantResponseOkLabel
        )
        Spacer(modifier = Modifier.height(24.dp))
    }
}
