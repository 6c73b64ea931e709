/*
 * Shows a profile-setup sheet where a community user picks a picture from the gallery or the
 * camera, and then skips or saves. Both picture sources end in the single `userProfileBitmap`
 * state. The camera path creates a temp file, hands its FileProvider uri to TakePicture, then
 * decodes the file by path and rotates it. The gallery path checks permissions, opens the photo
 * picker, decodes the returned uri and rotates it. Skip and Save raise the shared loader flag. The
 * observer of `communityViewModel.result` lowers that flag, and on success marks the community
 * user available and scrolls the shared pager to page 3.
 */
package com.rennerel.plantid.dialog.community.profile.composableView

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.rennerel.plantid.R
import com.rennerel.plantid.dialog.Loader
import com.rennerel.plantid.ui.theme.C_3E3E3E
import com.rennerel.plantid.ui.theme.C_424242
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.ui.theme.C_F9F9F9
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.Resource
import com.rennerel.plantid.utils.Util
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.utils.noElevation
import com.rennerel.plantid.viewmodel.CommunityViewModel
import java.io.File
import java.util.UUID
import kotlinx.coroutines.launch

/**
 * `screenPagerState` belongs to the host pager: this screen reads its current page and scrolls it
 * on success. The `context` Activity serves the content resolver, toasts, permission checks,
 * rationale queries and the settings intent.
 */
@OptIn(ExperimentalPermissionsApi::class, ExperimentalFoundationApi::class)
@Composable
fun CommunityUserProfileScreen(
    screenPagerState: PagerState,
    communityViewModel: CommunityViewModel, context: Activity
) {
    // This composition context is used only to build the Coil image request. Everything else goes
    // through the `context` parameter.
    val activity = LocalContext.current
    // Coroutines from this scope are cancelled when the screen leaves composition. This covers
    // those started by Skip, the camera row and Save.
    val coroutineScope = rememberCoroutineScope()

    // Holds the scroll position of the about text, so that position is kept across recompositions.
    val scrollState = rememberScrollState()

    // Skip and Save raise this flag as they start creating the profile. It is lowered when result
    // reaches Success or Failure, so the loader stays up while result stays Loading.
    val loaderDialogState = remember { mutableStateOf(false) }
    // Reads and writes the same MutableState that is handed to the Skip and Save calls. A write
    // made through the holder anywhere shows or hides the dialog here. Plain `remember` means the
    // flag starts false again if the activity is recreated.
    var loaderDialog by loaderDialogState
    if (loaderDialog) {
        // The empty dismiss handler means back presses and outside taps do nothing. Only setting
        // the flag to false removes the loader.
        Dialog(onDismissRequest = {}) {
            // A large transparent box centres the loader inside the dialog window.
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .height(800.dp)
                    .width(400.dp)
                    .background(color = Color.Transparent),
            ) {
                Loader()
            }
        }
    }


    // Selected profile picture, from the gallery or the camera.
    val userProfileBitmapState = remember { mutableStateOf<Bitmap?>(null) }
    // Null means no picture is chosen: the placeholder icon shows and Save is disabled. The state
    // uses plain `remember`, unlike `photoPath`, so a chosen picture is not kept if the activity
    // is recreated.
    var userProfileBitmap by userProfileBitmapState


    // Picks the profile picture from the gallery.
    val userProfilePhotoPickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.PickVisualMedia(),
        onResult = { uri ->
            if (uri != null) {
                // The unrotated bitmap is stored first. If the rotation below returns null, the
                // picture still shows as decoded.
                userProfileBitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
                userProfileBitmap?.let {
                    val util = Util()
                    // The rotation gets both the picker uri and the decoded bitmap. Only a
                    // non-null result replaces the stored picture.
                    util.rotateImageForGallery(context, uri, it)?.let { rotated ->
                        userProfileBitmap = rotated
                    }
                }
            }
        }
    )


    // A null value skips the whole `when`, so nothing is logged and the loader flag is untouched.
    val value by communityViewModel.result.collectAsState()
    value?.let { result ->
        when (result) {
            // Loading only logs. The loader keeps whatever state Skip or Save gave it.
            Resource.Loading -> {
                Log.d("TAG_result", "Loading:")
            }

            is Resource.Success -> {
                // The effect is keyed on Unit, so it runs when composition enters this Success
                // branch. It does not run again while the result stays Success, even when a new
                // Success value arrives. The availability flag is set before the suspending scroll
                // to page 3 starts.
                LaunchedEffect(key1 = Unit, block = {
                    Log.i("TAG_result", "Success:")
                    loaderDialog = false
                    communityViewModel.communityUserAvailable.value = true
                    screenPagerState.animateScrollToPage(3)
                })
            }

            is Resource.Failure -> {
                // The flag is written straight from composition, with no effect. The failure is
                // only logged, so the user sees the loader close without a message.
                loaderDialog = false
                Log.e("TAG_result", "Failure: ${result.exception.message}")
            }
        }
    }

    // ActivityResult API for take a picture
    var photoPath by rememberSaveable {
        // `rememberSaveable` keeps the path if the activity is recreated while the camera app is
        // in front, so the result callback can still find the file. An empty string means no
        // capture file has been made yet.
        mutableStateOf("")
    }
    // TakePicture writes the photo into the uri it was launched with and reports only a boolean,
    // so the image is read back from `photoPath`.
    val singleImageCapture = rememberLauncherForActivityResult(
        ActivityResultContracts.TakePicture(), onResult = { success ->
            if (success) {
                // The file is read only when a path was recorded before launch. Otherwise a
                // successful capture leaves the picture unchanged and shows no message.
                if (photoPath.isNotEmpty()) {
                    try {
                        // This decodes the whole file at full size. The `Throwable` catch also
                        // covers errors such as OutOfMemoryError, and turns them into the toast
                        // below.
                        userProfileBitmap = BitmapFactory.decodeFile(photoPath)
                        Log.d(
                            "captureImageTAG",
                            "CommunityCreatePost: ${userProfileBitmap.toString()}"
                        )
                        userProfileBitmap?.let {
                            // Rotation here works from the file path rather than a uri. A null
                            // result keeps the bitmap as decoded.
                            val orientedBitmap = Util().rotateImageForCamera(photoPath, it)
                            Log.d("captureImageTAG", "CommunityUserProfileScreen: $orientedBitmap")
                            orientedBitmap?.let {
                                userProfileBitmap = orientedBitmap
                            }
                        }
                    } catch (e: Throwable) {
                        Toast.makeText(context, "Failed to load the picture", Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                // A false result covers both a cancelled capture and a camera failure. Both show
                // the same toast, and the temp file stays where it was created.
                Toast.makeText(context, "Failed to save a picture", Toast.LENGTH_SHORT).show()
            }

        })

    // From API 33 (TIRAMISU), READ_MEDIA_IMAGES takes the place of the two legacy storage
    // permissions. For example, on an API 33 device the list is CAMERA plus READ_MEDIA_IMAGES. On
    // API 30 it is CAMERA plus write and read external storage.
    val cameraPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        listOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES,
        )
    } else {
        listOf(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }
    // This is the gallery set: the same split by API level, without CAMERA.
    val photoPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        listOf(
            Manifest.permission.READ_MEDIA_IMAGES,
        )
    } else {
        listOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }
    // The callback ignores the result map and asks ContextCompat again for each permission. When
    // every needed one is granted, it repeats the capture launch the camera row performs, so one
    // tap reaches the camera after a grant. If any permission is still denied, nothing happens and
    // no message is shown.
    val multiplePermissionStateForCamera = rememberMultiplePermissionsState(
        permissions = cameraPermissions,
        onPermissionsResult = { _ ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33 and up, only CAMERA and READ_MEDIA_IMAGES must be granted.
                if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.READ_MEDIA_IMAGES
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    try {
                        // The random UUID prefix gives each capture a distinct file in the app's
                        // external Pictures folder. Each capture leaves a new file there.
                        val file: File = File.createTempFile(
                            UUID.randomUUID().toString(), ".jpg",
                            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                        )
                        // The path is stored before launch because the TakePicture callback reads
                        // it to decode the result.
                        photoPath = file.absolutePath
                        // The authority is the package name plus ".fileprovider". It must match
                        // the authority of a FileProvider the app declares, or `getUriForFile`
                        // throws. That exception lands in the catch below.
                        val uri: Uri? = FileProvider.getUriForFile(
                            context,
                            context.packageName + ".fileprovider",
                            file
                        )
                        uri?.let { singleImageCapture.launch(it) }
                    } catch (_: Exception) {
                        Toast.makeText(context, "Unable to open the camera", Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                // Below API 33, the camera must be granted along with both legacy storage
                // permissions.
                if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // This repeats the API 33 launch steps word for word, so a change to file
                    // naming or the authority must be made in both branches and in the camera row.
                    try {
                        val file: File = File.createTempFile(
                            UUID.randomUUID().toString(), ".jpg",
                            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                        )
                        photoPath = file.absolutePath
                        val uri: Uri? = FileProvider.getUriForFile(
                            context,
                            context.packageName + ".fileprovider",
                            file
                        )
                        uri?.let { singleImageCapture.launch(it) }
                    } catch (_: Exception) {
                        Toast.makeText(context, "Unable to open the camera", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    )
    // After the system dialog closes, this re-checks the gallery permissions for the running API
    // level. It opens the image-only picker when they are held and does nothing when they are
    // denied.
    val multiplePermissionStateForPhoto = rememberMultiplePermissionsState(
        permissions = photoPermission,
        onPermissionsResult = { _ ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33 and up, only READ_MEDIA_IMAGES is needed before the picker opens.
                if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.READ_MEDIA_IMAGES
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    userProfilePhotoPickerLauncher.launch(
                        PickVisualMediaRequest(
                            ActivityResultContracts.PickVisualMedia.ImageOnly
                        )
                    )
                }
            } else {
                // Below API 33, both legacy storage permissions must be granted.
                if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    userProfilePhotoPickerLauncher.launch(
                        PickVisualMediaRequest(
                            ActivityResultContracts.PickVisualMedia.ImageOnly
                        )
                    )
                }
            }
        }
    )


    // A bottom-aligned full-screen box holds the white sheet. The sheet is 93% of the height,
    // leaving a strip above it.
    Box(
        contentAlignment = Alignment.BottomCenter,
        modifier = Modifier
            .fillMaxSize()
            .systemBarsPadding()
    ) {
        // Top-aligned column inside the sheet, holding Skip, the title, the avatar, the name, the
        // about text, the two picture sources and Save.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(fraction = 0.93f)
                .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
                .background(color = Color.White)
        ) {
            // Skip sits at the top end of the sheet. It is always clickable, with or without a
            // chosen picture.
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .width(80.dp)
                    .height(50.dp)
                    .align(alignment = Alignment.End)
                    .clickNoAnim {
                        // Skip needs no picture: the profile is created without one, under the loader
                        // that Save shows as well.
                        coroutineScope.launch {
                            // The MutableState holder is passed rather than its current value,
                            // which lets the call write the flag this screen reads.
                            createCommunityUserProfileIfSignedIn(communityViewModel, loaderDialogState)
                        }
                    },
            ) {
                Text(
                    text = "Skip",
                    fontSize = 12.sp,
                    fontFamily = Fonts.innerRegular,
                    textAlign = TextAlign.Center,
                )
            }

            Text(
                text = context.resources.getString(R.string.update_your_profile),
                modifier = Modifier.fillMaxWidth(),
                color = C_424242,
                fontSize = 26.sp,
                fontFamily = Fonts.innerBold,
                textAlign = TextAlign.Center
            )

            // The 68 dp avatar area, with the top-end corner used for the clear button.
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier
                    .padding(top = 30.dp)
                    .width(68.dp)
                    .height(68.dp)
            ) {
                // With no picture, a static placeholder icon is shown. With a picture, Coil paints
                // it, and a cross lets the user drop it.
                if (userProfileBitmap == null) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_user_s),
                        contentDescription = "userProfileSelection",
                        modifier = Modifier.fillMaxSize()
                    )
                } else {
                    // The Bitmap itself is the Coil request data. `Size.ORIGINAL` loads it without
                    // downsizing, and it is then cropped into the 68 dp circle.
                    Image(
                        painter = rememberAsyncImagePainter(
                            model = ImageRequest.Builder(activity)
                                .data(userProfileBitmap)
                                .size(Size.ORIGINAL).build(),
                            contentScale = ContentScale.Crop
                        ),
                        contentDescription = "userProfileSelection",
                        modifier = Modifier
                            .fillMaxSize()
                            .clip(shape = CircleShape),
                        contentScale = ContentScale.Crop
                    )
                    // The cross sits at the top end over the circular picture.
                    Image(
                        painter = painterResource(id = R.drawable.cross_image),
                        contentDescription = "userProfileSelection",
                        modifier = Modifier
                            .align(alignment = Alignment.TopEnd)
                            .clickNoAnim {
                                // Clearing the picture returns the avatar to the placeholder and
                                // disables Save.
                                userProfileBitmap = null
                            }
                    )
                }

            }

            // The name is read from the view model's profile value each time this part composes.
            val userName = communityViewModel.communityUserProfile.value.user_name
            Text(
                text = userName,
                modifier = Modifier
                    .padding(top = 20.dp),
                color = C_5CB734,
                fontSize = 20.sp,
                fontFamily = Fonts.innerBold
            )

            // The weight lets this box take all height left over by the fixed-size rows, pushing
            // the picture sources and Save to the bottom of the sheet.
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(weight = 1f)
                    .padding(horizontal = 20.dp, vertical = 15.dp)
            ) {
                // The about text is composed only while the pager's current page is 2. On other
                // pages the weighted box stays empty but still takes its space.
                if (screenPagerState.currentPage == 2) {
                    Text(
                        text = communityViewModel.communityUserProfile.value.user_about,
                        modifier = Modifier.verticalScroll(scrollState),
                        color = C_424242,
                        fontSize = 14.sp,
                        fontFamily = Fonts.innerMedium,
                        textAlign = TextAlign.Center,
                    )
                }
            }


            // Camera row: with every permission already held, it creates the capture file and
            // launches the camera directly. Otherwise it asks for the whole set, and the
            // permission callback above finishes the launch once they are granted.
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .padding(horizontal = 20.dp)
                    .clip(RoundedCornerShape(topStart = 15.dp, topEnd = 15.dp))
                    .background(color = C_F9F9F9)
                    .clickNoAnim {
                        coroutineScope.launch {
                            // `allPermissionsGranted` looks at the full API-dependent camera list,
                            // so on API 33 a missing READ_MEDIA_IMAGES also routes to the request.
                            if (multiplePermissionStateForCamera.allPermissionsGranted) {
                                try {
                                    val file: File = File.createTempFile(
                                        UUID.randomUUID().toString(), ".jpg",
                                        context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                                    )
                                    photoPath = file.absolutePath
                                    val uri: Uri? = FileProvider.getUriForFile(
                                        context,
                                        context.packageName + ".fileprovider",
                                        file
                                    )
                                    uri?.let { singleImageCapture.launch(it) }
                                } catch (_: Exception) {
                                    Toast.makeText(context, "Unable to open the camera", Toast.LENGTH_SHORT).show()
                                }
                            } else {
                                // The dialog's outcome arrives in the callback of
                                // `multiplePermissionStateForCamera`, not here.
                                multiplePermissionStateForCamera.launchMultiplePermissionRequest()
                            }
                        }
                    },
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_cam_j),
                    contentDescription = "selectionFromCamera"
                )

                Text(
                    text = context.resources.getString(R.string.use_camera),
                    modifier = Modifier.padding(start = 10.dp),
                    color = C_3E3E3E,
                    fontSize = 15.sp,
                    fontFamily = Fonts.innerMedium
                )
            }

            // Gallery row with three outcomes: permission held opens the picker; a rationale case
            // sends the user to the app's settings page; otherwise the system dialog is requested.
            // For example, on API 33 a first tap with nothing granted requests the permission.
            // After one denial, the rationale check turns true and the next tap opens settings
            // instead.
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 1.dp)
                    .height(50.dp)
                    .clip(RoundedCornerShape(bottomEnd = 15.dp, bottomStart = 15.dp))
                    .background(color = C_F9F9F9)
                    .clickNoAnim {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (ContextCompat.checkSelfPermission(
                                    context,
                                    Manifest.permission.READ_MEDIA_IMAGES
                                ) == PackageManager.PERMISSION_GRANTED
                            ) {
                                userProfilePhotoPickerLauncher.launch(
                                    PickVisualMediaRequest(
                                        ActivityResultContracts.PickVisualMedia.ImageOnly
                                    )
                                )
                            } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    context, Manifest.permission.READ_MEDIA_IMAGES
                                )
                            ) {
                                // The intent targets the details page of this package through a
                                // "package:" uri, where the user can grant the permission by hand.
                                context.startActivity(
                                    Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        "package:${context.packageName}".toUri()
                                    )
                                )
                            } else {
                                // The grant is handled in the callback of
                                // `multiplePermissionStateForPhoto`, which then opens the picker.
                                multiplePermissionStateForPhoto.launchMultiplePermissionRequest()
                            }
                        } else {
                            // Below API 33, the picker opens only when both legacy storage
                            // permissions are held.
                            if (ContextCompat.checkSelfPermission(
                                    context,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                                    context,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                ) == PackageManager.PERMISSION_GRANTED
                            ) {
                                userProfilePhotoPickerLauncher.launch(
                                    PickVisualMediaRequest(
                                        ActivityResultContracts.PickVisualMedia.ImageOnly
                                    )
                                )

                            } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    context, Manifest.permission.READ_EXTERNAL_STORAGE
                                )
                            ) {
                                context.startActivity(
                                    Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        "package:${context.packageName}".toUri()
                                    )
                                )
                            } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    context, Manifest.permission.WRITE_EXTERNAL_STORAGE
                                )
                            ) {
                                context.startActivity(
                                    Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        "package:${context.packageName}".toUri()
                                    )
                                )
                            } else {
                                // Reached when neither storage permission needs a rationale, such
                                // as on the first request.
                                multiplePermissionStateForPhoto.launchMultiplePermissionRequest()
                            }
                        }
                    },
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_gal_j),
                    contentDescription = "selectionFromGallery",
                )

                Text(
                    text = context.resources.getString(R.string.add_photo),
                    modifier = Modifier.padding(start = 10.dp),
                    color = C_3E3E3E,
                    fontSize = 15.sp,
                    fontFamily = Fonts.innerMedium
                )
            }



            // Save is enabled only while a picture is chosen. When disabled, it keeps the same
            // green at half alpha.
            Button(
                onClick = {
                    // The picture is uploaded, then the profile is created with its url.
                    coroutineScope.launch {
                        // The bitmap and loader holders are passed, not their values, so the call
                        // works on the same state this screen draws from.
                        saveUserProfileBitmap(userProfileBitmapState, communityViewModel, loaderDialogState)
                    }
                },
                modifier = Modifier
                    .padding(horizontal = 20.dp, vertical = 20.dp)
                    .fillMaxWidth()
                    .height(52.dp)
                    .clip(RoundedCornerShape(10.dp)),
                enabled = userProfileBitmap != null,
                elevation = ButtonDefaults.noElevation(),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = C_5CB734, disabledBackgroundColor = C_5CB734.copy(alpha = 0.5f)
                )
            ) {
                Text(
                    text = context.resources.getString(R.string.save),
                    color = Color.White,
                    fontSize = 20.sp,
                    fontFamily = Fonts.innerMedium,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
