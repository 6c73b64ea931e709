/*
 * Draws an 18 dp icon, a 4 dp gap and 13 sp text side by side, with the icon and text sharing one
 * tint color. As a RowScope extension, it can only be called inside a Row-like content lambda,
 * such as a button's content.
 */
package com.rennerel.plantid.ui.screens

import androidx.annotation.DrawableRes
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rennerel.plantid.utils.Fonts

@Composable
fun RowScope.OutlinedButtonIconLabel(
  @DrawableRes icon: Int,
  tintColor:Color,
  text:String
){
    Icon(
        painterResource(id = icon),
        contentDescription = "",
        modifier = Modifier
            .size(18.dp)
            .animateContentSize(),
        tint = tintColor
    )
    Spacer(modifier = Modifier.width(4.dp))
    Text(
        text = text,
        modifier = Modifier.animateContentSize(),
        color = tintColor,
        fontSize = 13.sp,
        fontFamily = Fonts.innerMedium,
        letterSpacing = 0.sp
    )
}
