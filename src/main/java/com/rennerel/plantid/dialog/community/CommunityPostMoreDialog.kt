/*
 * Shows a modal menu of actions for a community post, drawn as a white rounded card with four
 * full-width rows: follow or unfollow, report, block, and close. The follow row chooses its label
 * and action by checking whether the post's author appears in the viewer's following list, read
 * from the view model's community user profile. Each action row calls its callback first and then
 * `dismiss`, so the caller does the work and the dialog closes afterwards. The dialog keeps no
 * state of its own.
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
import com.rennerel.plantid.dataclass.community.CommunityPost
import com.rennerel.plantid.ui.theme.C_006BFF
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.ui.theme.C_818181
import com.rennerel.plantid.ui.theme.C_EEEEEE
import com.rennerel.plantid.ui.theme.C_FF2A00
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.viewmodel.CommunityViewModel

@Composable
fun CommunityPostMoreDialog(
    dismiss: () -> Unit,
    reportClick: () -> Unit,
    communityPost: CommunityPost,
    communityViewModel: CommunityViewModel,
    follow: () -> Unit,
    unFollow: () -> Unit,
    blockClick: () -> Unit
) {
    // The dialog closes on the back button or a tap outside, and both paths go through `dismiss`.
    // Setting `usePlatformDefaultWidth` to false lets the card span the full window width, less
    // its own padding.
    Dialog(
        onDismissRequest = { dismiss.invoke() },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    )
    {
        // Padding comes before `clip` and `background`, so the white card sits 22dp in from each
        // window edge. Clipping before the background gives the white fill its 10dp rounded
        // corners.
        Column(
            modifier = Modifier
                .padding(22.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(color = Color.White),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // This check runs during composition and only sets the label. An empty following list
            // makes `any` return false, so the row reads "follow". If an entry's
            // `following_userid` equals `post_userId`, the row reads "unfollow".
            val isUserAlreadyFollowing =
                communityViewModel.communityUserProfile.value.following.any {
                    it.following_userid == communityPost.post_userId
                }
            val followCaption =
                if (isUserAlreadyFollowing) stringResource(R.string.unfollow) else stringResource(
                    R.string.follow
                )
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(62.dp)
                    .clickNoAnim {
                        // The list is checked again when the row is tapped, instead of reusing the
                        // composed value. The action therefore follows the list as it is at tap
                        // time, even if the label was composed earlier.
                        val isUserFollowing =
                            communityViewModel.communityUserProfile.value.following.any {
                                it.following_userid == communityPost.post_userId
                            }
                        // Only one of `unFollow` or `follow` is called per tap. For example, if
                        // the author is already followed, only `unFollow` runs, followed by
                        // `dismiss`.
                        if (isUserFollowing) {
                            unFollow.invoke()
                            dismiss.invoke()
                        } else {
                            follow.invoke()
                            dismiss.invoke()
                        }
                    },
                contentAlignment = Alignment.Center,
            )
            {
                Text(
                    text = followCaption,
                    color = C_5CB734,
                    fontSize = 15.sp,
                    fontFamily = Fonts.innerMedium
                )
            }
            // Padding is applied before `background`, so the 1dp divider line is inset 20dp on
            // each side. The 0.5 alpha halves the opacity of the light gray line.
            Spacer(modifier = Modifier
                .padding(horizontal = 20.dp)
                .fillMaxWidth()
                .height(1.dp)
                .alpha(0.5f)
                .background(C_EEEEEE))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(62.dp)
                    .clickNoAnim {
                        // Reporting is left entirely to the caller. The dialog only forwards the
                        // tap and then closes.
                        reportClick.invoke()
                        dismiss.invoke()
                    },
                contentAlignment = Alignment.Center,
            )
            {
                Text(
                    text = stringResource(R.string.report),
                    color = C_006BFF,
                    fontSize = 15.sp,
                    fontFamily = Fonts.innerMedium
                )
            }
            Spacer(modifier = Modifier
                .padding(horizontal = 20.dp)
                .fillMaxWidth()
                .height(1.dp)
                .alpha(0.5f)
                .background(C_EEEEEE))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(62.dp)
                    .clickNoAnim {
                        // Blocking is also delegated to the caller, with the same order as the
                        // other rows: callback first, then `dismiss`.
                        blockClick.invoke()
                        dismiss.invoke()
                    },
                contentAlignment = Alignment.Center,
            )
            {
                Text(
                    text = stringResource(R.string.block_user),
                    color = C_FF2A00,
                    fontSize = 15.sp,
                    fontFamily = Fonts.innerMedium
                )
            }
            Spacer(modifier = Modifier
                .padding(horizontal = 20.dp)
                .fillMaxWidth()
                .height(1.dp)
                .alpha(0.5f)
                .background(C_EEEEEE))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(62.dp)
                    .clickNoAnim {
                        // The close row has no callback of its own. It only dismisses the dialog,
                        // the same as tapping outside it.
                        dismiss.invoke()
                    },
                contentAlignment = Alignment.Center,
            )
            {
                Text(
                    text = stringResource(R.string.close),
                    color = C_818181,
                    fontSize = 15.sp,
                    fontFamily = Fonts.innerMedium
                )
            }
        }
    }
}
