/*
 * Lets the user write a community post or edit an existing one, with an optional single image from
 * the camera or the gallery. The draft lives in CommunityViewModel (postText, postType,
 * singleImageBitmap, singleImageUrl, postIdForEditText), so local state starts from it and each
 * change is written back to it. Adding a photo goes from the SelectImage dialog through a
 * per-API-level permission check to TakePicture or PickVisualMedia. The bitmap is decoded,
 * rotated, stored and sets postType to "s_image". Submitting calls createPost or addImagePost;
 * resultPost then hides the loader on failure, or resets the draft with backStack and pops on
 * success.
 */
package com.rennerel.plantid.ui.screens

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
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
import androidx.compose.material.Card
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.TextField
import androidx.compose.material.Text
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.rennerel.plantid.dialog.Loader
import com.rennerel.plantid.R
import com.rennerel.plantid.dialog.community.SelectImage
import com.rennerel.plantid.ui.theme.C_3A3A3A
import com.rennerel.plantid.ui.theme.C_3C3C3C
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.ui.theme.C_7E7E7E
import com.rennerel.plantid.ui.theme.C_F4F3F4
import com.rennerel.plantid.ui.theme.C_ThemeColor
import com.rennerel.plantid.utils.DataStorePreferenceHelper
import com.rennerel.plantid.utils.DateUtil
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.Resource
import com.rennerel.plantid.utils.Util
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.utils.isConnected
import com.rennerel.plantid.viewmodel.CommunityViewModel
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.UUID
import kotlinx.coroutines.launch

/**
 * When from equals "Edit", the screen switches its title, its action label and its submit path to
 * edit mode; any other value creates a new post. No post data arrives as parameters. The edit path
 * sends whatever communityViewModel holds in postIdForEditText, postType and singleImageUrl, so
 * those fields decide which post is changed and how.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun CommunityCreatePost(
    navController: NavHostController,
    communityViewModel: CommunityViewModel,
    from: String,
    dataStoreViewModel: DataStoreViewModel
) {
    val context = LocalContext.current
    // Used only to launch the view model resets from the Cancel tap and the system back handler.
    val scope = rememberCoroutineScope()

    //DataStore
    val communityCountForPost = dataStoreViewModel.readInt(DataStorePreferenceHelper.communityPostCount).collectAsStateWithLifecycle(initialValue = 0)

    //Single picture
    var capturedImageUri by rememberSaveable {
        // Holds the absolute file path of the pending camera photo, not a content URI.
        // rememberSaveable keeps it across activity recreation while the camera app is in front,
        // so the TakePicture callback can still find the file to decode.
        mutableStateOf("")
    }

    // True from the moment a valid post is submitted until resultPost reports Failure or the
    // Success effect runs.
    var loaderDialog by remember {
        mutableStateOf(false)
    }
    // Shows the SelectImage dialog; on this screen only its onDismiss callback sets the flag back
    // to false.
    var selectImageDialog by remember {
        mutableStateOf(false)
    }

    // Seeded from the view model, so a draft image already stored there (for example after leaving
    // with Cancel, which does not clear it) shows again in the preview on re-entry.
    var selectedImageBitmap by remember {
        mutableStateOf(communityViewModel.singleImageBitmap.value)
    }

    // The empty onDismissRequest means back presses and outside taps do not close the loader. Only
    // a success or failure result clears loaderDialog.
    if (loaderDialog) {
        Dialog(onDismissRequest = {
        }) {
            Loader()
        }
    }

    // Picks one image from the system photo picker. The result is a nullable Uri that is null when
    // the user backs out without choosing.
    val multipleImagePickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.PickVisualMedia()
    ) {
        // A cancelled pick leaves the current bitmap, the view model and postType untouched.
        if (it != null) {

            // Decodes the full image through the content resolver straight from the picker's Uri;
            // no storage path is involved.
            selectedImageBitmap =
                MediaStore.Images.Media.getBitmap(
                    context.contentResolver,
                    it
                )

            if (selectedImageBitmap != null) {
                val util = Util()
                // Util.rotateImageForGallery takes the context and Uri and returns a nullable
                // bitmap; a null result keeps the unrotated decode rather than dropping the image.
                val rotatedBitmap = util.rotateImageForGallery(
                    context,
                    it,
                    selectedImageBitmap!!
                )
                if (rotatedBitmap != null) {
                    selectedImageBitmap = rotatedBitmap
                }
            }
            // Writing to the view model is what makes the image part of the draft: postValidation
            // and the submit branch read postType and singleImageBitmap from there, not from the
            // local state.
            communityViewModel.singleImageBitmap.value = selectedImageBitmap
            communityViewModel.postType.value = "s_image"
        }
    }

    // TakePicture writes the photo into the file behind the Uri given to launch and reports only a
    // Boolean, so the bitmap must be read back from the path saved in capturedImageUri.
    val captureImage =
        rememberLauncherForActivityResult(
            ActivityResultContracts.TakePicture()
        ) { success ->

            Log.d("captureImageTAG", "CommunityCreatePost: $success $capturedImageUri")

            if (success) {

                // The path is set just before every launch; an empty path means no file was
                // prepared, so nothing is decoded.
                if (capturedImageUri.isNotEmpty()) {
                    try {

                        // decodeFile returns null for an unreadable or empty file; whatever it
                        // yields, null included, is still written to the view model below and
                        // switches postType.
                        selectedImageBitmap =
                            BitmapFactory.decodeFile(capturedImageUri)
                        Log.d("captureImageTAG", "CommunityCreatePost: ${selectedImageBitmap.toString()}")

                        if (selectedImageBitmap != null) {

                            val util = Util()

                            // The camera variant is given the file path instead of a Uri. As with
                            // the gallery, a null return keeps the original bitmap.
                            val rotatedBitmap = util.rotateImageForCamera(
                                capturedImageUri,
                                selectedImageBitmap!!
                            )
                            Log.d("captureImageTAG", "CommunityUserProfileScreen: $rotatedBitmap")
                            if (rotatedBitmap != null) {
                                selectedImageBitmap = rotatedBitmap
                            }
                        }

                        communityViewModel.singleImageBitmap.value =
                            selectedImageBitmap
                        communityViewModel.postType.value =
                            "s_image"
                    }catch (e: Throwable){
                        // Catching Throwable also covers Errors such as OutOfMemoryError from
                        // decoding a large photo, so a failed load shows a toast instead of ending
                        // the app.
                        Toast.makeText(context, "Failed to load the picture", Toast.LENGTH_SHORT).show()
                    }

                }

            } else {
                // The camera reported no saved image, for example when the user backed out of it.
                // The draft is left as it was.
                Toast.makeText(
                    context,
                    "Failed to save a picture",
                    Toast.LENGTH_SHORT
                ).show()
            }

        }

    // The camera flow asks for CAMERA plus image read access. From API 33 (TIRAMISU) that is
    // READ_MEDIA_IMAGES; below it, both external storage permissions. This list feeds the request
    // in multiplePermissionStateOC.
    val cameraPermission = when {
        // >= 13
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
            listOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES
            )
        // <= 12
        else -> listOf(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    // The request started from onCamera when permissions are missing. When the user answers, the
    // callback re-checks the permissions and opens the camera directly, so a grant needs no second
    // tap on the camera option.
    val multiplePermissionStateOC = rememberMultiplePermissionsState(
        permissions = cameraPermission,
        onPermissionsResult = {

            when {

                // >= 13
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {

                    // The local cameraPermission shadows the outer list. Each permission is
                    // re-checked with ContextCompat instead of reading the callback's result map;
                    // if any is still denied, nothing happens.
                    val cameraPermission = ContextCompat.checkSelfPermission(
                        context, Manifest.permission.CAMERA
                    )
                    val imagePermission = ContextCompat.checkSelfPermission(
                        context, Manifest.permission.READ_MEDIA_IMAGES
                    )

                    if (cameraPermission == PackageManager.PERMISSION_GRANTED &&
                        imagePermission == PackageManager.PERMISSION_GRANTED
                    ) {
                        try {
                            // A unique UUID name in the app's own external Pictures directory
                            // gives each capture a fresh empty file. getExternalFilesDir can
                            // return null when that storage is unavailable, and then
                            // createTempFile uses the default temp directory.
                            val photoFile: File = File.createTempFile(
                                UUID.randomUUID().toString(),
                                ".jpg",
                                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                            )
                            // Stored before the launch because the TakePicture callback decodes
                            // from this path, and the saveable state lets it survive recreation.
                            capturedImageUri = photoFile.absolutePath

                            // The authority is the package name plus ".fileprovider", which has to
                            // match a FileProvider declared in the manifest; otherwise
                            // getUriForFile throws and the catch below shows a toast.
                            val uri = FileProvider.getUriForFile(
                                context,
                                context.packageName + ".fileprovider", photoFile
                            )
                            if (uri != null) {
                                captureImage.launch(uri)
                            }
                        } catch (e: Exception) {
                            // Covers a failed temp file creation and an unmatched FileProvider
                            // path alike.
                            Toast.makeText(context, "Unable to open the camera", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                // <= 12
                else -> {
                    // Below API 33 all three permissions (camera, read and write storage) must be
                    // granted before the camera opens.
                    val cameraPermission =
                        ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.CAMERA
                        )

                    val readStoragePermission = ContextCompat.checkSelfPermission(
                        context, Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    val writeStoragePermission = ContextCompat.checkSelfPermission(
                        context, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    if (cameraPermission == PackageManager.PERMISSION_GRANTED &&
                        readStoragePermission == PackageManager.PERMISSION_GRANTED &&
                        writeStoragePermission == PackageManager.PERMISSION_GRANTED
                    ) {
                        try {
                            val photoFile: File = File.createTempFile(
                                UUID.randomUUID().toString(),
                                ".jpg",
                                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                            )
                            capturedImageUri = photoFile.absolutePath

                            val uri =
                                FileProvider.getUriForFile(
                                    context,
                                    context.packageName + ".fileprovider",
                                    photoFile
                                )
                            if (uri != null) {
                                captureImage.launch(uri)
                            }
                        } catch (e: Exception) {
                            Toast.makeText(context, "Unable to open the camera", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    )

    // The gallery needs READ_MEDIA_IMAGES from API 33, and both external storage permissions below
    // it.
    val photoPermission = when {

        // >= 13
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
            listOf(
                Manifest.permission.READ_MEDIA_IMAGES
            )
        // <= 12
        else -> listOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    // The request started from onGallery. On a grant it opens the photo picker at once, limited to
    // images by ImageOnly; a denial leaves the screen unchanged.
    val multiplePermissionStateOP = rememberMultiplePermissionsState(
        permissions = photoPermission,
        onPermissionsResult = {

            when {
                // >= 13
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                    val permission = ContextCompat.checkSelfPermission(
                        context, Manifest.permission.READ_MEDIA_IMAGES
                    )

                    // The picker opens only when the permission is confirmed granted at callback
                    // time.
                    if (permission == PackageManager.PERMISSION_GRANTED) {
                        multipleImagePickerLauncher.launch(
                            PickVisualMediaRequest(
                                ActivityResultContracts.PickVisualMedia.ImageOnly
                            )
                        )
                    }
                }

                // <= 12
                else -> {
                    val readStoragePermission = ContextCompat.checkSelfPermission(
                        context, Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    val writeStoragePermission = ContextCompat.checkSelfPermission(
                        context, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )

                    if (readStoragePermission == PackageManager.PERMISSION_GRANTED && writeStoragePermission == PackageManager.PERMISSION_GRANTED) {
                        multipleImagePickerLauncher.launch(
                            PickVisualMediaRequest(
                                ActivityResultContracts.PickVisualMedia.ImageOnly
                            )
                        )
                    }
                }
            }

        }
    )

    if (selectImageDialog) {

        // Each callback first checks the permissions directly. Granted: start the action.
        // Otherwise: if a rationale is due for any needed permission, open this app's system
        // settings page; else run the permission request state, whose callback finishes the
        // action.
        SelectImage(onDismiss = {
            selectImageDialog = false
        }, onCamera = {
            when {
                // >= 13
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                    val cameraPermission = ContextCompat.checkSelfPermission(
                        context, Manifest.permission.CAMERA
                    )
                    val imagePermission = ContextCompat.checkSelfPermission(
                        context, Manifest.permission.READ_MEDIA_IMAGES
                    )

                    // Both permissions already granted: the camera launches without any dialog.
                    if (cameraPermission == PackageManager.PERMISSION_GRANTED &&
                        imagePermission == PackageManager.PERMISSION_GRANTED
                    ) {
                        try {
                            val photoFile: File = File.createTempFile(
                                UUID.randomUUID().toString(),
                                ".jpg",
                                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                            )
                            capturedImageUri = photoFile.absolutePath

                            val uri =
                                FileProvider.getUriForFile(
                                    context,
                                    context.packageName + ".fileprovider",
                                    photoFile
                                )
                            if (uri != null) {
                                captureImage.launch(uri)
                            }

                        } catch (e: Exception) {
                            Toast.makeText(context, "Unable to open the camera", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        // shouldShowRequestPermissionRationale is true after the user has denied a
                        // permission once. In that case the code sends the user to app settings
                        // instead of asking again; only a first-time request goes through the
                        // launcher.
                        when {
                            // The cast requires LocalContext to be an Activity here; with any
                            // other Context it throws ClassCastException.
                            ActivityCompat.shouldShowRequestPermissionRationale(
                                context as Activity,
                                Manifest.permission.CAMERA
                            ) -> {
                                val appSettingsIntent = Intent(
                                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:${context.packageName}")
                                )
                                context.startActivity(appSettingsIntent)
                            }

                            ActivityCompat.shouldShowRequestPermissionRationale(
                                context as Activity,
                                Manifest.permission.READ_MEDIA_IMAGES
                            ) -> {
                                val appSettingsIntent = Intent(
                                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:${context.packageName}")
                                )
                                context.startActivity(appSettingsIntent)
                            }

                            else -> {
                                // First-time request: multiplePermissionStateOC's callback opens
                                // the camera if everything ends up granted.
                                multiplePermissionStateOC.launchMultiplePermissionRequest()
                            }
                        }
                    }

                }

                // <= 12
                else -> {
                    // Same flow below API 33, but three permissions must all be granted.
                    val cameraPermission =
                        ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.CAMERA
                        )

                    val readStoragePermission = ContextCompat.checkSelfPermission(
                        context, Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    val writeStoragePermission = ContextCompat.checkSelfPermission(
                        context, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )

                    if (cameraPermission == PackageManager.PERMISSION_GRANTED && readStoragePermission == PackageManager.PERMISSION_GRANTED && writeStoragePermission == PackageManager.PERMISSION_GRANTED) {
                        try {
                            val photoFile: File = File.createTempFile(
                                UUID.randomUUID().toString(),
                                ".jpg",
                                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                            )
                            capturedImageUri = photoFile.absolutePath

                            val uri =
                                FileProvider.getUriForFile(
                                    context,
                                    context.packageName + ".fileprovider",
                                    photoFile
                                )
                            if (uri != null) {
                                captureImage.launch(uri)
                            }

                        } catch (e: Exception) {
                            Toast.makeText(context, "Unable to open the camera", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        // The checks run in order camera, read, write; the first one needing a
                        // rationale opens settings, and only when none does is the request
                        // launched.
                        when {
                            ActivityCompat.shouldShowRequestPermissionRationale(
                                context as Activity,
                                Manifest.permission.CAMERA
                            ) -> {
                                val appSettingsIntent = Intent(
                                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:${context.packageName}")
                                )
                                context.startActivity(appSettingsIntent)
                            }

                            ActivityCompat.shouldShowRequestPermissionRationale(
                                context as Activity,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            ) -> {
                                val appSettingsIntent = Intent(
                                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:${context.packageName}")
                                )
                                context.startActivity(appSettingsIntent)
                            }

                            ActivityCompat.shouldShowRequestPermissionRationale(
                                context as Activity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ) -> {
                                val appSettingsIntent = Intent(
                                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:${context.packageName}")
                                )
                                context.startActivity(appSettingsIntent)
                            }

                            else -> {
                                multiplePermissionStateOC.launchMultiplePermissionRequest()
                            }
                        }
                    }
                }
            }
        }, onGallery = {
            when {
                // >= 13
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                    // On API 33+ the gallery needs only READ_MEDIA_IMAGES.
                    val permission = ContextCompat.checkSelfPermission(
                        context, Manifest.permission.READ_MEDIA_IMAGES
                    )

                    if (permission == PackageManager.PERMISSION_GRANTED) {
                        multipleImagePickerLauncher.launch(
                            PickVisualMediaRequest(
                                ActivityResultContracts.PickVisualMedia.ImageOnly
                            )
                        )
                    } else {

                        when {

                            ActivityCompat.shouldShowRequestPermissionRationale(
                                context as Activity,
                                Manifest.permission.READ_MEDIA_IMAGES
                            ) -> {
                                val appSettingsIntent = Intent(
                                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:${context.packageName}")
                                )
                                context.startActivity(appSettingsIntent)
                            }

                            else -> {
                                // On a grant, multiplePermissionStateOP's callback opens the
                                // picker.
                                multiplePermissionStateOP.launchMultiplePermissionRequest()
                            }
                        }
                    }
                }

                // <= 12
                else -> {
                    // Below API 33, both storage permissions must be granted before the picker
                    // opens.
                    val readStoragePermission = ContextCompat.checkSelfPermission(
                        context, Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    val writeStoragePermission = ContextCompat.checkSelfPermission(
                        context, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )

                    if (readStoragePermission == PackageManager.PERMISSION_GRANTED && writeStoragePermission == PackageManager.PERMISSION_GRANTED) {
                        multipleImagePickerLauncher.launch(
                            PickVisualMediaRequest(
                                ActivityResultContracts.PickVisualMedia.ImageOnly
                            )
                        )
                    } else {

                        when {

                            ActivityCompat.shouldShowRequestPermissionRationale(
                                context as Activity,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            ) -> {
                                val appSettingsIntent = Intent(
                                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:${context.packageName}")
                                )
                                context.startActivity(appSettingsIntent)
                            }

                            ActivityCompat.shouldShowRequestPermissionRationale(
                                context as Activity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ) -> {
                                val appSettingsIntent = Intent(
                                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:${context.packageName}")
                                )
                                context.startActivity(appSettingsIntent)
                            }

                            else -> {
                                multiplePermissionStateOP.launchMultiplePermissionRequest()
                            }
                        }
                    }
                }
            }
        })
    }

    // Seeded from the view model's draft text, so editing or returning to an unfinished draft
    // shows the saved text.
    var typedText by remember { mutableStateOf(communityViewModel.postText.value) }

    val scrollState = rememberScrollState()

    var postValidate by remember { mutableStateOf(false) }
    // Recomputed on every recomposition from the view model's postType and the trimmed text, so it
    // tracks both typing and image selection. It drives the Post label's colour, its font and
    // whether a tap submits.
    postValidate = postValidation(
        communityViewModel.postType.value == "s_image",
        typedText.trim()
    )

    // resultPost is collected as state; each new Resource instance posted there recomposes this
    // screen.
    val postResults by communityViewModel.resultPost.collectAsState()

    // Handled during composition; the toast and the navigation run once per result.
    postResults?.let {
        when (it) {
            is Resource.Failure -> {
                // A failure is only logged here; the LaunchedEffect on postResults below resets
                // the loader and the click lock.
                Log.d("c", "Failure: ${it.exception.message}")
            }

            is Resource.Loading -> {
                // Keyed on the Loading instance, so one toast shows per Loading value, not per
                // recomposition.
                LaunchedEffect(it) {
                    Toast.makeText(context, "Loading......", Toast.LENGTH_LONG).show()
                }
            }

            is Resource.Success -> {
                LaunchedEffect(it) {
                    // The effect also checks postResult, a separate view model field from
                    // resultPost, and only leaves the screen when it is non-null.
                    if (communityViewModel.postResult.value != null) {

                        // backStack runs before popBackStack so the shared draft is cleared before
                        // the previous screen resumes. It does not touch createEditToastTag, so
                        // the tag set next survives for the previous screen to read.
                        backStack(communityViewModel)

                        if (from == "Edit") {
                            communityViewModel.createEditToastTag.value = "Edit"
                        } else {
                            communityViewModel.createEditToastTag.value = "Create"
                        }
                        // Cleared just before leaving.
                        loaderDialog = false
                        navController.popBackStack()
                    }
                }
            }
        }
    }

    // Lock against double submission, reset only by the Failure effect below.
    var isClicked by remember {
        mutableStateOf(false)
    }

    // Keyed on postResults, so it runs once per new result. On Failure it hides the loader and
    // unlocks the action so the user can retry.
    LaunchedEffect(postResults) {
        if (postResults is Resource.Failure) {
            loaderDialog = false
            isClicked = false
        }
    }

    // Runs once when the screen enters composition. The profile is fetched only when the stored
    // user_name is empty, for example on the first visit.
    LaunchedEffect(Unit) {

        if (communityViewModel.communityUserProfile.value.user_name.isEmpty()) {
            communityViewModel.getCommunityUserProfile(communityViewModel)
        }
    }

    // Root column: header row, a weighted scrolling card for author, text and preview, then the
    // fixed bottom bar for adding a photo.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .clip(
                RoundedCornerShape(
                    topStart = 20.dp,
                    topEnd = 20.dp
                )
            )
            .background(C_F4F3F4)
            .systemBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 15.dp, top = 20.dp, end = 15.dp, bottom = 0.dp),
        ) {

            // Cancel clears only postResult. Text, image and postType stay in the view model and
            // come back on the next visit, unlike system back, which resets everything through
            // backStack.
            Text(
                text = stringResource(R.string.cancel),
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .clickNoAnim {
                        scope.launch {
                            communityViewModel.postResult.value = null
                        }
                        navController.popBackStack()
                    },
                color = C_3A3A3A,
                fontSize = 14.sp,
                fontFamily = Fonts.innerRegular
            )

            // The title and the action label switch on from == "Edit"; any other value shows the
            // create strings.
            Text(
                text = if (from == "Edit") context.resources.getString(R.string.edit_post)
                else context.resources.getString(R.string.create_post),
                modifier = Modifier.align(Alignment.Center),
                color = C_3C3C3C,
                fontSize = 20.sp,
                fontFamily = Fonts.innerBold
            )

            // Green and bold when postValidate holds. A tap that fails any check does nothing and
            // shows no message.
            Text(
                text = if (from == "Edit") context.resources.getString(R.string.save)
                else context.resources.getString(R.string.post),
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .clickNoAnim {
                        // isClicked becomes true on the first accepted tap and is set back only
                        // when the post fails, so a pending post is submitted at most once.
                        // The checks run in order: not yet clicked, then connected, then valid.
                        if (!isClicked) {
                            // isConnected gates the request; offline taps are ignored and leave
                            // isClicked false.
                            if (isConnected(context)) {
                                if (postValidate) {
                                    // Marks in DataStore that at least one post was attempted. The
                                    // flow's initial value is 0 until DataStore emits, so an early
                                    // tap also writes 1.
                                    if (communityCountForPost.value < 1) {
                                        dataStoreViewModel.saveInt(
                                            DataStorePreferenceHelper.communityPostCount,
                                            1
                                        )
                                    }
                                    isClicked = true
                                    // Edit mode reuses the existing id from postIdForEditText
                                    // instead of generating one.
                                    if (from == "Edit") {
                                        loaderDialog = true
                                        // Only "text" and "s_image" start a request; "text" passes
                                        // an empty image URL to createPost.
                                        when (communityViewModel.postType.value) {
                                            "text" -> {
                                                communityViewModel.createPost(
                                                    communityViewModel.postIdForEditText.value,
                                                    "",
                                                    communityViewModel,
                                                    from
                                                )
                                            }

                                            "s_image" -> {
                                                // No new bitmap was chosen but the post already has
                                                // an image URL, so createPost resends that URL and
                                                // no image is uploaded. A new bitmap, or no URL at
                                                // all, goes through addImagePost.
                                                if (communityViewModel.singleImageBitmap.value == null && communityViewModel.singleImageUrl.value.isNotEmpty()) {
                                                    communityViewModel.createPost(
                                                        communityViewModel.postIdForEditText.value,
                                                        communityViewModel.singleImageUrl.value,
                                                        communityViewModel,
                                                        from
                                                    )

                                                } else {
                                                    communityViewModel.addImagePost(
                                                        communityViewModel.postIdForEditText.value,
                                                        communityViewModel,
                                                        from
                                                    )
                                                }
                                            }
                                        }
                                    } else {
                                        loaderDialog = true
                                        // New posts get a fresh id from createPostName; see that
                                        // function for its format.
                                        val postId = createPostName()
                                        when (communityViewModel.postType.value) {
                                            "text" -> {

                                                communityViewModel.createPost(
                                                    postId,
                                                    "",
                                                    communityViewModel,
                                                    from
                                                )
                                            }

                                            "s_image" -> {
                                                communityViewModel.addImagePost(
                                                    postId,
                                                    communityViewModel,
                                                    from
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    },
                color = if (postValidate) C_5CB734 else C_3A3A3A,
                fontSize = 15.sp,
                fontFamily = if (postValidate) Fonts.innerBold else Fonts.innerRegular,
            )
        }

        // weight(1f) gives the card all the height left between the header and the bottom bar;
        // verticalScroll lets long text plus the square preview scroll inside it.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = 17.dp, vertical = 11.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(Color.White)
                .verticalScroll(scrollState),
            elevation = 0.dp
        ) {

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 0.dp, top = 13.dp, end = 0.dp, bottom = 6.dp),
                verticalArrangement = Arrangement.Top
            ) {

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // Avatar fallbacks in order: the profile image URL through Coil with a
                    // placeholder, then a green circle with text from DateUtil.firstLater on the
                    // user name. With both empty, only the (empty) name text is shown.
                    if (communityViewModel.communityUserProfile.value.user_profile_image_url.isNotEmpty()) {

                        val painter = rememberAsyncImagePainter(
                            ImageRequest
                                .Builder(LocalContext.current)
                                .data(communityViewModel.communityUserProfile.value.user_profile_image_url)
                                .placeholder(R.drawable.ic_user_s)
                                .size(Size.ORIGINAL)
                                .build(),
                            contentScale = ContentScale.Crop
                        )
                        Image(
                            painter = painter,
                            contentDescription = "postUserProfile",
                            modifier = Modifier
                                .width(38.dp)
                                .height(38.dp)
                                .clip(CircleShape),
                            contentScale = ContentScale.Crop,
                        )

                    } else if (communityViewModel.communityUserProfile.value.user_name.isNotEmpty()) {
                        Box(
                            modifier = Modifier
                                .width(38.dp)
                                .height(38.dp)
                                .clip(CircleShape)
                                .background(C_5CB734),
                            contentAlignment = Alignment.Center

                        ) {
                            Text(
                                text = DateUtil.firstLater(communityViewModel.communityUserProfile.value.user_name),
                                color = Color.White,
                                fontSize = 20.sp,
                                fontFamily = Fonts.innerBold
                            )
                        }
                    }

                    // Shows user_name from the profile; it stays blank until
                    // getCommunityUserProfile fills it.
                    Text(
                        text = communityViewModel.communityUserProfile.value.user_name,
                        modifier = Modifier
                            .padding(14.dp),
                        color = C_3C3C3C,
                        fontSize = 14.sp,
                        fontFamily = Fonts.innerBold
                    )
                }

                // Each keystroke updates both the local state, which drives validation, and the
                // view model draft, which createPost and addImagePost read and which survives
                // leaving the screen.
                TextField(

                    value = typedText,
                    onValueChange = {
                        typedText = it
                        communityViewModel.postText.value = it
                    },
                    modifier = Modifier
                        .fillMaxWidth(),
                    textStyle = TextStyle(
                        color = C_3C3C3C,
                        fontSize = 15.sp,
                        fontFamily = Fonts.innerRegular,
                        textAlign = TextAlign.Start
                    ),
                    placeholder = {
                        Text(
                            text = "What's on your mind?",
                            fontSize = 15.sp,
                            fontFamily = Fonts.innerRegular
                        )
                    },
                    maxLines = 10,
                    colors = TextFieldDefaults.textFieldColors(
                        textColor = C_3C3C3C,
                        disabledTextColor = C_7E7E7E,
                        backgroundColor = Color.Transparent,
                        cursorColor = C_5CB734,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                        disabledIndicatorColor = Color.Transparent
                    )
                )

                // The preview area appears for any postType other than "text", that is once an
                // image is set or an edited post carries one.
                if (communityViewModel.postType.value != "text") {

                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1f)
                            .padding(horizontal = 10.dp, vertical = 8.dp)
                            .clip(RoundedCornerShape(16.dp)),
                        backgroundColor = Color.White,
                        elevation = 0.dp

                    ) {

                        // Image Preview
                        val previewBitmap = selectedImageBitmap
                        // The delegated state is copied into a local val so it can be smart-cast
                        // to non-null. A freshly chosen bitmap takes priority over the stored
                        // image URL.
                        if (previewBitmap != null) {

                            Image(
                                bitmap = previewBitmap.asImageBitmap(),
                                modifier = Modifier
                                    .fillMaxSize(),
                                contentDescription = null,
                                contentScale = ContentScale.Crop
                            )
                        } else if (from == "Edit" && communityViewModel.singleImageUrl.value.isNotEmpty() && communityViewModel.singleImageUrl.value != "null") {

                            // Edit mode without a new bitmap shows the existing image from
                            // singleImageUrl; an empty URL or the literal string "null" leaves the
                            // square blank.
                            val painter = rememberAsyncImagePainter(
                                ImageRequest
                                    .Builder(LocalContext.current)
                                    .data(communityViewModel.singleImageUrl.value)
                                    .size(Size.ORIGINAL)
                                    .build()
                            )

                            Image(
                                painter = painter,
                                contentDescription = "showImagePost",
                                modifier = Modifier
                                    .fillMaxSize(),
                                contentScale = ContentScale.Crop
                            )
                        }
                    }
                }
            }
        }

        // The single action tile fills the row; tapping it opens SelectImage, which leads into the
        // permission and launcher flows above.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 10.dp, end = 10.dp, bottom = 15.dp)
                .height(68.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {

            Column(
                modifier = Modifier
                    .clip(RoundedCornerShape(10.dp))
                    .padding(end = 1.dp)
                    .fillMaxHeight()
                    .weight(1f)
                    .background(C_ThemeColor.copy(alpha = 0.2f))
                    .clickNoAnim {
                        selectImageDialog = true
                    },
                verticalArrangement = Arrangement.SpaceEvenly,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                Icon(
                    painter = painterResource(id = R.drawable.ic_cam_c),
                    contentDescription = "createCamImage",
                    modifier = Modifier
                        .width(26.dp)
                        .height(26.dp),
                    tint = C_5CB734
                )

                Text(
                    text = stringResource(R.string.add_photo),
                    color = C_5CB734,
                    fontSize = 10.sp,
                    fontFamily = Fonts.innerBold
                )
            }
        }
    }


    //Android back
    BackHandler(true) {
        // System back resets the whole draft through backStack, then pops. BackHandler(true)
        // always consumes the back press on this screen.
        scope.launch {
            backStack(communityViewModel)
        }
        navController.popBackStack()
    }
}

/**
 * Resets every draft field this screen uses in the shared view model, so the next visit to the
 * screen starts as an empty text post with no edit id.
 */
fun backStack(communityViewModel: CommunityViewModel) {
    communityViewModel.postResult.value = null
    communityViewModel.postText.value = ""
    communityViewModel.postIdForEditText.value = ""
    communityViewModel.singleImageUrl.value = ""
    communityViewModel.singleImageBitmap.value = null
    // "text" is the default type: it hides the preview and makes postValidation depend on the text
    // alone.
    communityViewModel.postType.value = "text"
}

/**
 * "p", then the current time as day, month, year, hour, minute and second (14 digits, US locale
 * for Latin digits), then a random 1 to 1000. The suffix is not zero-padded, so ids are 16 to 19
 * characters long; nextInt returning 999 appends "1000". Two posts in the same second with the
 * same suffix would share an id.
 */
private fun createPostName() =
    "p" + SimpleDateFormat("ddMMyyyyHHmmss", Locale.US).format(Date()) + (Random().nextInt(1000) + 1)
/**
 * True when an image post is selected or the text is non-empty. The caller passes trimmed text, so
 * "   " with postType "text" gives false, while the same spaces with "s_image" give true.
 */
fun postValidation(
    imageView: Boolean,
    postText: String,
): Boolean {
    return if (imageView) {

        true
    } else if (postText.isNotEmpty()) {

        true
    } else {
        false
    }
}
