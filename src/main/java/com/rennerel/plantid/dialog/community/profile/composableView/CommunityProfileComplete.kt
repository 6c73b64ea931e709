/*
 * Shows a completion screen after a community profile is set up: an avatar, a greeting with the
 * user's name, a completion message and a looping Lottie animation. All profile data comes from
 * communityViewModel.communityUserProfile.value, read during composition. The pager state only
 * drives the auto-close: when it reports page index 3, dismiss is called once after three seconds.
 * The content sits in a white panel anchored to the bottom of the screen.
 */
package com.rennerel.plantid.dialog.community.profile.composableView

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.rennerel.plantid.R
import com.rennerel.plantid.ui.theme.C_424242
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.utils.DateUtil
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.viewmodel.CommunityViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * screenPagerState is read only for its currentPage, and dismiss is invoked by the delayed timer
 * rather than by any user action.
 */
@Composable
fun CommunityProfileComplete(
    screenPagerState: PagerState,
    communityViewModel: CommunityViewModel,
    dismiss: () -> Unit
) {
    val context = LocalContext.current
    val lottieSpec by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.thumb))
    val coroutineScope = rememberCoroutineScope()

    // The Unit key means the effect starts once each time this branch enters composition, so
    // leaving page 3 and returning starts a fresh three-second timer.
    if (screenPagerState.currentPage == 3) {
        LaunchedEffect(Unit) {
            // The delay runs in coroutineScope, which is tied to CommunityProfileComplete as a
            // whole rather than to this effect, so it keeps counting when the page moves off 3 and
            // stops only when the whole composable leaves composition.
            coroutineScope.launch {
                delay(3000)
                dismiss()
            }
        }
    }

    // Bottom-center alignment plus the column's 0.93 height fraction leaves a strip at the top, so
    // the white panel with rounded top corners looks like a sheet rising from the bottom.
    Box(modifier = Modifier
        .fillMaxSize()
        .systemBarsPadding(), contentAlignment = Alignment.BottomCenter) {

        Column(
            Modifier
                .fillMaxWidth()
                .fillMaxHeight(.93f)
                .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
                .background(Color.White),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // With an empty URL no image request is made and a green circle showing text derived
            // from the user name is used instead.
            if (communityViewModel.communityUserProfile.value.user_profile_image_url.isNotEmpty()) {
                Image(
                    modifier = Modifier
                        .width(68.dp)
                        .height(68.dp)
                        .clip(shape = CircleShape),
                    contentScale = ContentScale.Crop,
                    painter = rememberAsyncImagePainter(
                        ImageRequest.Builder(LocalContext.current)
                            .data(communityViewModel.communityUserProfile.value.user_profile_image_url)
                            .size(Size.ORIGINAL)
                            .placeholder(R.drawable.ic_user_s)
                            .build(),
                        contentScale = ContentScale.Crop
                    ),
                    contentDescription = "profileImage"
                )
            } else {
                Box(
                    modifier = Modifier
                        .width(68.dp)
                        .height(68.dp)
                        .clip(CircleShape)
                        .background(C_5CB734),
                    contentAlignment = Alignment.Center
                ) {
                    // The fallback avatar's text is whatever DateUtil.firstLater returns for
                    // user_name, drawn white at 34 sp on the green circle.
                    Text(
                        text = DateUtil.firstLater(communityViewModel.communityUserProfile.value.user_name),
                        color = Color.White,
                        fontSize = 34.sp,
                        fontFamily = Fonts.innerBold
                    )
                }
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, top = 15.dp, end = 20.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // Strings are resolved through the context's resources on every recomposition
                // instead of being remembered.
                val great = context.resources.getString(R.string.great)
                Text(
                    text = great,
                    color = C_424242,
                    fontSize = 22.sp,
                    fontFamily = Fonts.innerBold
                )

                // The name follows the greeting on the same row, set 10 dp apart and colored green
                // to stand out from the gray greeting.
                Text(
                    modifier = Modifier.padding(start = 10.dp),
                    text = communityViewModel.communityUserProfile.value.user_name,
                    color = C_5CB734,
                    fontSize = 22.sp,
                    fontFamily = Fonts.innerBold
                )
            }

            val yourProfileIsComplete = context.resources.getString(R.string.your_profile_is_complete)
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp),
                text = yourProfileIsComplete,
                color = C_424242,
                fontSize = 22.sp,
                fontFamily = Fonts.innerBold,
                textAlign = TextAlign.Center
            )


            // lottieSpec stays null until the raw thumb resource is parsed, so the animation area
            // is empty at first. Int.MAX_VALUE iterations keep it looping for as long as the
            // screen is shown.
            LottieAnimation(
                composition = lottieSpec,
                modifier = Modifier
                    .padding(top = 20.dp)
                    .width(250.dp)
                    .height(160.dp),
                iterations = Int.MAX_VALUE,
                isPlaying = true
            )

        }

    }




}
