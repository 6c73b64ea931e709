/*
 * Shows a live camera preview with a scan frame, and lets the user capture a photo or pick one
 * from the gallery for plant identification. Both image sources are turned into a Uri on the IO
 * dispatcher and then take one of two paths. For premium users the Uri goes straight to the scan
 * callback. For other users it is parked in PlantViewModel (isAd, cloneIdImage, selectedImage),
 * and a LaunchedEffect keyed on isAd shows an interstitial and scans the parked image afterwards.
 * CameraScreen supplies the scan callback, which starts the details request and then navigates to
 * the loading screen.
 */
package com.rennerel.plantid.ui.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.view.LifecycleCameraController
import androidx.camera.view.PreviewView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.rennerel.plantid.R
import com.rennerel.plantid.admobutils.showInterstitialAd
import com.rennerel.plantid.dialog.FailPlantResponse
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.utils.*
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import com.rennerel.plantid.viewmodel.PlantViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.time.LocalDateTime

/**
 * Entry composable that logs the screen opening once and wires the preview's scan callback to
 * PlantViewModel and navigation.
 */
@Composable
fun CameraScreen(navController: NavHostController, plantViewModel: PlantViewModel, dataStoreViewModel: DataStoreViewModel, eventNav : String) {
    val context = LocalContext.current

    LaunchedEffect(Unit)
    {
        FirebaseEvent(context,"home_camera_open")
    }
    // Captured once when the screen enters composition and kept across recompositions, so every
    // scan started during one visit passes the same timestamp.
    var time by remember { mutableStateOf(LocalDateTime.now()) }
    ExampleCameraPreview(navController = navController, plantViewModel,dataStoreViewModel) {
        // The details request is started before navigating, so the loading screen is reached with
        // the request already running.
        plantViewModel.getPlantDetails(it,time)
        navController.navigate(Screen.PlantIdentifyLoadingScreen.eventNav(eventNav))
    }

}

/**
 * Owns the camera controller, the flash and failure state, the gallery picker and the ad gate, and
 * calls scanImage with a Uri string once an image is ready.
 */
@Composable
private fun ExampleCameraPreview(navController: NavHostController, plantViewModel: PlantViewModel, dataStoreViewModel: DataStoreViewModel, scanImage:(String)->Unit) {

    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current

    // Remembered so the same controller survives recomposition; the PreviewView factory binds it
    // to the lifecycle owner.
    val cameraController = remember {
        LifecycleCameraController(context)
    }
    val coroutineScope = rememberCoroutineScope()

    val isFlashOn = remember {
        mutableStateOf(false)
    }

    val isFailed = remember {
        mutableStateOf(false)
    }

    // The premium flag is read at the moment an image resolves, so a change in the stored flag
    // affects the next capture or pick.
    val isPremium by dataStoreViewModel.isPremiumUser().collectAsStateWithLifecycle()
    // A free user's image waits for an interstitial before it is scanned.
    fun Uri.isFreePlant() = !isPremium

    // The parked image is scanned once the interstitial is closed (or none could be shown).
    val isAd by plantViewModel.isAd.collectAsStateWithLifecycle()
    // The effect restarts whenever isAd changes, but it does work only when the value is true.
    LaunchedEffect(isAd) {
        if (isAd) context.showInterstitialAd("ca-app-pub-0000000000000000/0000000000", {}) {
            // Cleared before scanning, so that if this screen re-enters composition later the
            // effect starts with false and does not show a second interstitial for the same image.
            plantViewModel.isAd.value = false
            scanImage(plantViewModel.selectedImage.value.toString())
        }
    }

    // Set only by the capture error callback; the dialog's empty dismiss handler means back
    // presses and outside taps leave it open until FailPlantResponse's click clears the flag.
    if (isFailed.value)
    {
        Dialog(onDismissRequest = { }) {
            FailPlantResponse (onClick={isFailed.value=false} )
        }
    }

    // Until the stored value is emitted, this reads 0, so a pick made before then saves 0 + 1 = 1.
    val galleryScanCount = dataStoreViewModel.readInt(DataStorePreferenceHelper.prefGalleryScanCount).collectAsStateWithLifecycle(initialValue = 0)

    // The photo picker returns null when the user closes it without choosing an item.
    val pickMedia = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia())
    { uri ->
        // Callback is invoked after the user selects a media item or closes the
        // photo picker.
        if (uri != null) {

            coroutineScope.launch {

                withContext(Dispatchers.IO) {

                    // The encoded form is used twice: it feeds the resolver and is stored as
                    // cloneIdImage on the ad path.
                    val encoded = uri.encode()
                    val resolver = ImageUtils.preGetGalleryImageResolver(encoded, context)

                    // The counter is incremented for every non-null pick, whether or not the image
                    // later resolves to a Uri.
                    dataStoreViewModel.saveInt(DataStorePreferenceHelper.prefGalleryScanCount,galleryScanCount.value + 1)
                    // When no Uri comes back, nothing further happens: no scan, no ad and no
                    // failure dialog.
                    ImageUtils.getAllGalleryImageUri(resolver)?.let { allImages ->
                        plantViewModel.showAd.value = true
                        if (allImages.isFreePlant())
                        {
                            plantViewModel.isAd.value = true
                            plantViewModel.cloneIdImage = encoded
                            plantViewModel.selectedImage.value = allImages
                        }
                        else
                        {
                            // Navigation needs the main thread.
                            withContext(Dispatchers.Main) { scanImage(allImages.toString()) }
                        }

                    }
                }
            }
            // Logged as soon as a Uri arrives, while the coroutine above may still be working, so
            // success here means that an item was chosen, not that it resolved.
            FirebaseEvent(context,"home_history_album_success")
        } else {

            FirebaseEvent(context,"home_history_album_fail")

        }
    }
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        backgroundColor = Color.Black
    ) {
        // The factory runs once and binds the controller to the lifecycle owner; onRelease unbinds
        // it when the view leaves composition, so the camera is released when the screen goes
        // away.
        AndroidView(
            factory = { context ->
                PreviewView(context).apply {
                    layoutParams = android.widget.LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                        android.widget.LinearLayout.LayoutParams.MATCH_PARENT
                    )
                    scaleType = PreviewView.ScaleType.FILL_CENTER
                }.apply {
                    this.controller = cameraController
                    cameraController.bindToLifecycle(lifecycleOwner)
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(fraction = 0.7f)
                .padding(it),
            onRelease = {
                cameraController.unbind()
            }

        )


        // Drawn over the preview, which fills only the top 70% of the height; the black bottom box
        // covers the rest.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Row(modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(10.dp),
                horizontalArrangement = Arrangement.SpaceBetween
                , verticalAlignment = Alignment.Top) {

                IconButton(onClick = {
                    FirebaseEvent(context,"home_camera_back_click")
                    navController.popBackStack()
                }) {
                    Icon(painter = painterResource(R.drawable.ic_back), contentDescription = "", tint = Color.White)
                }


                // cameraControl is null until the controller has bound a camera, and the safe
                // calls then skip enableTorch.
                IconButton(onClick = {

                    FirebaseEvent(context,"home_camera_flash_click")
                    val camera = cameraController.cameraControl


                    if (isFlashOn.value)
                    {
                        FirebaseEvent(context,"home_camera_flash_on")

                        camera?.enableTorch(false)
                        isFlashOn.value = false

                    }
                    else
                    {

                        FirebaseEvent(context,"home_camera_flash_off")
                        camera?.enableTorch(true)
                        isFlashOn.value = true
                    }


                }) {

                    Icon(painter = painterResource(id = if (isFlashOn.value) R.drawable.ic_flash_off else R.drawable.ic_flash_on), contentDescription = "", tint = Color.White)
                }

            }

            // Weighted, so it is measured after the top row and the bottom box and receives
            // whatever height remains between them.
            Image(
                painter = painterResource(id = R.drawable.ic_scan_frame),
                contentDescription = "",
                modifier = Modifier
                    .weight(1.0f)
                    .fillMaxWidth(0.8f)
                    .align(alignment = Alignment.CenterHorizontally),
            )

            // Measured before the weighted scan frame, so it gets 30% of the Column's height; in a
            // 1000 px Column that is 300 px, with navigation bar padding applied inside it.
            Box(
                modifier = Modifier
                    .background(color = Color.Black)
                    .fillMaxHeight(fraction = 0.3f)
                    .navigationBarsPadding()
                , contentAlignment = Alignment.TopStart ) {


                Row(modifier = Modifier
                    .fillMaxSize(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.CenterVertically )
                {

                    Column(modifier = Modifier

                        .clickable {


                            FirebaseEvent(context, "home_camera_album_click")

                            pickMedia.launch(
                                PickVisualMediaRequest(
                                    ActivityResultContracts.PickVisualMedia.ImageOnly
                                )
                            )

                        }, verticalArrangement = Arrangement.Top , horizontalAlignment = Alignment.CenterHorizontally)
                    {

                        Icon(painter = painterResource(id = R.drawable.ic_photos), contentDescription = "", tint = Color.White)
                        Spacer(modifier = Modifier.height(10.dp))
                        Text(text = "Album", color = Color.White, fontSize = 12.sp, fontFamily = Fonts.innerSemiBold)

                    }

                    // Disables the capture button from the tap until either capture callback runs,
                    // so repeated taps cannot queue several takePicture calls at once.
                    val clickable = remember {
                        mutableStateOf(true)
                    }

                    Column(modifier = Modifier


                        .clickable(enabled = clickable.value) {
                            clickable.value = false
                            FirebaseEvent(context,"home_camera_capture_click")
                            cameraController?.let {

                                // With the main executor, both callbacks run on the main thread,
                                // which keeps these Compose state writes on that thread.
                                val mainExecutor = ContextCompat.getMainExecutor(context)
                                it.takePicture(mainExecutor, object : ImageCapture.OnImageCapturedCallback() {
                                    override fun onCaptureSuccess(image: ImageProxy) {
                                        // Re-enabled as soon as the frame arrives, before the
                                        // image has been converted to a Uri, so a new capture can
                                        // start while the previous one is still being processed.
                                        clickable.value = true
                                        coroutineScope.launch {
                                            withContext(Dispatchers.IO) {
                                                // This path sets showAd before the Uri resolves, so
                                                // it is set even when getCapturedImageUri returns
                                                // null.
                                                plantViewModel.showAd.value = true
                                                val resolver = ImageUtils.preGetCapturedImageResolver(image)
                                                val uri = ImageUtils.getCapturedImageUri(resolver)
                                                uri?.let {
                                                    // The receiver is ignored, so the choice rests only
                                                    // on the premium flag read at this moment.
                                                    if (it.isFreePlant())
                                                    {
                                                        plantViewModel.isAd.value = true
                                                        plantViewModel.cloneIdImage = it.toString()
                                                        plantViewModel.selectedImage.value = it
                                                    }
                                                    else
                                                    {
                                                        // Hops to Main for the same reason as the gallery
                                                        // path, because scanImage navigates.
                                                        withContext(Dispatchers.Main) { scanImage(it.toString()) }
                                                    }

                                                }

                                            }
                                        }





                                    }

                                    // A failed capture re-enables the button and opens the failure
                                    // dialog; no image reaches the view model.
                                    override fun onError(exception: ImageCaptureException) {

                                        clickable.value = true
                                        isFailed.value = true
                                    }

                                } )
                            }
                        }, verticalArrangement = Arrangement.Top
                        , horizontalAlignment = Alignment.CenterHorizontally) {
                        // Layered circles form the shutter button: an 80 dp white disc, then a 5
                        // dp inset black disc, then a 2.5 dp inset white disc. That leaves a 5 dp
                        // white outer ring, a 2.5 dp black ring and a white centre of 80 − 10 − 5
                        // = 65 dp.
                        Box(modifier = Modifier
                            .size(size = 80.dp)
                            .background(color = Color.White, shape = CircleShape)
                            .padding(5.dp)
                            .background(color = Color.Black, shape = CircleShape)
                            .padding(2.5.dp)
                            .background(color = Color.White, shape = CircleShape)
                        )

                        Spacer(modifier = Modifier.height(10.dp))
                        Text(text = "Capture", color = Color.White, fontSize = 15.sp, fontFamily = Fonts.innerSemiBold)
                    }


                    Column(modifier = Modifier
                        .clickable {
                            FirebaseEvent(context,"home_camera_snap_click")
                            // Passes the camera route name as the origin so the tip screen knows
                            // it was opened from here.
                            navController.toSnapTipScreen(context, from = RouterFrom.Camera.name)
                                   }, verticalArrangement = Arrangement.Top
                        , horizontalAlignment = Alignment.CenterHorizontally) {

                        Icon(painter = painterResource(id = R.drawable.ic_help), contentDescription = "", tint = Color.White)
                        Spacer(modifier = Modifier.height(10.dp))
                        Text(text = "Snap Tip", color = Color.White, fontSize = 12.sp, fontFamily = Fonts.innerSemiBold)
                    }
                }
            }
        }


    }
}
