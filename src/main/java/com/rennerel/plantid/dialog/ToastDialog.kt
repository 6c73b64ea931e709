/*
 * Draws a white rounded card with a green circular icon overlapping its top edge and a centered
 * message below it, both chosen by a ToastDialogEnum value. The composable calls toastRes twice,
 * once for the drawable id and once for the text, so that mapping alone decides what is shown.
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.rennerel.plantid.R
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.utils.Fonts

@Composable
fun ToastDialog(dialogEnum: ToastDialogEnum) {
    Box(
        Modifier
            .padding(top = 36.dp)
            .fillMaxWidth()
            .background(Color.White,RoundedCornerShape(20.dp)),
        contentAlignment = Alignment.TopStart) {

        // The 72dp icon is shifted up by 36dp, half its size, so its center sits on the card's top
        // edge; the card's 36dp top padding keeps that upper half inside the Box.
        Icon(
            painter = painterResource(id = dialogEnum.toastRes().first),
            contentDescription = "",
            Modifier
                .size(72.dp)
                .offset(y = (-36).dp)
                .background(C_5CB734, CircleShape)
                .padding(17.dp)
                .align(Alignment.TopCenter),
            tint = Color.White
        )
        // The 48dp top padding clears the icon's lower 36dp, leaving 12dp before the text.
        Text(text = dialogEnum.toastRes().second,
            Modifier
                .padding(top = 48.dp,bottom = 24.dp)
                .align(Alignment.Center),
            color = C_2A2A2A,
            fontSize = 17.sp,
            fontFamily = Fonts.innerSemiBold,
            textAlign = TextAlign.Center,
            lineHeight = 22.sp)

    }
}

/**
 * Returns a Pair of drawable id and message. MAP_ADDED and MAP_REMOVED share the location icon,
 * and any other value gives id 0 with empty text.
 */
fun ToastDialogEnum.toastRes()=
    if (this == ToastDialogEnum.MAP_ADDED)
        R.drawable.ic_location_on to "Successfully added the plant to Plant map"
    else if (this == ToastDialogEnum.MAP_REMOVED)
        R.drawable.ic_location_on to "Successfully removed the plant from Plant map"
    else if (this == ToastDialogEnum.GARDEN_ADDED)
        R.drawable.ic_my_garden to "Plant is successfully added to My Garden"
    else 0 to ""
