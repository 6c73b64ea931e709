/*
 * Either starts a photo capture or first resolves camera and storage permissions, with the
 * required permission set chosen by API level. When every required permission is granted, it
 * creates a uniquely named .jpg in the app's external Pictures directory, stores its absolute path
 * in photoPath, and passes a FileProvider content Uri for that file to singleImageCapture. If a
 * rationale is due for any required permission, it opens this app's system settings page instead
 * of prompting; otherwise it asks for all permissions through multiplePermissionStateForCamera.
 * The outcome reaches the caller only through the launcher's callback, with photoPath naming the
 * file.
 */
package com.rennerel.plantid.dialog.community.profile.composableView

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.util.Log
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState
import java.io.File
import java.util.UUID

/**
 * function to request camera permission from user and take photo with camera. and save photo local path
 * */
@OptIn(ExperimentalPermissionsApi::class)
fun requestCameraPhoto(
    context: Activity,
    singleImageCapture: ManagedActivityResultLauncher<Uri, Boolean>,
    multiplePermissionStateForCamera: MultiplePermissionsState,
    photoPath: MutableState<String>
){

    // API 33 and up pairs CAMERA with READ_MEDIA_IMAGES; older levels pair it with
    // READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE instead.
    if (Build.VERSION.SDK_INT >= 33) {
        // Branches are tried in order, so the rationale checks run only when some permission is
        // missing; for example, CAMERA granted but READ_MEDIA_IMAGES denied with a rationale due
        // skips the CAMERA branch and reaches the media branch.
        when {
            ContextCompat.checkSelfPermission(
                context,
                android.Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
                    &&
                    ContextCompat.checkSelfPermission(
                        context,
                        android.Manifest.permission.READ_MEDIA_IMAGES
                    ) == PackageManager.PERMISSION_GRANTED -> {
                // capture photo
                try {
                    // The random UUID prefix gives each capture a new file, and createTempFile
                    // also adds its own random digits between prefix and suffix; an exception here
                    // lands in the catch below.
                    val tempFile = File.createTempFile(
                        UUID.randomUUID().toString(), /* prefix */
                        ".jpg", /* suffix */
                        context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES)  /* directory */
                    )
                    val photoPathFile = tempFile.absolutePath
                    // The path is set before launching, so it is already in place when the capture
                    // result comes back.
                    photoPath.value = photoPathFile

                    // The authority must match a FileProvider declared in the manifest for
                    // packageName + ".fileprovider"; a mismatch throws, and the catch logs it.
                    FileProvider.getUriForFile(
                        context,
                        context.packageName + ".fileprovider",
                        tempFile
                    )?.let {
                        singleImageCapture.launch(it)
                    }
                }catch (e: java.lang.Exception){
                    // Errors are only logged, so photoPath may already hold the new file's path
                    // even though no capture was started.
                    Log.e("TAG_test", "CommunityUserProfileScreen top: ${e.message}")
                }
            }
            // A true rationale flag means the user has denied before, so the app-details settings
            // screen for this package is opened rather than prompting again.
            ActivityCompat.shouldShowRequestPermissionRationale(context, android.Manifest.permission.CAMERA)->{
                context.startActivity(Intent(ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName)))
            }
            // Same settings redirect for the media permission; when no flag is set, the fallback
            // requests every permission in multiplePermissionStateForCamera in one go.
            ActivityCompat.shouldShowRequestPermissionRationale(context, android.Manifest.permission.READ_MEDIA_IMAGES)->{
                context.startActivity(Intent(ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName)))
            }
            else -> {
                // askPermissions
                multiplePermissionStateForCamera.launchMultiplePermissionRequest()
            }
        }
    } else {
        // Pre-33 path makes the same three-way decision, but capture needs CAMERA plus both legacy
        // storage permissions.
        when {
            ContextCompat.checkSelfPermission(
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
              -> {
                //capture photo
                try {
                    // File creation, path storage and launch are the same as in the API 33 branch;
                    // only the log text in the catch differs.
                    val tempFile = File.createTempFile(
                        UUID.randomUUID().toString(), /* prefix */
                        ".jpg", /* suffix */
                        context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES)  /* directory */
                    )
                    val photoPathFile = tempFile.absolutePath
                    photoPath.value = photoPathFile

                    FileProvider.getUriForFile(
                        context,
                        context.packageName + ".fileprovider",
                        tempFile
                    )?.let {
                        singleImageCapture.launch(it)
                    }
                }catch (e: java.lang.Exception){
                    Log.e("TAG_test", "CommunityUserProfileScreen top2: ${e.message}")
                }
            }
            ActivityCompat.shouldShowRequestPermissionRationale(context, android.Manifest.permission.CAMERA)->{
                context.startActivity(Intent(ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName)))
            }
            ActivityCompat.shouldShowRequestPermissionRationale(context, android.Manifest.permission.READ_EXTERNAL_STORAGE)->{
                context.startActivity(Intent(ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName)))
            }
            // A rationale on any of the three permissions sends the user to settings; otherwise
            // the combined request is launched.
            ActivityCompat.shouldShowRequestPermissionRationale(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)->{
                context.startActivity(Intent(ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName)))
            }
            else -> {
                // askPermissions
                multiplePermissionStateForCamera.launchMultiplePermissionRequest()
            }
        }
    }
}
