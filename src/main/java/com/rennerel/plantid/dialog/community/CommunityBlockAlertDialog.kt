/*
 * Shows a modal confirmation card with a message and two text actions, Cancel and Block, and
 * reports the choice through the two callbacks. Whether the dialog is shown is left to the caller,
 * and every way of closing it (Cancel, Block, back press, tapping outside) ends by calling
 * dismiss.
 */
package com.rennerel.plantid.dialog.community

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.rennerel.plantid.R
import com.rennerel.plantid.ui.theme.C_3E3E3E
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim

@Composable
fun CommunityBlockAlertDialog(dismiss : ()->Unit,block :()->Unit) {
    // Both back press and an outside tap are enabled below, so each of them reaches dismiss the
    // same way Cancel does.
    Dialog(onDismissRequest = {
        dismiss()
    }, properties = DialogProperties(
        dismissOnBackPress = true,
        dismissOnClickOutside = true,
        usePlatformDefaultWidth = false
    )) {
        // Because usePlatformDefaultWidth is false, the column can span the full window width; the
        // 22dp padding comes before clip and background, so the white rounded card is inset from
        // the screen edges.
        Column(modifier = Modifier
            .padding(22.dp, )
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(Color.White), verticalArrangement = Arrangement.Top,horizontalAlignment = Alignment.Start){
            Text(text = stringResource(id = R.string.they_won_t_be_able_to_see_your_profile_or_posts_they_won_t_be_notified_that_you_ve_blocked_them), modifier = Modifier.padding(start=15.dp, top=15.dp, end=15.dp), color = C_3E3E3E, fontSize = 17.sp, textAlign = TextAlign.Start)
            // The actions sit at the right end of the row, with Cancel placed before Block.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
                Text(text = stringResource(id = R.string.cancel).uppercase(), modifier = Modifier
                    .padding( 15.dp, ) .clickNoAnim {
                        dismiss()
                    }, color = C_5CB734, fontSize = 14.sp, fontFamily = Fonts.innerMedium, textAlign = TextAlign.Start)
                Text(text = stringResource(id = R.string.block).uppercase(), modifier = Modifier
                    .padding( 15.dp, ) .clickNoAnim {
                        block()
                        // block runs before dismiss, so the caller gets the block request before
                        // being told to close the dialog.
                        dismiss()
                    }, color = C_5CB734, fontSize = 14.sp, fontFamily = Fonts.innerMedium, textAlign = TextAlign.Start)
            }
        }
    }
}
