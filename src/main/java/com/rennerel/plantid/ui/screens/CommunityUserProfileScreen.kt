/*
 * Shows another community user's profile as one scrolling list: a header with avatar, name, about
 * text and follow counts, then that user's posts or an empty-state animation. On entry a one-time
 * effect goes back if the user is blocked, loads the profile through CMUserProfile and drops posts
 * whose ids the viewer has reported. A post row hands an edited post up through onPostChanged into
 * communityPost, and the screen body writes it into postListUserProfile on the next composition.
 * The last row asks for the next page. Two flags chain the profile dialogs, so the request dialog
 * can open the set-profile dialog.
 */
package com.rennerel.plantid.ui.screens

import android.app.Activity
import androidx.activity.compose.BackHandler
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.rennerel.plantid.ui.theme.C_3E3E3E
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.utils.DateUtil
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.utils.isConnected
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.rennerel.plantid.R
import com.rennerel.plantid.dataclass.community.CommunityPost
import com.rennerel.plantid.dialog.community.requestProfileDialog
import com.rennerel.plantid.dialog.community.profile.setProfileDialogs
import com.rennerel.plantid.ui.theme.C_F4F3F4
import com.rennerel.plantid.utils.GoBack
import com.rennerel.plantid.viewmodel.CommunityViewModel

/**
 * CMUserProfile holds the viewed profile, its posts and the paging cursor, while
 * communityViewModel holds the viewer's blocked and reported lists and the follower lists handed
 * to the search screen.
 */
@Composable
fun CommunityUserProfileScreen(
    navController: NavHostController, CMUserProfile: CommunityViewModel

    , userId: String?, communityViewModel: CommunityViewModel
) {

    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    val state = rememberLazyListState()

    var setDialogProfile by remember { mutableStateOf(false) }

    // context is cast to Activity, so the screen must be composed inside an Activity context; any
    // other Context throws a ClassCastException when this dialog opens.
    if (setDialogProfile) {
        setProfileDialogs({
            setDialogProfile = false
        }, communityViewModel, context as Activity)
    }
    var dialogProfile by remember { mutableStateOf(false) }
    // Its second callback sets setDialogProfile, so closing this request can open the set-profile
    // dialog above.
    if (dialogProfile) {
        requestProfileDialog({
            dialogProfile = false
        }, {
            setDialogProfile = true
        })
    }
    // Holds a post edited in a row until the block below writes it into the list; an empty
    // CommunityPost means nothing is pending.
    var communityPost by remember {
        mutableStateOf(CommunityPost())
    }
    // Runs during composition. With ids a, b, c in the list and communityPost carrying b, the map
    // yields a list whose index 1 is the pending post itself, and the identity check writes it
    // into slot 1 of postListUserProfile.
    if (CMUserProfile.postListUserProfile.isNotEmpty()) {
        if (!communityPost.post_id.isNullOrEmpty()) {
            val updatedPosts = CMUserProfile.postListUserProfile.map {
                if (it.post_id == communityPost.post_id) {
                    communityPost // Replace with communityPost if IDs are equal
                } else {
                    it // Keep other elements unchanged
                }
            }

            updatedPosts.forEachIndexed { i, post ->
                if (post === communityPost) CMUserProfile.postListUserProfile[i] = post
            }

            // The list is non-empty here, so any() is true and the pending post is always cleared,
            // which keeps the write from repeating on later compositions.
            if (updatedPosts.any()) communityPost =
                CommunityPost()
        }

    }




    val animationSpecComposition =
        rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.empty_post))

    // Keyed on Unit, so it runs once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        // A match against the viewer's blocked entries navigates back.
        if (communityViewModel.communityUserProfile.value.blocked.any { blockedUser -> blockedUser.block_userid == userId }) {
            GoBack(navController)
        }


        // With a null userId nothing is loaded, so the header shows whatever userProfile already
        // holds.
        if (userId != null) {
            CMUserProfile.getUserProfile(
                userId,
                CMUserProfile,
                communityViewModel
            )
        }
        // Filters the post list as it stands once getUserProfile returns, removing every post
        // whose id appears among the viewer's reported ids.
        if (CMUserProfile.postListUserProfile.isNotEmpty() && communityViewModel.communityUserProfile.value.reported.isNotEmpty()
        ) {
            for (s3 in communityViewModel.communityUserProfile.value.reported) {
                CMUserProfile.postListUserProfile.removeIf { it.post_id == s3 }
            }
        }

    }



    Box(
        Modifier
            .fillMaxSize()
            .background(C_F4F3F4)
            .navigationBarsPadding(),
        contentAlignment = Alignment.TopStart

    )
    {
        LazyColumn(
            Modifier
                .fillMaxSize(), state, contentPadding = PaddingValues(bottom = 10.dp)
        ) {


            // The header is the first item, so it scrolls away with the posts rather than staying
            // pinned.
            item {
                communityUserProfileHeader(CMUserProfile, navController, coroutineScope, communityViewModel)
            }


            if (CMUserProfile.postListUserProfile.isNotEmpty()) {
                // LazyColumn keys must be unique, so two posts sharing a post_id would fail; the
                // keys also let rows keep their remembered state when posts are removed.
                items(count = CMUserProfile.postListUserProfile.toList().size,
                    key = { CMUserProfile.postListUserProfile[it].post_id }, itemContent = { index ->
                        communityUserProfilePost(
                            index, navController, CMUserProfile, context, communityViewModel, userId,
                            onPostChanged = { communityPost = it },
                            onRequestProfile = { dialogProfile = true }
                        )
                    })
            } else {
                // Shown when the list is empty, including while the first load has not filled it.
                item {
                    EmptyPostContent(animationSpecComposition)
                }
            }


        }


    }

    BackHandler(false) {
        GoBack(navController)
    }
}

/**
 * The header of another user's profile: back, avatar (or the name's first letter), name, about
 * text and the follower counts, which open the lists of that user's followers and following.
 */
@Composable
fun communityUserProfileHeader(
    CMUserProfile: CommunityViewModel,
    navController: NavHostController,
    coroutineScope: CoroutineScope,
    communityViewModel: CommunityViewModel
) {
    val context = LocalContext.current
    val profile = CMUserProfile.userProfile.value
    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        Icon(painter = painterResource(R.drawable.ic_back), contentDescription = "", tint = Color.Black,
            modifier = Modifier
                .align(Alignment.Start)
                .padding(16.dp)
                .size(25.dp)
                .clickNoAnim { GoBack(navController) })
        // With no URL a green circle shows DateUtil.firstLater of the name; with a URL the
        // placeholder covers the load time.
        if (profile.user_profile_image_url.isNotEmpty()) {
            Image(
                painter = rememberAsyncImagePainter(ImageRequest.Builder(context).data(profile.user_profile_image_url)
                    .placeholder(R.drawable.ic_user_s).build(), contentScale = ContentScale.Crop),
                contentDescription = "user_profile_in_profile",
                modifier = Modifier.size(48.dp).clip(CircleShape), contentScale = ContentScale.Crop
            )
        } else {
            Box(modifier = Modifier.size(48.dp).clip(CircleShape).background(C_5CB734), contentAlignment = Alignment.Center) {
                Text(text = DateUtil.firstLater(profile.user_name), color = Color.White, fontSize = 24.sp, fontFamily = Fonts.innerBold)
            }
        }
        Text(text = profile.user_name, modifier = Modifier.padding(top = 14.dp), color = C_3E3E3E,
            fontFamily = Fonts.innerBold, fontSize = 15.sp)
        if (profile.user_about.isNotEmpty()) {
            Text(text = profile.user_about, modifier = Modifier.padding(start = 38.dp, top = 6.dp, end = 38.dp),
                color = C_3E3E3E, fontSize = 14.sp, fontFamily = Fonts.innerRegular, textAlign = TextAlign.Center)
        }
        Row(modifier = Modifier.fillMaxWidth().padding(top = 10.dp, bottom = 15.dp), horizontalArrangement = Arrangement.SpaceEvenly) {
            // The lists are handed to the search screen through communityViewModel; an empty list
            // opens nothing.
            UserProfileCount(profile.followers.size, stringResource(R.string.followers)) {
                // A tap does nothing when offline or when the list is empty. The shared list is
                // cleared before filling, so the search screen reads only this profile's
                // followers.
                if (isConnected(context) && profile.followers.isNotEmpty()) coroutineScope.launch {
                    communityViewModel.followersList.clear()
                    communityViewModel.followersList.addAll(profile.followers)
                    navController.openSearchList("User Profile Followers")
                }
            }
            UserProfileCount(profile.following.size, stringResource(R.string.following)) {
                // Works like the followers count above, filling followingList instead.
                if (isConnected(context) && profile.following.isNotEmpty()) coroutineScope.launch {
                    communityViewModel.followingList.clear()
                    communityViewModel.followingList.addAll(profile.following)
                    navController.openSearchList("User Profile Following")
                }
            }
        }
    }
}

/** A count ("-" for none) over its label. */
@Composable
private fun UserProfileCount(count: Int, label: String, onClick: () -> Unit) {
    Column(modifier = Modifier.padding(vertical = 5.dp).clickNoAnim(onClick = onClick), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text = if (count == 0) "-" else count.toString(), color = C_5CB734, fontFamily = Fonts.innerBold, fontSize = 14.sp)
        Text(text = label, modifier = Modifier.padding(top = 4.dp), color = C_3E3E3E, fontFamily = Fonts.innerMedium, fontSize = 12.sp)
    }
}

/**
 * One post of the user's profile with the feed's post actions; a changed post is handed to the
 * screen through onPostChanged. Showing the last post asks for the next page.
 */
@Composable
fun communityUserProfilePost(
    index: Int,
    navController: NavHostController,
    CMUserProfile: CommunityViewModel,
    context: Context,
    communityViewModel: CommunityViewModel,
    userId: String?,
    onPostChanged: (CommunityPost) -> Unit,
    onRequestProfile: () -> Unit
) {
    // CommunityPostItem writes an edited post into postState; a non-empty post_id is forwarded
    // once and then reset, so each change reaches the screen a single time.
    val postState = remember { mutableStateOf(CommunityPost()) }
    if (postState.value.post_id.isNotEmpty()) {
        onPostChanged(postState.value)
        postState.value = CommunityPost()
    }
    CommunityPostItem(CMUserProfile.postListUserProfile, index, context, communityViewModel, navController,
        rememberCoroutineScope(), postState, "UserProfile")
    // Only the row at lastIndex asks for more, and only while a cursor is stored; after the last
    // page the cursor stays empty and paging stops.
    if (userId != null && index == CMUserProfile.postListUserProfile.lastIndex && CMUserProfile.lastVisiblePostUserProfile.value.isNotEmpty()) {
        CMUserProfile.getUserProfilePostWithPagination(userId, CMUserProfile.lastVisiblePostUserProfile.value, CMUserProfile, communityViewModel)
        // Cleared so a recomposed last item does not ask for the same page again.
        CMUserProfile.lastVisiblePostUserProfile.value = ""
    }
}
