package com.rennerel.plantid.ui.screens

import android.app.Activity
import androidx.activity.compose.BackHandler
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

@Composable
fun CommunityUserProfileScreen(
    navController: NavHostController, CMUserProfile: CommunityViewModel

    , userId: String?, communityViewModel: CommunityViewModel
) {

    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    val state = rememberLazyListState()

    var setDialogProfile by remember { mutableStateOf(false) }

    // The cast needs this screen to be hosted directly in an Activity context; any other context
    // throws ClassCastException.
    if (setDialogProfile) {
        setProfileDialogs({
            setDialogProfile = false
        }, communityViewModel, context as Activity)
    }
    var dialogProfile by remember { mutableStateOf(false) }
    // This dialog's second callback opens the set-profile dialog above.
    if (dialogProfile) {
        requestProfileDialog({
            dialogProfile = false
        }, {
            setDialogProfile = true
        })
    }
    var communityPost by remember {
        mutableStateOf(CommunityPost())
    }
    if (CMUserProfile.postListUserProfile.isNotEmpty()) {
        if (!communityPost.post_id.isNullOrEmpty()) {
            val updatedPosts = CMUserProfile.postListUserProfile.map {
                if (it.post_id == communityPost.post_id) {
                    communityPost // Replace with communityPost if IDs are equal
                } else {
                    it // Keep other elements unchanged
                }
            }

            // The outer check makes the mapped list non-empty, so any() is true here and
            // communityPost is always reset to an empty post after one pass.
            if (updatedPosts.any()) communityPost =
                CommunityPost()
        }

    }




    val animationSpecComposition by
        rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.empty_post))

    // Runs once when the screen enters composition; a blocked userId triggers GoBack, but the rest
    // of the block still runs.
    LaunchedEffect(Unit) {
        if (communityViewModel.communityUserProfile.value.blocked.any { blockedUser -> blockedUser.block_userid == userId }) {
            GoBack(navController)
        }


        if (userId != null) {
            CMUserProfile.getUserProfile(
                userId,
                CMUserProfile,
                communityViewModel
            )
        }
        // Drops every post whose post_id appears in the reported list; skipped when either list is
        // empty.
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


            item {
                communityUserProfileHeader(CMUserProfile, navController, coroutineScope, communityViewModel)
            }


            if (CMUserProfile.postListUserProfile.isNotEmpty()) {
                // Each post_id is the item key; LazyColumn requires keys to be unique, so two
                // posts sharing an id would throw.
                items(count = CMUserProfile.postListUserProfile.toList().size,
                    key = { CMUserProfile.postListUserProfile[it].post_id }, itemContent = { index ->
                        communityUserProfilePost(
                            index, navController, CMUserProfile, context, communityViewModel, userId,
                            onPostChanged = { communityPost = it },
                            onRequestProfile = { dialogProfile = true }
                        )
                    })
            } else {
                // When there are no posts, a single empty-state item with the animation replaces
                // them.
                item {
                    communityUserProfileEmpty(animationSpecComposition)
                }
            }


        }


    }

    // Passing false leaves this handler disabled, so system back keeps its default behaviour and
    // GoBack here never runs.
    BackHandler(false) {
        GoBack(navController)
    }
}
