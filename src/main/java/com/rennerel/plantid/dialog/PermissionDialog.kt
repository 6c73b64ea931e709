/*
 * Shows a white rounded card asking the user to grant a permission, with its icon and title chosen
 * from the given Permission. The grant button opens the system app-details settings page for this
 * app and then calls onDismiss. The decline button only calls onDismiss. permissionIcon maps the
 * Permission to the drawable id that the Icon loads. The composable keeps no visibility state of
 * its own, so the caller must hide it from inside onDismiss.
 */
package com.rennerel.plantid.dialog

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rennerel.plantid.R
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.noElevation

@Composable
fun PermissionDialog(permission: Permission, onDismiss: () -> Unit) {

    // The context is read during composition because composition locals can't be read inside
    // onClick. The grant lambda captures it to get packageName and to start the settings activity.
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(13.dp)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(24.dp))

        // The drawable id comes from permissionIcon, so the three handled Permission values each
        // get their own icon.
        Icon(
            painter = painterResource(permission.permissionIcon()),
            contentDescription = "",
            modifier = Modifier
                .size(26.dp),
            tint = C_5CB734
        )

        Spacer(modifier = Modifier.height(8.dp))

        // The title joins permission.string with a fixed suffix; a string value of "Camera" would
        // give "Camera Permission Required".
        Text(
            text = "${permission.string} Permission Required",
            color = C_5CB734,
            fontSize = 15.sp,
            fontFamily = Fonts.innerSemiBold,
            lineHeight = 19.sp,
        )

        Spacer(modifier = Modifier.height(16.dp))

        Text(
            text = "Please grant permission to use\n" + "this feature.",
            modifier = Modifier
                .fillMaxWidth(),
            color = C_2A2A2A,
            fontSize = 13.sp,
            fontFamily = Fonts.innerMedium,
            textAlign = TextAlign.Center,
        )

        Spacer(modifier = Modifier.height(20.dp))

        // The grant button requests no runtime permission. It sends the user to the settings
        // screen, where they must change the permission themselves.
        Button(
            onClick = {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri: Uri = Uri.fromParts("package", context.packageName, null)
                intent.data = uri
                context.startActivity(intent)
                onDismiss()
            },
            modifier = Modifier
                .height(40.dp),
            elevation = ButtonDefaults.noElevation(),
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = C_5CB734,
                contentColor = Color.White
            ),
            contentPadding = PaddingValues(horizontal = 20.dp)
        ) {
            Text(
                text = "GRANT",
                fontSize = 13.sp,
                lineHeight = 15.sp,
                fontFamily = Fonts.innerSemiBold
            )
        }

        // Declining only runs onDismiss, with no settings intent and no permission request.
        TextButton(
            onClick = { onDismiss.invoke() },
            shape = CircleShape,
            content = {
                Text(
                    text = "NO, THANKS!",
                    fontSize = 13.sp,
                    lineHeight = 15.sp,
                    fontFamily = Fonts.innerSemiBold,
                    color = Color.Black
                )
            }
        )

        Spacer(modifier = Modifier.height(24.dp))
    }
}

/**
 * The receiver is checked against CAMERA, NOTIFICATION and LOCATION in turn, and the first match
 * returns its drawable id. Any other value falls through to 0, the null resource id.
 */
fun Permission.permissionIcon(): Int {
    return if (this == Permission.CAMERA) {
        R.drawable.ic_camera_permission
    } else if (this == Permission.NOTIFICATION) {
        R.drawable.ic_notifications
    } else if (this == Permission.LOCATION) {
        R.drawable.ic_location_on
    } else {
        0
    }
}
