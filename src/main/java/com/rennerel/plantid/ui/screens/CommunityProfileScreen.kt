/*
 * Shows the user's community profile: a top bar with a back icon, then a lazy list holding a
 * profile header followed by the user's posts, or an empty-state animation when there are none.
 * Changing the profile picture goes through a chooser dialog. That dialog either captures a camera
 * photo into a temporary file or opens the system photo picker, after permission checks that
 * differ from Android 13 (TIRAMISU) on and below it. The chosen bitmap is rotated and passed to
 * CommunityViewModel.updateUserProfile, and a blocking progress dialog stays up until the
 * resultUserProfile flow reports Success or Failure. Dialog flags live in remembered MutableState
 * objects; several are handed whole to ProfileHeader and PostItem so those can open dialogs owned
 * here. On entry the screen loads posts if the list is empty, and it shows a two-second toast
 * dialog when createEditToastTag is "Edit" or "Create".
 */
package com.rennerel.plantid.ui.screens

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.navigation.NavHostController
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.rennerel.plantid.R
import com.rennerel.plantid.dataclass.community.CommunityPost
import com.rennerel.plantid.dialog.community.CommunityToastDialog
import com.rennerel.plantid.dialog.community.requestProfileDialog
import com.rennerel.plantid.dialog.community.SelectImage
import com.rennerel.plantid.dialog.community.profile.setProfileDialogs
import com.rennerel.plantid.ui.theme.C_F4F3F4
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.Resource
import com.rennerel.plantid.utils.Util
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.utils.isConnected
import com.rennerel.plantid.utils.navBack
import com.rennerel.plantid.viewmodel.CommunityViewModel
import kotlinx.coroutines.delay
import java.io.File
import java.util.UUID

/**
 * The OptIn is needed for rememberMultiplePermissionsState. lazyListStateProfile defaults to a
 * state remembered here, so a caller can pass one held higher up to keep the scroll position when
 * this screen leaves composition.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun CommunityProfileScreen(
    navController: NavHostController,
    communityViewModel: CommunityViewModel,
    lazyListStateProfile: LazyListState = rememberLazyListState()
) {
    // This context is cast to Activity for setProfileDialogs and for every
    // shouldShowRequestPermissionRationale call, so the screen must be composed with an Activity
    // as its LocalContext. Any other Context there throws ClassCastException.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // The MutableState object is kept alongside the delegated var because ProfileHeader receives
    // the object itself and can set it to true. Local code reads and writes it through
    // setDialogProfile.
    val setDialogProfileState = remember {
        mutableStateOf(false)
    }
    var setDialogProfile by setDialogProfileState

    // setProfileDialogs stays composed while the flag is true, and its dismiss callback is the
    // only place here that clears it.
    if (setDialogProfile) {
        setProfileDialogs(
            dismiss = { setDialogProfile = false },
            communityViewModel, context as Activity
        )
    }

    val dialogProfileState = remember {
        mutableStateOf(false)
    }
    var dialogProfile by dialogProfileState

    // The request dialog chains into the set-profile dialog: its onClick raises setDialogProfile,
    // and setShowDialog closes this one. dialogProfileState is also passed to ProfileHeader and
    // PostItem, so either can start this flow.
    if (dialogProfile) {
        requestProfileDialog(setShowDialog = { dialogProfile = false }, onClick = {
            setDialogProfile = true
        })
    }

    // seeMoreVisibility, lineCount, maxLine and seeMoreLessState are only created here and handed
    // to ProfileHeader. This screen itself reads only the label, to build colorStops.
    val seeMoreVisibility = remember {
        mutableStateOf(false)
    }

    val lineCount = remember { mutableIntStateOf(0) }
    val maxLine = remember { mutableIntStateOf(5000) }
    val seeMoreLessState = remember { mutableStateOf(context.resources.getString(R.string.see_more)) }
    val seeMoreLess by seeMoreLessState

    // Gradient stops for the header text. While the label equals the see_more string, the fade
    // runs from transparent at 0 to white at 0.75 and 1; for any other label all three stops are
    // transparent, so no fade is drawn. The comparison is against the resolved string, so it
    // follows the current locale.
    val colorStops = arrayOf(
        0f to Color.Transparent,
        0.75f to if (seeMoreLess == context.resources.getString(R.string.see_more)) Color.White else Color.Transparent,
        1f to if (seeMoreLess == context.resources.getString(R.string.see_more)) Color.White else Color.Transparent
    )

    // Shared with every PostItem through CommunityPostItem, which can write an edited post into
    // it. A non-empty post_id is what triggers the block below.
    val communityPostState = remember { mutableStateOf(CommunityPost()) }
    var communityPost by communityPostState

    // Runs during composition whenever a post is held and the profile list has items. The held
    // post is reset at the end, so the block does not repeat only while a default CommunityPost()
    // has an empty post_id.
    if (communityViewModel.postListProfile.isNotEmpty() && communityPost.post_id.isNotEmpty()) {

        // Builds a copy of the profile list with the entry whose post_id matches the held post
        // swapped for the held copy, leaving the others unchanged. The copy is only tested below
        // and not stored.
        val list = communityViewModel.postListProfile.map {
            var result: CommunityPost
            if (it.post_id == communityPost.post_id) {
                result = communityPost
            } else {
                result = it
            }
            result
        }

        // Because postListProfile is non-empty here, the mapped list is non-empty too. The held
        // post is therefore cleared every time this point is reached.
        if (list.any()) {
            communityPost = CommunityPost()
        }
    }
    // Set by the LaunchedEffect just before communityToastDialog is raised, so the dialog never
    // shows a stale message.
    var toastMessage by remember { mutableStateOf("") }

    var communityToastDialog by remember { mutableStateOf(false) }

    if (communityToastDialog) {
        CommunityToastDialog(
            onDismiss = { communityToastDialog = false },
            toastMessage = toastMessage
        )
    }

    // onDismissRequest does nothing, so back presses and outside taps cannot close the loader. It
    // is cleared only by the Failure and Success branches of the resultUserProfile handling
    // further down.
    var loaderDialog by remember { mutableStateOf(false) }

    if (loaderDialog) {
        Dialog(
            onDismissRequest = {},
            content = {
                CircularProgressIndicator()
            }
        )
    }

    // selectImageDialogState goes to ProfileHeader, which opens the chooser. photoPath is
    // rememberSaveable so the path survives if the activity is recreated while the camera app is
    // in front, letting the capture callback still find the file.
    val selectImageDialogState = remember { mutableStateOf(false) }
    var selectImageDialog by selectImageDialogState
    var photoPath by rememberSaveable { mutableStateOf("") }

    // Picker result handler. A null uri, as when the user backs out of the picker, leaves
    // everything unchanged and raises no loader.
    val singlePhotoPickerLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia(),
        onResult = { uri ->
            if (uri != null) {
                // Decodes the full image through the content resolver from the returned content
                // uri.
                val bit = MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
                var rotatedBitmap = bit
                if (rotatedBitmap != null) {
                    // rotateImageForGallery may return null; the elvis keeps the unrotated bitmap
                    // in that case.
                    rotatedBitmap =
                        Util().rotateImageForGallery(context, uri, rotatedBitmap) ?: rotatedBitmap
                }

                // The loader is raised before the update call so it is already showing when the
                // view model's result flow moves to Loading.
                if (rotatedBitmap != null) {
                    loaderDialog = true
                    communityViewModel.updateUserProfile(rotatedBitmap)
                }
            }
        })

    // TakePicture reports true when the camera saved to the uri it was launched with. That uri
    // points at the file in photoPath, so the image is read back from the path, not from the uri.
    val singleImageCapture = rememberLauncherForActivityResult(
        ActivityResultContracts.TakePicture(),
        onResult = { uri ->

            if (uri) {
                // An empty path means no capture file was prepared, and the result is ignored.
                if (photoPath.isNotEmpty()) {
                    try {
                        // decodeFile returns null for a missing or unreadable file, and both later
                        // steps skip a null bitmap.
                        var bitmap: Bitmap? = BitmapFactory.decodeFile(photoPath)
                        Log.d("captureImageTAG", "CommunityCreatePost: $bitmap")

                        if (bitmap != null) {
                            // A null result from rotateImageForCamera keeps the decoded bitmap as
                            // it is.
                            val rotated = Util().rotateImageForCamera(photoPath, bitmap)
                            Log.d("captureImageTAG", "CommunityUserProfileScreen: $rotated")
                            if (rotated != null) {
                                bitmap = rotated
                            }
                        }

                        if (bitmap != null) {
                            loaderDialog = true
                            communityViewModel.updateUserProfile(bitmap)
                        }

                    } catch (e: Throwable) {
                        // Catching Throwable also covers errors such as OutOfMemoryError from
                        // decoding a large photo. The user then sees the toast on the next line.
                        Log.e("TAG_test", "CommunityUserProfileScreen singleImageCapture: ${e.message}")
                        Toast.makeText(context, "Failed to load the picture", Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                // A false result, which includes the user leaving the camera without taking a
                // photo, always shows this toast.
                Toast.makeText(context, "Failed to save a picture", Toast.LENGTH_SHORT).show()
            }
        })

    // Permissions for the camera path: on API 33 and up CAMERA plus READ_MEDIA_IMAGES, below it
    // CAMERA plus both external-storage permissions. The result callback and the onCamera handler
    // check exactly these sets.
    val listCamera = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        listOf(
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_MEDIA_IMAGES
        )
    } else {
        listOf(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    // Permissions for the gallery path: READ_MEDIA_IMAGES on API 33 and up, both external-storage
    // permissions below.
    val listPhoto = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        listOf(
            android.Manifest.permission.READ_MEDIA_IMAGES
        )
    } else {
        listOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    // The callback ignores its result map and re-checks each permission with checkSelfPermission.
    // Only when all of them are granted does it go straight on to capture, so granting the request
    // opens the camera without a second tap. If any is denied, nothing further happens.
    val multiplePermissionStateForCamera = rememberMultiplePermissionsState(
        permissions = listCamera,
        onPermissionsResult = {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(
                        context,
                        android.Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(
                        context,
                        android.Manifest.permission.READ_MEDIA_IMAGES
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    try {
                        // Creates an empty .jpg with a random UUID prefix in the app-specific
                        // external Pictures directory for the camera to write into. An exception
                        // from this or from getUriForFile is caught below and shown as a toast.
                        val image = File.createTempFile(
                            UUID.randomUUID().toString(),
                            ".jpg",
                            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                        )

                        // Stored before launching so the capture callback decodes this same file.
                        photoPath = image.absolutePath
                        // The authority is the package name plus ".fileprovider" and must match
                        // the FileProvider declared for the app. Otherwise getUriForFile throws
                        // and the catch below handles it.
                        val uri = FileProvider.getUriForFile(
                            context,
                            context.packageName + ".fileprovider",
                            image
                        )

                        if (uri != null) {
                            singleImageCapture.launch(uri)
                        }
                    } catch (e: java.lang.Exception) {
                        Log.e(
                            "TAG_test",
                            "CommunityUserProfileScreen multiplePermissionStateForCamera: ${e.message}"
                        )
                        Toast.makeText(context, "Unable to open the camera", Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                // Below API 33 all three permissions in listCamera must be granted before capture
                // starts.
                if (ContextCompat.checkSelfPermission(
                        context,
                        android.Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(
                        context,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(
                        context,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // Same temp-file, path and launch steps as the API 33 branch.
                    try {
                        val image = File.createTempFile(
                            UUID.randomUUID().toString(),
                            ".jpg",
                            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                        )

                        photoPath = image.absolutePath
                        val uri = FileProvider.getUriForFile(
                            context,
                            context.packageName + ".fileprovider",
                            image
                        )

                        if (uri != null) {
                            singleImageCapture.launch(uri)
                        }
                    } catch (e: java.lang.Exception) {
                        Log.e(
                            "TAG_test",
                            "CommunityUserProfileScreen multiplePermissionStateForCamera else: ${e.message}"
                        )
                        Toast.makeText(context, "Unable to open the camera", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    )

    // After the gallery permission request, the picker opens only if the re-checked permissions
    // are all granted; otherwise the callback does nothing.
    val multiplePermissionStateForPhoto = rememberMultiplePermissionsState(
        permissions = listPhoto,
        onPermissionsResult = {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(
                        context,
                        android.Manifest.permission.READ_MEDIA_IMAGES
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    singlePhotoPickerLauncher.launch(
                        PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                    )
                }
            } else {
                // Below API 33 both storage permissions must be granted for the picker to open.
                if (ContextCompat.checkSelfPermission(
                        context,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(
                        context,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    singlePhotoPickerLauncher.launch(
                        PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                    )
                }
            }
        }
    )
    // Both chooser actions do nothing while isConnected(context) is false. The dialog itself
    // closes only through onDismiss.
    if (selectImageDialog) {
        SelectImage(onDismiss = { selectImageDialog = false },
            onCamera = {
                if (isConnected(context)) {
                    // On API 33 and up, capture starts at once when CAMERA and READ_MEDIA_IMAGES
                    // are already granted. Otherwise the request or settings path below is taken.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (ContextCompat.checkSelfPermission(
                                context,
                                android.Manifest.permission.CAMERA
                            ) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(
                                context,
                                android.Manifest.permission.READ_MEDIA_IMAGES
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            // Same temp-file, path and launch steps as the permission callback,
                            // for the already-granted case.
                            try {
                                val image = File.createTempFile(
                                    UUID.randomUUID().toString(),
                                    ".jpg",
                                    context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                                )

                                photoPath = image.absolutePath
                                val uri = FileProvider.getUriForFile(
                                    context,
                                    context.packageName + ".fileprovider",
                                    image
                                )

                                if (uri != null) {
                                    singleImageCapture.launch(uri)
                                }
                            } catch (e: java.lang.Exception) {
                                Log.e(
                                    "TAG_test",
                                    "CommunityUserProfileScreen onCameraClick: ${e.message}"
                                )
                                Toast.makeText(context, "Unable to open the camera", Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            // When a rationale would be shown, the app settings page is opened instead
                            if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    context as Activity,
                                    android.Manifest.permission.CAMERA
                                )
                            ) {
                                context.startActivity(
                                    Intent(
                                        ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:${context.packageName}")
                                    )
                                )
                            } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    context as Activity,
                                    Manifest.permission.READ_MEDIA_IMAGES
                                )
                            ) {
                                context.startActivity(
                                    Intent(
                                        ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:${context.packageName}")
                                    )
                                )
                            } else {
                                // Reached when no rationale is due for either permission,
                                // typically on the first ask. The result callback above then
                                // continues into capture.
                                multiplePermissionStateForCamera.launchMultiplePermissionRequest()
                            }
                        }
                    } else {
                        // Below API 33 the direct capture path needs CAMERA and both storage
                        // permissions.
                        if (ContextCompat.checkSelfPermission(
                                context,
                                android.Manifest.permission.CAMERA
                            ) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(
                                context,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            ) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(
                                context,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            // Same temp-file, path and launch steps as the other capture starts.
                            try {
                                val image = File.createTempFile(
                                    UUID.randomUUID().toString(),
                                    ".jpg",
                                    context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                                )

                                photoPath = image.absolutePath
                                val uri = FileProvider.getUriForFile(
                                    context,
                                    context.packageName + ".fileprovider",
                                    image
                                )

                                if (uri != null) {
                                    singleImageCapture.launch(uri)
                                }
                            } catch (e: java.lang.Exception) {
                                Log.e(
                                    "TAG_test",
                                    "CommunityUserProfileScreen onCameraClick else: ${e.message}"
                                )
                                Toast.makeText(context, "Unable to open the camera", Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            // The permissions are checked in order (CAMERA, read storage, write
                            // storage). The first one for which a rationale is due sends the user
                            // to this app's system settings page.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    context as Activity,
                                    android.Manifest.permission.CAMERA
                                )
                            ) {
                                context.startActivity(
                                    Intent(
                                        ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:${context.packageName}")
                                    )
                                )
                            } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    context as Activity,
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                                )
                            ) {
                                context.startActivity(
                                    Intent(
                                        ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:${context.packageName}")
                                    )
                                )
                            } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    context as Activity,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                )
                            ) {
                                context.startActivity(
                                    Intent(
                                        ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:${context.packageName}")
                                    )
                                )
                            } else {
                                // With no rationale due for any of the three, the camera
                                // permission request runs and its callback handles the capture.
                                multiplePermissionStateForCamera.launchMultiplePermissionRequest()
                            }
                        }
                    }
                }
            },
            onGallery = {
                if (isConnected(context)) {
                    // The gallery flow mirrors the camera flow: pick at once if already granted,
                    // otherwise go to settings when a rationale is due, otherwise request.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (ContextCompat.checkSelfPermission(
                                context,
                                android.Manifest.permission.READ_MEDIA_IMAGES
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            singlePhotoPickerLauncher.launch(
                                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                            )
                        } else {
                            // The app settings page is opened through
                            // ACTION_APPLICATION_DETAILS_SETTINGS with a package: uri built from
                            // this app's package name.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    context as Activity,
                                    Manifest.permission.READ_MEDIA_IMAGES
                                )
                            ) {
                                context.startActivity(
                                    Intent(
                                        ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:${context.packageName}")
                                    )
                                )
                            } else {
                                // The result of this request is handled by
                                // multiplePermissionStateForPhoto's callback, which opens the
                                // picker on grant.
                                multiplePermissionStateForPhoto.launchMultiplePermissionRequest()
                            }
                        }
                    } else {
                        // Below API 33, both storage permissions must already be granted for the
                        // picker to open directly.
                        if (ContextCompat.checkSelfPermission(
                                context,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            ) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(
                                context,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            singlePhotoPickerLauncher.launch(
                                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                            )
                        } else {
                            // READ_EXTERNAL_STORAGE is checked for a rationale before
                            // WRITE_EXTERNAL_STORAGE; either one being due opens the settings
                            // page.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    context as Activity,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                )
                            ) {
                                context.startActivity(
                                    Intent(
                                        ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:${context.packageName}")
                                    )
                                )
                            } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    context as Activity,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                )
                            ) {
                                context.startActivity(
                                    Intent(
                                        ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:${context.packageName}")
                                    )
                                )
                            } else {
                                // Neither storage permission needs a rationale, so the permission
                                // request is launched.
                                multiplePermissionStateForPhoto.launchMultiplePermissionRequest()
                            }
                        }
                    }
                }
            })
    }
    // Collected on every composition. A null value takes no branch and leaves the loader as it is.
    val resource =
        communityViewModel.resultUserProfile.collectAsState().value

    resource?.let {
        when (it) {
            is Resource.Failure -> {
                // A failure only hides the loader; the user gets no message from this screen.
                Log.d("userProfileImageTAG", "Fail: ")
                loaderDialog = false
            }

            is Resource.Loading -> {}

            is Resource.Success -> {
                Log.d("userProfileImageTAG", "Success: ")
                // On success the view model's userProfileResult is set to null and the loader is
                // hidden.
                communityViewModel.userProfileResult.value = null
                loaderDialog = false
            }
        }
    }

    // The empty-state animation is loaded from a raw resource and remembered, so it is parsed once
    // per composition of this screen.
    val result =
        rememberLottieComposition(
            LottieCompositionSpec.RawRes(R.raw.empty_post)
        )
    
    // Keyed on Unit, so the effect runs once each time the screen enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) {
        // The first page is fetched only when the profile list is empty, so returning to the
        // screen keeps posts already loaded. toList() checks a snapshot copy of the list.
        if (communityViewModel.postListProfile.toList().isEmpty()) {
            communityViewModel.getPostForProfile(communityViewModel)
        }

        // Only "Edit" and "Create" show a toast; any other tag value does nothing. The tag is
        // cleared after the 2000 ms wait. If the screen leaves composition within that wait, the
        // effect is cancelled before the clear, and the tag is still set next time.
        when (communityViewModel.createEditToastTag.value) {
            "Edit" -> {
                toastMessage = context.resources.getString(R.string.your_post_edited_successfully)
                communityToastDialog = true
                delay(2000)
                communityViewModel.createEditToastTag.value = ""
                communityToastDialog = false
            }

            "Create" -> {
                toastMessage = context.resources.getString(R.string.your_post_created_successfully)
                communityToastDialog = true
                delay(2000)
                communityViewModel.createEditToastTag.value = ""
                communityToastDialog = false
            }
        }
    }

    // systemBarsPadding keeps the content clear of the status and navigation bars over the
    // C_F4F3F4 background.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(C_F4F3F4)
            .systemBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
        ) {
            // Set to false on the first tap, so later taps on this icon are ignored while this
            // composition lasts and navBack runs once.
            var backButtonEnable by remember { mutableStateOf(true) }

            Icon(
                painter = painterResource(R.drawable.ic_back), contentDescription = "",
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .size(25.dp)
                    .clickNoAnim(backButtonEnable) {
                        backButtonEnable = false
                        navBack(navController)
                    }
                    .align(Alignment.CenterStart),
                tint = Color.Black
            )

            Text(
                text = "Profile", modifier = Modifier.align(Alignment.Center),
                color = Color.Black, fontSize = 17.sp, fontFamily = Fonts.innerSemiBold
            )
        }

        Box(modifier = Modifier.fillMaxSize()) {
            // Uses the hoisted list state, so the scroll position belongs to whoever supplied
            // lazyListStateProfile.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = lazyListStateProfile,
                contentPadding = PaddingValues(vertical = 10.dp)
            ) {

                // The header is always the first row, whether or not there are posts.
                item {
                    ProfileHeader(
                        communityViewModel,
                        selectImageDialogState,
                        context,
                        setDialogProfileState,
                        colorStops,
                        maxLine,
                        lineCount,
                        seeMoreVisibility,
                        seeMoreLessState,
                        navController,
                        dialogProfileState
                    )
                }

                if (communityViewModel.postListProfile.isNotEmpty()) {
                    // Rows are keyed by post_id through ProfilePostKey, so each post_id must be
                    // unique within postListProfile; LazyColumn rejects duplicate keys. The count
                    // comes from a snapshot copy of the list taken at composition.
                    items(
                        count = communityViewModel.postListProfile.toList().size,
                        key = ProfilePostKey(communityViewModel)
                    ) {
                        // PostItem also drives pagination when it composes the last row.
                        PostItem(
                            index = it,
                            communityViewModel,
                            navController,
                            context,
                            communityPostState, dialogProfileState
                        )
                    }
                } else {
                    item {
                        // Shown instead of the post rows while postListProfile is empty.
                        EmptyPostContent(result)
                    }
                }
            }
        }
    }
}

/** Keys my post rows by post id. */
fun ProfilePostKey(communityViewModel: CommunityViewModel): (Int) -> Any = { communityViewModel.postListProfile[it].post_id }

/**
 * One of my posts, with the feed's post actions. Showing the last one asks for the next page from
 * the stored cursor.
 */
@Composable
fun PostItem(
    index: Int,
    communityViewModel: CommunityViewModel,
    navController: NavHostController,
    context: Context,
    communityPostState: MutableState<CommunityPost>,
    dialogProfileState: MutableState<Boolean>
) {
    // Each row renders from the shared profile list by index with its own remembered coroutine
    // scope. The "Profile" tag and the shared post state are passed through to CommunityPostItem.
    CommunityPostItem(communityViewModel.postListProfile, index, context, communityViewModel, navController,
        rememberCoroutineScope(), communityPostState, "Profile")
    // Runs inside composition, not in an effect. With 10 loaded posts and a stored cursor,
    // composing index 9 requests the page after that cursor. An empty cursor blocks any request.
    if (index == communityViewModel.postListProfile.lastIndex && communityViewModel.lastVisiblePostProfile.value.isNotEmpty()) {
        communityViewModel.getPostWithPaginationProfile(communityViewModel.lastVisiblePostProfile.value, communityViewModel)
        // Cleared so a recomposed last item does not ask for the same page again.
        communityViewModel.lastVisiblePostProfile.value = ""
    }
}
