/*
 * Wraps its card in its own Dialog window, unlike the cards in the dialog package that only draw
 * content, so a caller just puts this in composition while its flag is set. The question text sits
 * above an end-aligned row of two uppercase string-resource labels that act as buttons.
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

/**
 * Asks to confirm leaving or deleting, with message as the question. Cancel, back and an outside
 * tap call exitAlertAction; the confirm label runs confirmAction and then exitAlertAction.
 */
@Composable
fun CommunityLeaveOrDeleteAlertDialog(exitAlertAction: () -> Unit, confirmAction: () -> Unit, message: String) {
    // With usePlatformDefaultWidth false the window is not capped at the platform dialog width, so
    // the card is the screen width minus 22dp on each side, for example 316dp on a 360dp screen.
    Dialog(onDismissRequest = { exitAlertAction() }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Column(modifier = Modifier
            .padding(22.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(Color.White), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(text = message, modifier = Modifier.padding(start = 15.dp, top = 15.dp, end = 15.dp), color = C_3E3E3E,
                fontSize = 17.sp, textAlign = TextAlign.Start)
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
                // uppercase() runs on the resolved string, so the resource text can be written in
                // any case and still shows in capitals.
                Text(text = stringResource(id = R.string.cancel).uppercase(), modifier = Modifier
                    .padding(15.dp)
                    .clickNoAnim { exitAlertAction() }, color = C_5CB734, fontSize = 14.sp, fontFamily = Fonts.innerMedium)
                Text(text = stringResource(id = R.string.delete).uppercase(), modifier = Modifier
                    .padding(15.dp)
                    .clickNoAnim {
                        // confirmAction runs before exitAlertAction, so the action has started
                        // while the dialog is still composed, and the caller hides it only
                        // afterwards.
                        confirmAction()
                        exitAlertAction()
                    }, color = C_5CB734, fontSize = 14.sp, fontFamily = Fonts.innerMedium)
            }
        }
    }
}
