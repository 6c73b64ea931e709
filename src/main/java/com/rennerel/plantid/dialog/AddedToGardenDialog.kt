/*
 * A fixed confirmation card for a plant added to the garden, with no parameters or callbacks, and
 * @Preview lets the IDE render it. A white rounded box starts 36dp down, and a 72dp circular icon
 * is lifted by 36dp, half its size, so it straddles the card's top edge.
 */
package com.rennerel.plantid.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rennerel.plantid.R
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.utils.Fonts

@Preview(showBackground = true)
@Composable
fun AddedToGardenDialog() {
Box(modifier = Modifier
    .padding(top = 36.dp)
    .fillMaxWidth()
    .background(Color.White, shape = RoundedCornerShape(20.dp)),
    contentAlignment = Alignment.TopStart) {
    // The modifier order matters: size 72, then offset, then the circle fill, then 17dp padding,
    // which leaves a 38dp area (72 − 2×17) for the glyph. Offset shifts only where the icon is
    // drawn, so the Box still measures the icon at its unshifted position.
    Icon(painter = painterResource(id = R.drawable.ic_my_garden), contentDescription = "", modifier = Modifier
        .size(72.dp)
        .offset(y = (-36).dp)
        .background(C_5CB734, CircleShape)
        .padding(17.dp)
        .align(Alignment.TopCenter),
        tint = Color.White
    )
    // The icon's lower half reaches 36dp into the card, so the 48dp top padding leaves a 12dp gap
    // between the icon and the text.
    Text(text = "Plant is successfully added to My Garden", modifier = Modifier
        .padding(top = 48.dp, bottom = 24.dp)
        .align(Alignment.Center),
        color = C_2A2A2A,
        fontSize = 17.sp,
        fontFamily = Fonts.innerSemiBold,
        lineHeight = 22.sp,
        textAlign = TextAlign.Center
    )
}
}
