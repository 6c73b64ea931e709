/*
 * Draws the community feed's header card, which holds an avatar, a "What's on your mind?" prompt
 * and a camera icon. The avatar is chosen from the view model's communityUserProfile. It shows a
 * loaded image when an image URL is set, a green circle with text taken from the user name when
 * only a name is set, and a default drawable otherwise. The whole row carries one tap handler,
 * built from the context, view model, nav controller and dialog flag passed in.
 */
package com.rennerel.plantid.ui.screens

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.rennerel.plantid.R
import com.rennerel.plantid.ui.theme.C_33000000
import com.rennerel.plantid.ui.theme.C_3E3E3E
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.utils.DateUtil
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.viewmodel.CommunityViewModel

/**
 * The feed's header: a tappable row that starts a new post. A user with no community profile gets
 * the profile dialog instead (ConnectedProfileClick).
 */
@Composable
fun CommunityHomeHeader(context: Context, viewModel: CommunityViewModel, navController: NavHostController, dialogProfile: MutableState<Boolean>) {
    // Modifier order matters here: padding comes first, so the shadow, the background and
    // clickNoAnim all apply to the card inside the 10dp margin. The shadow and the background use
    // the same 16dp rounded shape so that they line up.
    Row(
        modifier = Modifier
            .padding(10.dp)
            .fillMaxWidth()
            .shadow(
                20.dp, RoundedCornerShape(16.dp),
                spotColor = C_33000000
            )
            .background(Color(0xFFFFFFFF), shape = RoundedCornerShape(16.dp))
            .clickNoAnim(onClick = ConnectedProfileClick(context, viewModel, navController, dialogProfile)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A non-empty image URL wins even when the name is empty. The name is checked only when
        // the URL is empty.
        if (viewModel.communityUserProfile.value.user_profile_image_url.isNotEmpty()) {
            // Coil shows ic_user_s while the image loads. The painter is remembered across
            // recompositions, so a new request is made only when the request itself changes.
            val painter = rememberAsyncImagePainter(
                ImageRequest.Builder(LocalContext.current)
                    .data(viewModel.communityUserProfile.value.user_profile_image_url)
                    .placeholder(R.drawable.ic_user_s)
                    .build(), contentScale = ContentScale.Crop
            )
            // Every avatar branch uses the same padding and a 38dp circle, so the prompt text
            // starts at the same place whichever branch is drawn.
            Image(painter, "user_profile_for_post",
                modifier = Modifier
                    .padding(top = 15.dp, start = 20.dp, bottom = 15.dp)
                    .width(38.dp)
                    .height(38.dp)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop,
            )
        } else {
            if(viewModel.communityUserProfile.value.user_name.isNotEmpty()) {
                Box(modifier = Modifier
                    .padding(top = 15.dp, start = 20.dp, bottom = 15.dp)
                    .width(38.dp)
                    .height(38.dp)
                    .clip(CircleShape)
                    .background(C_5CB734),
                    contentAlignment = Alignment.Center) {
                        // The circle shows whatever DateUtil.firstLater returns for the user name,
                        // in white 24sp bold text centred on the green background.
                        Text(text = DateUtil.firstLater(viewModel.communityUserProfile.value.user_name), fontFamily = Fonts.innerBold, fontSize = 24.sp, color = Color.White)
                    }
            }else {
                // This fallback is reached only when both the image URL and the user name are
                // empty.
                Image(painterResource(R.drawable.ic_user_s), "user_profile_for_post",
                    modifier = Modifier
                        .padding(top = 15.dp, start = 20.dp, bottom = 15.dp)
                        .width(38.dp)
                        .height(38.dp)
                        .clip(CircleShape),
                )
            }
        }

        // This fully qualified call is the same material Text that the file already imports.
        androidx.compose.material.Text(
            text = "What's on your mind?", modifier = Modifier.padding(start = 10.dp),
            color = C_3E3E3E, fontSize = 15.sp, fontFamily = Fonts.innerRegular
        )
        // The weighted spacer takes all the width left in the row, which pushes the camera icon to
        // the right edge.
        Spacer(modifier = Modifier.weight(1f))
        // The icon has no click handler of its own, so a tap on it is handled by the row's click.
        Image(
            painterResource(R.drawable.ic_cam_j),
            "user_profile_for_post",
            modifier = Modifier.padding(end = 20.dp)
        )

    }
}
