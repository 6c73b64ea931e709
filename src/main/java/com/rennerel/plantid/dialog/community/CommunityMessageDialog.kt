/*
 * Shows a full-width modal with two tappable rows: the top row displays the given message and may
 * act on it, and the bottom row closes the dialog. Back press and outside taps are turned off, so
 * the rows are the way out, each by calling dismiss(). The message text itself picks the action,
 * so a caller must pass one of the exact strings matched below for the top row to do anything.
 */
package com.rennerel.plantid.dialog.community

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.rennerel.plantid.R
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.ui.theme.C_818181
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.utils.isConnected
import com.rennerel.plantid.viewmodel.CommunityViewModel

@Composable
fun CommunityMessageDialog(dismiss: () -> Unit, communityViewModel: CommunityViewModel, message: String) {
    val context = LocalContext.current
    Dialog(onDismissRequest = {
        dismiss()
    }, properties = DialogProperties(
        dismissOnBackPress = false,
        dismissOnClickOutside = false,
        usePlatformDefaultWidth = false
    )) {
        // Padding comes before clip and background, so the white rounded card sits 20dp in from
        // the screen edges instead of being painted up to them; usePlatformDefaultWidth = false is
        // what lets fillMaxWidth reach those edges at all.
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 10.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(Color.White),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            Box(modifier = Modifier
                .fillMaxWidth()
                .height(62.dp)
                .clickNoAnim {
                    // While offline a tap on the top row has no effect and the dialog stays open.
                    if (isConnected(context)) {
                        // Matching is exact string equality, so any other text, including a
                        // translated version of these, falls through and does nothing.
                        when (message) {
                            "Mark all read" -> {
                                communityViewModel.markAllReadNotification(communityViewModel)
                                // Runs right after markAllReadNotification returns.
                                dismiss()
                            }

                            // Informational message, tapping it does nothing
                            "You have blocked this person" -> {

                            }
                        }
                    }
                }, contentAlignment = Alignment.Center) {
                Text(
                    text = message,
                    modifier = Modifier.fillMaxWidth(),
                    color = C_5CB734,
                    fontSize = 16.sp,
                    fontFamily = Fonts.innerMedium,
                    textAlign = TextAlign.Center
                )
            }
            Divider(modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 25.dp))
            Box(modifier = Modifier
                .fillMaxWidth()
                .height(62.dp)
                .clickNoAnim {
                    // Closing works whether or not the device is connected, unlike the top row.
                    dismiss()
                }, contentAlignment = Alignment.Center) {
                Text(
                    text = context.resources.getString(R.string.close),
                    color = C_818181,
                    fontSize = 16.sp,
                    fontFamily = Fonts.innerRegular
                )
            }
        }
    }
}
