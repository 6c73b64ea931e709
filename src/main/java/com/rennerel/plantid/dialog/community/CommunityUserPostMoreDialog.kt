/*
 * Shows a full-width modal card with three tappable rows: edit, delete and close. Each action row
 * calls its callback first and then dismiss, so the caller only has to hide the dialog in dismiss.
 * Back press and taps outside the card call dismiss too.
 */
package com.rennerel.plantid.dialog.community

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.rennerel.plantid.R
import com.rennerel.plantid.ui.theme.C_006BFF
import com.rennerel.plantid.ui.theme.C_818181
import com.rennerel.plantid.ui.theme.C_EEEEEE
import com.rennerel.plantid.ui.theme.C_FF2A00
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim

@Composable
fun CommunityUserPostMoreDialog(
    dismiss:() -> Unit,
    edit:() -> Unit,
    delete:() -> Unit
) {
    // Turning off usePlatformDefaultWidth lets the column span the window width minus its 22dp
    // padding, instead of taking the platform's default dialog width.
    Dialog(onDismissRequest = dismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )) {
        // Padding comes before clip and background, so the 22dp is a transparent margin around the
        // white rounded card rather than space inside it.
        Column(modifier = Modifier
            .padding(22.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(Color.White),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {

            Box(modifier = Modifier
                .fillMaxWidth()
                .height(62.dp)
                .clickNoAnim {
                    // edit is called before dismiss, so whatever state the caller sets in edit is
                    // already in place when its dismiss hides the dialog.
                    edit()
                    dismiss()
                }, contentAlignment = Alignment.Center){
                Text(text = stringResource(id = R.string.edit), color = C_006BFF, fontSize = 15.sp, fontFamily = Fonts.innerMedium)
            }

            // A 1dp divider with 20dp side insets; the 0.5 alpha draws the EEEEEE line at half
            // opacity.
            Spacer(modifier = Modifier
                .padding(horizontal = 20.dp)
                .fillMaxWidth()
                .height(1.dp)
                .alpha(0.5f)
                .background(C_EEEEEE))

            Box(modifier = Modifier
                .fillMaxWidth()
                .height(62.dp)
                .clickNoAnim {
                    // Same order as the edit row: delete runs on the first tap, with no
                    // confirmation step here, and dismiss follows.
                    delete()
                    dismiss()
                }, contentAlignment = Alignment.Center){
                Text(text = stringResource(id = R.string.delete), color = C_FF2A00, fontSize = 15.sp, fontFamily = Fonts.innerMedium)
            }

            Spacer(modifier = Modifier
                .padding(horizontal = 20.dp)
                .fillMaxWidth()
                .height(1.dp)
                .alpha(0.5f)
                .background(C_EEEEEE))

            Box(modifier = Modifier
                .fillMaxWidth()
                .height(62.dp)
                .clickNoAnim {
                    // The close row only calls dismiss, the same as a back press or a tap outside
                    // the card.
                    dismiss()
                }, contentAlignment = Alignment.Center){
                Text(text = stringResource(id = R.string.close), color = C_818181, fontSize = 15.sp, fontFamily = Fonts.innerMedium)
            }
        }
    }
}
