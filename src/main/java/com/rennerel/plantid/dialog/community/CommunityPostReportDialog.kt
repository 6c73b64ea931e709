/*
 * Shows a modal list of six report reasons for a community post. Tapping any row writes that
 * reason's localized text into the view model's reportText, then calls the report callback, then
 * the dismiss callback. The caller's report callback can therefore read reportText from the shared
 * CommunityViewModel. Back press or a tap outside only calls dismiss, so reportText is left
 * unchanged and report is never called.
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
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.rennerel.plantid.R
import com.rennerel.plantid.ui.theme.C_3C3C3C
import com.rennerel.plantid.ui.theme.C_F4F3F4
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.viewmodel.CommunityViewModel

/**
 * The dialog owns no state of its own: the chosen reason lives in communityViewModel, and the
 * caller decides what report and dismiss do.
 */
@Composable
fun CommunityPostReportDialog(dismiss: () -> Unit,report:()->Unit, communityViewModel: CommunityViewModel) {

    // Taken here during composition because stringResource is a composable call and cannot run
    // inside the click lambdas below, which read strings through this context's resources instead.
    val localContext = LocalContext.current
    // With usePlatformDefaultWidth off, the platform's default dialog width no longer applies, so
    // the column's fillMaxWidth spans the window minus its 15dp side padding.
    Dialog(
        onDismissRequest = dismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        ),
    ) {
        // Outer padding comes before clip and background, so the white rounded card is inset 15dp
        // from each window edge rather than filling it.
        Column(
            modifier = Modifier
                .padding(horizontal = 15.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(Color.White),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {

            // The prompt sits above the options, with wider side padding (35dp) than the option
            // rows (25dp), so its centered text wraps inside the rows' edges.
            Text(
                text = stringResource(id = R.string.please_share_your_suggestion_to_help_us_serve_you_better),
                modifier = Modifier
                    .padding(start = 35.dp, top = 28.dp, end = 35.dp),
                color = Color.Black,
                fontSize = 16.sp,
                fontFamily = Fonts.innerMedium,
                textAlign = TextAlign.Center
            )

            // Each option row has the same layout: a 55dp-tall rounded grey box with its label
            // 10dp from the left edge. Only the string resource and the top or bottom padding
            // differ between rows.
            Box(
                modifier = Modifier
                    .padding(start = 25.dp, top = 15.dp, end = 25.dp)
                    .fillMaxWidth()
                    .height(55.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(C_F4F3F4)
                    .clickNoAnim {
                        // The label shown and the value stored come from the same resource id, so
                        // the saved reason always matches what the user tapped. The value is in
                        // the device's current language, not a fixed code.
                        communityViewModel.reportText.value =
                            localContext.resources.getString(R.string.it_s_spam)
                        // This must run after the assignment above, because the report callback is
                        // expected to read reportText as just set.
                        report()
                        // The dialog closes only after report has been called, so the caller's
                        // handler runs while the dialog is still in place.
                        dismiss()
                    },
                contentAlignment = Alignment.CenterStart
            ) {
                Text(
                    text = stringResource(id = R.string.it_s_spam),
                    modifier = Modifier
                        .padding(start = 10.dp),
                    color = C_3C3C3C,
                    fontSize = 14.sp,
                    fontFamily = Fonts.innerMedium
                )
            }

            // Later rows use an 8dp top gap instead of the first row's 15dp. The first row's
            // larger gap separates the options from the prompt text.
            Box(
                modifier = Modifier
                    .padding(start = 25.dp, top = 8.dp, end = 25.dp)
                    .fillMaxWidth()
                    .height(55.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(C_F4F3F4)
                    .clickNoAnim {
                        // Same sequence as every row: store the localized reason, then report,
                        // then dismiss.
                        communityViewModel.reportText.value =
                            localContext.resources.getString(R.string.nudity_or_sexual_activity)
                        report()
                        dismiss()
                    },
                contentAlignment = Alignment.CenterStart
            ) {
                Text(
                    text = stringResource(id = R.string.nudity_or_sexual_activity),
                    modifier = Modifier
                        .padding(start = 10.dp),
                    color = C_3C3C3C,
                    fontSize = 14.sp,
                    fontFamily = Fonts.innerMedium
                )
            }

            // Third option, with the same layout and click order as the rows above.
            Box(
                modifier = Modifier
                    .padding(start = 25.dp, top = 8.dp, end = 25.dp)
                    .fillMaxWidth()
                    .height(55.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(C_F4F3F4)
                    .clickNoAnim {
                        communityViewModel.reportText.value =
                            localContext.resources.getString(R.string.hate_speech_or_symbol)
                        report()
                        dismiss()
                    },
                contentAlignment = Alignment.CenterStart
            ) {
                Text(
                    text = stringResource(id = R.string.hate_speech_or_symbol),
                    modifier = Modifier
                        .padding(start = 10.dp),
                    color = C_3C3C3C,
                    fontSize = 14.sp,
                    fontFamily = Fonts.innerMedium
                )
            }

            // Fourth option. Tapping it stores the localized text of the i_just_don_t_like_it
            // resource.
            Box(
                modifier = Modifier
                    .padding(start = 25.dp, top = 8.dp, end = 25.dp)
                    .fillMaxWidth()
                    .height(55.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(C_F4F3F4)
                    .clickNoAnim {
                        communityViewModel.reportText.value =
                            localContext.resources.getString(R.string.i_just_don_t_like_it)
                        report()
                        dismiss()
                    },
                contentAlignment = Alignment.CenterStart
            ) {
                Text(
                    text = stringResource(id = R.string.i_just_don_t_like_it),
                    modifier = Modifier
                        .padding(start = 10.dp),
                    color = C_3C3C3C,
                    fontSize = 14.sp,
                    fontFamily = Fonts.innerMedium
                )
            }

            // Fifth option, built the same way as the earlier rows.
            Box(
                modifier = Modifier
                    .padding(start = 25.dp, top = 8.dp, end = 25.dp)
                    .fillMaxWidth()
                    .height(55.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(C_F4F3F4)
                    .clickNoAnim {
                        communityViewModel.reportText.value =
                            localContext.resources.getString(R.string.false_information)
                        report()
                        dismiss()
                    },
                contentAlignment = Alignment.CenterStart
            ) {
                Text(
                    text = stringResource(id = R.string.false_information),
                    modifier = Modifier
                        .padding(start = 10.dp),
                    color = C_3C3C3C,
                    fontSize = 14.sp,
                    fontFamily = Fonts.innerMedium
                )
            }

            // The last row adds 20dp of bottom padding, which gives the card space below the final
            // option, because the column itself has no bottom padding.
            Box(
                modifier = Modifier
                    .padding(start = 25.dp, top = 8.dp, end = 25.dp,bottom=20.dp)
                    .fillMaxWidth()
                    .height(55.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(C_F4F3F4)
                    .clickNoAnim {
                        // The something_else choice stores only its fixed label. This dialog takes
                        // no free-text input, so the report callback receives just this localized
                        // string.
                        communityViewModel.reportText.value =
                            localContext.resources.getString(R.string.something_else)
                        report()
                        dismiss()
                    },
                contentAlignment = Alignment.CenterStart
            ) {
                // The label uses the same colour, size and font as the other rows, so all six
                // options look alike.
                Text(
                    text = stringResource(id = R.string.something_else),
                    modifier = Modifier
                        .padding(start = 10.dp),
                    color = C_3C3C3C,
                    fontSize = 14.sp,
                    fontFamily = Fonts.innerMedium
                )
            }
        }
    }
}
