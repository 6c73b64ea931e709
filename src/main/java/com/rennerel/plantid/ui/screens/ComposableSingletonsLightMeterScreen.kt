/*
 * Holds composable lambdas as properties of one object for a light meter screen: a white back
 * arrow icon, a white "Light Meter" title, and a how-to-use block with a heading and four numbered
 * steps in dark text. Each lambda is built once with the object and reused on every access, so it
 * can be handed to other composables as slot content. The how-to-use lambda has a ColumnScope
 * receiver, so it can only be invoked from inside a Column-scoped content block, where it lays out
 * its own padded Column.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.rennerel.plantid.R
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.ui.theme.C_white
import com.rennerel.plantid.utils.Fonts

object ComposableSingletonsLightMeterScreen {
    /**
     * The lambda only draws the tinted icon and holds no click handler; "Arrow back" is the label
     * read by accessibility services.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_back),
            contentDescription = "Arrow back",
            tint = C_white
        )
    }
    /**
     * The title is white, matching the tint of backIcon.
     */
    internal val titleText: @Composable () -> Unit = {
        Text(
            text = "Light Meter",
            color = C_white,
            fontSize = 18.sp,
            fontFamily = Fonts.innerMedium
        )
    }

    // Usage instructions shown inside the light meter dropdown menu
    internal val howToUseContent: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The heading uses Fonts.innerBold at 18.sp, which sets it apart from the steps below
            // in innerMedium at 17.sp.
            Text(
                text = "How to Use Light Meter?",
                color = C_2A2A2A,
                fontSize = 18.sp,
                fontFamily = Fonts.innerBold,
                letterSpacing = 0.sp
            )
            // The same 17.dp gap sits between each pair of texts, four gaps for five texts, which
            // keeps the spacing even.
            Spacer(modifier = Modifier.height(17.dp))
            // The line breaks are written into the string with \n, so the text itself sets where
            // lines wrap, not the available width.
            Text(
                text = "1. Turn off all artificial light sources,\nas Light Meter is only able to\nmeasure natural light.",
                color = C_2A2A2A,
                fontSize = 17.sp,
                fontFamily = Fonts.innerMedium,
                letterSpacing = 0.sp
            )
            Spacer(modifier = Modifier.height(17.dp))
            Text(
                text = "2. Position your phone at the spot\nwhere you want to place the plant.",
                color = C_2A2A2A,
                fontSize = 17.sp,
                fontFamily = Fonts.innerMedium,
                letterSpacing = 0.sp
            )
            Spacer(modifier = Modifier.height(17.dp))
            Text(
                text = "3. Place the plant in enough light\nthat is not too bright.",
                color = C_2A2A2A,
                fontSize = 17.sp,
                fontFamily = Fonts.innerMedium,
                letterSpacing = 0.sp
            )
            Spacer(modifier = Modifier.height(17.dp))
            Text(
                text = "4. Check if the measurement meets\nthe light requirements for your\nplant.",
                color = C_2A2A2A,
                fontSize = 17.sp,
                fontFamily = Fonts.innerMedium,
                letterSpacing = 0.sp
            )
        }
    }
}
