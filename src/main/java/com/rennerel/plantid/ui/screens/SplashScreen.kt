/*
 * Launch screen that reads the onboarding flag from DataStorePreferenceHelper as a Flow, with null
 * standing for "not read yet". A LaunchedEffect keyed on that value waits for the first real
 * Boolean, holds for SPLASH_DURATION and then navigates with SplashNavOptions. Meanwhile a centred
 * logo and name are drawn.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.rennerel.plantid.R
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.utils.DataStorePreferenceHelper
import com.rennerel.plantid.utils.Fonts
import kotlinx.coroutines.delay

/**
 * 1.5 seconds, counted from the moment the flag's value arrives, not from when the screen first
 * composes.
 */
private const val SPLASH_DURATION = 1500L

// Shows the logo, then opens onboarding until it has been completed, and the main screen after that. The flag is
// read from the stored preferences themselves, so a flag still loading can't send a returning user to onboarding.
@Composable
fun SplashScreen(navController: NavHostController) {
    val context = LocalContext.current
    // remember keeps a single helper and Flow across recompositions. Without it, each
    // recomposition would create a new Flow and restart collection from the null initial value.
    val onBoarded by remember { DataStorePreferenceHelper(context).readOnBoardingState() }.collectAsState(initial = null)
    // The effect restarts whenever the value changes; a change during the delay cancels the
    // running timer and starts it again.
    LaunchedEffect(onBoarded) {
        // While the value is null the effect ends here and waits for the next key change.
        val done = onBoarded ?: return@LaunchedEffect
        delay(SPLASH_DURATION)
        // true leads to MainScreen and false to OnBoardingScreen.
        navController.navigate(if (done) Screen.MainScreen.route else Screen.OnBoardingScreen.route, SplashNavOptions)
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.app_logo),
            contentDescription = null,
            modifier = Modifier
                .size(120.dp)
                .clip(RoundedCornerShape(24.dp))
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text("AI PlantID", fontSize = 25.sp, fontFamily = Fonts.innerBold, color = Color.Black)
    }
}
