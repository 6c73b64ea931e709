/*
 * Shows a full-screen white error page for a lost internet connection: a square illustration, a
 * headline and a centered hint. Back presses are intercepted and discarded while it is composed,
 * and the system bars are made transparent with dark icons so the white page runs under them.
 * Nothing on the page dismisses it, so the caller that composes it must stop doing so for the user
 * to leave.
 */
package com.rennerel.plantid.dialog

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.background
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.rennerel.plantid.R
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.ui.theme.C_7C7C7C
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim

@Composable
fun NoInternetDialog() {
    // Swallow back presses while this screen is shown
    BackHandler(true) {

    }
    val systemUiController = rememberSystemUiController()
    // SideEffect runs after every successful composition, so the bar colors are set again each
    // time this screen recomposes rather than once.
    SideEffect {
        systemUiController.setStatusBarColor(color = Color.Transparent, darkIcons = true)
        systemUiController.setNavigationBarColor(color = Color.Transparent)
    }
    Column(modifier = Modifier
        .fillMaxSize()
        .background(Color.White)
        .clickNoAnim {},
        verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        // The image takes 65% of the column width and is kept square, e.g. 234 x 234dp on a
        // 360dp-wide column.
        Image(painter = painterResource(R.drawable.nointernet_img),
            contentDescription = "",
            modifier = Modifier
                .fillMaxWidth(0.65f)
                .aspectRatio(1f)
        )
        Spacer(modifier = Modifier.height(24.dp))
        Text(text = "Something went wrong!", color = C_2A2A2A, fontSize = 17.sp, fontFamily = Fonts.innerSemiBold)
        Spacer(modifier = Modifier.height(8.dp))
        // The line breaks are written into the string itself, and textAlign centers each of the
        // three resulting lines.
        Text(text = "It seems there’s something wrong with\ninternet connection, Please connect\n" +
                "to the internet and start again.", color = C_7C7C7C, fontSize = 14.sp, fontFamily = Fonts.innerMedium, textAlign = TextAlign.Center)
    }
}
