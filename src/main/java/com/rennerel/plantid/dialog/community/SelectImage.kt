/*
 * Draws a modal chooser with two stacked rows on a rounded white card, the camera row first and
 * the gallery row second. Both rows are built by the private SelectImageRow, which takes the icon,
 * label, corner shape and click action. Each row's lambda calls its own action before onDismiss,
 * so the caller's handler has started before its visibility flag is cleared.
 */
package com.rennerel.plantid.dialog.community

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.rennerel.plantid.R
import com.rennerel.plantid.ui.theme.C_3E3E3E
import com.rennerel.plantid.ui.theme.C_F9F9F9
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim

/**
 * Lets the user pick where a picture comes from: the camera or the gallery. Either choice runs its
 * action and then onDismiss, which back and an outside tap also call.
 */
@Composable
fun SelectImage(onDismiss: () -> Unit, onCamera: () -> Unit, onGallery: () -> Unit) {
    Dialog(onDismissRequest = { onDismiss() }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        // The first padding is an outer 20dp margin applied before clip and background. The second
        // comes after background, so it puts 20dp of white above the first row and below the
        // second.
        Column(modifier = Modifier
            .padding(20.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(15.dp))
            .background(Color.White)
            .padding(vertical = 20.dp)) {
            // Only the outer corners are rounded: the top row's top corners and the bottom row's
            // bottom corners. The two grey rows therefore read as one rounded block.
            SelectImageRow(R.drawable.ic_cam_j, stringResource(R.string.use_camera), RoundedCornerShape(topStart = 15.dp, topEnd = 15.dp)) {
                onCamera()
                onDismiss()
            }
            SelectImageRow(R.drawable.ic_gal_j, stringResource(R.string.add_photo), RoundedCornerShape(bottomStart = 15.dp, bottomEnd = 15.dp)) {
                onGallery()
                onDismiss()
            }
        }
    }
}

@Composable
private fun SelectImageRow(icon: Int, text: String, shape: RoundedCornerShape, onClick: () -> Unit) {
    // The 20dp horizontal and 1dp vertical padding come before clip and background, so the grey
    // strip is 48dp tall inside a 50dp row, and a 2dp white gap separates the two rows.
    Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically, modifier = Modifier
        .fillMaxWidth()
        .height(50.dp)
        .padding(horizontal = 20.dp, vertical = 1.dp)
        .clip(shape)
        .background(C_F9F9F9)
        .clickNoAnim { onClick() }) {
        // The label doubles as the image's content description.
        Image(painter = painterResource(id = icon), contentDescription = text)
        Text(text = text, modifier = Modifier.padding(start = 10.dp), color = C_3E3E3E, fontSize = 15.sp, fontFamily = Fonts.innerMedium)
    }
}
