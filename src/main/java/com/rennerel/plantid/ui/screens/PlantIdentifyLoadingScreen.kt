/*
 * Shows a looping animation while watching the plant view model's loader result. A success is
 * handled once, inside a LaunchedEffect keyed on that result; a failure is shown by a dialog that
 * stays composed while the result is a failure. Both ways out set _isLoader back to null before
 * leaving the screen.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.rennerel.plantid.R
import com.rennerel.plantid.dialog.FailPlantResponse
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.Resource
import com.rennerel.plantid.utils.navBack
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import com.rennerel.plantid.viewmodel.PlantViewModel

/**
 * Shown while a scan is identified. A finished scan counts towards the free scans and opens the
 * new history row's details in place of the camera; a failed one shows FailPlantResponse and goes
 * back to the camera.
 */
@Composable
fun PlantIdentifyLoadingScreen(
    navController: NavHostController,
    plantViewModel: PlantViewModel,
    dataStoreViewModel: DataStoreViewModel,
    eventNav: String
) {
    val result by plantViewModel.isLoader.collectAsStateWithLifecycle()

    LaunchedEffect(result) {
        // result is a delegated property and can't be smart-cast, so copying it into a local val
        // lets the check below expose success.result.
        val success = result
        if (success !is Resource.Success) return@LaunchedEffect
        // The stored count is read and written back plus one, e.g. 2 becomes 3, alongside the view
        // model's own counter.
        dataStoreViewModel.savePlantScanCount(dataStoreViewModel.plantScanCount.value + 1)
        plantViewModel.incScanCount()
        plantViewModel._isLoader.value = null
        // Passing MainScreen.route as the origin makes backToHome pop straight to the main screen.
        // popUpTo the camera with inclusive removes the camera and everything above it, this
        // screen included, so going back from the details page never lands here or on the camera.
        navController.navigate(Screen.PlantDetailsScreen.passRoute(Screen.MainScreen.route, success.result, eventNav)) {
            popUpTo(Screen.CameraScreen.route) { inclusive = true }
        }
    }

    if (result is Resource.Failure) {
        // The empty dismiss handler ignores outside taps and back presses, so only
        // FailPlantResponse's click clears the loader and leaves.
        Dialog(onDismissRequest = { }) {
            FailPlantResponse(onClick = {
                plantViewModel._isLoader.value = null
                navBack(navController)
            })
        }
    }

    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.plant_loader))
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .systemBarsPadding(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The animation is half the screen width and square, e.g. 200 by 200dp on a 400dp-wide
        // screen. Nothing is drawn here until the composition has loaded.
        LottieAnimation(
            composition = composition,
            modifier = Modifier
                .fillMaxWidth(0.5f)
                .aspectRatio(1f),
            iterations = LottieConstants.IterateForever
        )
        Spacer(modifier = Modifier.height(20.dp))
        Text(text = "Identifying your plant…", color = C_2A2A2A, fontSize = 17.sp, fontFamily = Fonts.innerSemiBold)
    }
}
