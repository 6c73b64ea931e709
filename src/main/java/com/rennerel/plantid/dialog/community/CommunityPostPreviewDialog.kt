/*
 * Shows a full-screen black dialog with the first image of a community post, a close icon, and
 * black system bars. Closing it by back press, outside tap or the icon calls the caller's dismiss
 * callback.
 */
package com.rennerel.plantid.dialog.community

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.google.accompanist.systemuicontroller.SystemUiController
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.rennerel.plantid.R
import com.rennerel.plantid.dataclass.community.CommunityPostPreview
import com.rennerel.plantid.utils.clickNoAnim

/**
 * previewItemList must not be empty, because first() throws NoSuchElementException on an empty
 * list. Only the first item's url is ever loaded.
 */
@Composable
fun CommunityPostPreviewDialog(
    dismiss: () -> Unit,
    previewItemList: List<CommunityPostPreview>,
    systemUiController: SystemUiController = rememberSystemUiController()
){
    // SideEffect runs after every successful composition, so the system bars are set to black with
    // light icons again on each recomposition.
    SideEffect {
        systemUiController.setSystemBarsColor(
            color = Color.Black,
            darkIcons = false
        )
    }
    // Turning off usePlatformDefaultWidth lets the dialog window span the whole screen width, so
    // the black Box behind it can fill the screen.
    Dialog(
        onDismissRequest = dismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        Box(
            modifier = Modifier
                .background(Color.Black)
                .fillMaxSize()
        ){
            // The icon sits in the top-end corner, and clickNoAnim calls dismiss without a ripple
            // effect.
            Icon(
                painter = painterResource(id = R.drawable.ic_close),
                contentDescription = "PreviewViewClose",
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 5.dp,end = 12.dp)
                    .size(32.dp)
                    .clickNoAnim {
                        dismiss()
                    },
                tint = Color.White
            )

            val context = LocalContext.current
            // The later crossfade(500) sets a 500 ms fade. The 50 dp vertical padding keeps the
            // image below the close icon, which ends at 5 + 32 = 37 dp from the top.
            Image(
                painter = rememberAsyncImagePainter(
                    model = ImageRequest.Builder(context)
                        .data(previewItemList.first().url)
                        .placeholder(R.drawable.empty_img)
                        .crossfade(true)
                        .crossfade(500)
                        .build(),
                    contentScale = ContentScale.Fit
                ),
                contentDescription = "PreviewImageOne",
                modifier = Modifier
                    .padding(vertical = 50.dp)
                    .fillMaxWidth()
                    .align(Alignment.Center),
                contentScale = ContentScale.Fit
            )
        }
    }
}
