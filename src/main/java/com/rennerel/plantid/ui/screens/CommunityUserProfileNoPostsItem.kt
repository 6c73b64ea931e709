/*
 * Shows an endlessly looping Lottie animation above a "no posts" label, centred in one item of a
 * lazy list. The animation appears once the result passed in holds a loaded composition.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionResult
import com.airbnb.lottie.compose.LottieConstants
import com.rennerel.plantid.R
import com.rennerel.plantid.ui.theme.C_3E3E3E
import com.rennerel.plantid.utils.Fonts

/**
 * The empty state of a profile's post list. The caller passes in the composition result and owns
 * loading it.
 */
@Composable
fun LazyItemScope.EmptyPostContent(animationSpecComposition: LottieCompositionResult) {
    Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {

        // The composition value stays null until the caller's load completes. The fixed 200 by 200
        // size reserves the animation's space in the meantime, so the label below does not shift
        // when it appears.
        LottieAnimation(
            animationSpecComposition.value, isPlaying = true, restartOnPlay = true, iterations = LottieConstants.IterateForever,
            modifier = Modifier.padding(top = 20.dp).width(200.dp).height(200.dp)
        )

        // The label comes from string resources, so it follows the device locale. The colour and
        // font come from the app's shared theme and font constants.
        Text(text = stringResource(id = R.string.no_post_yet), color = C_3E3E3E, fontSize = 16.sp, fontFamily = Fonts.innerMedium)

    }
}
