package com.rennerel.plantid.ui.screens

import android.app.Activity
import android.content.Context
import android.util.Log

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavHostController

import com.rennerel.plantid.dataclass.community.CommunityPost
import com.rennerel.plantid.utils.CommunityPostScreen
import com.rennerel.plantid.viewmodel.CommunityViewModel

import kotlinx.coroutines.CoroutineScope

/**
 * Builds the community home feed: the header item first, then one item per post in postList,
 * addressed by position.
 */
fun LazyListScope.communityPostItems(
    postList: SnapshotStateList<CommunityPost>,
    context: Context,
    communityViewModel: CommunityViewModel,
    navController: NavHostController,
    profileDialogState: MutableState<Boolean>,
    scope: CoroutineScope,
    communityPostState: MutableState<CommunityPost>,
) {
    item {
        CommunityHomeHeader(context, communityViewModel, navController, profileDialogState)
    }

    items(count = postList.size) {
        Log.d("CommunityCjedwTAG", "CommunityHomeScreen: ")

        // Posts without an id are not rendered
        if (postList[it].post_id.isNotEmpty()) {
            CommunityPostItem(postList, it, context, communityViewModel, navController, scope, communityPostState, "Home")
        }
        // Load the next page once the last post of the list is shown
        if (communityViewModel.postListHome.isNotEmpty()) {
            // The next page loads only when the last item is composed and a cursor is stored.
            if (postList.lastIndex == it) {
                if (communityViewModel.lastVisiblePostHome.value.isNotEmpty()) {
                    Log.d("communityPostData", "lastPostReached: ")
                    communityViewModel.getPostWithPaginationHome(
                        communityViewModel.lastVisiblePostHome.value,
                        communityViewModel
                    )
                    // Clearing the cursor keeps a recomposed last item from requesting the
                    // same page again.
                    communityViewModel.lastVisiblePostHome.value = ""
                }
            }
        }
    }
}

/**
 * One post of listHome with the per-post actions, which change the post in listHome itself: the
 * feed, a profile's posts or the favourites use the same item.
 */
@Composable
internal fun CommunityPostItem(
    listHome: SnapshotStateList<CommunityPost>,
    index: Int,
    context: Context,
    communityViewModel: CommunityViewModel,
    navController: NavHostController,
    scope: CoroutineScope,
    communityPostState: MutableState<CommunityPost>,
    from: String
) {
    // An action changes its post in place and then sets communityPostState: reading the state here
    // draws the item again with the changed post.
    communityPostState.value
    CommunityPostScreen(
        navController,
        listHome[index],
        context as Activity,
        communityViewModel,
        from,
        likeDislike = ToggleLikeAction(scope, listHome, index, communityViewModel, communityPostState),
        favourite = ToggleFavouriteAction(communityViewModel, listHome, index, communityPostState),
        delete = DeletePostAction(communityViewModel, listHome, index),
        // Comments are edited and deleted on the comment screen only.
        editComment = {},
        deleteComment = {},
        follow = FollowUserAction(communityViewModel, listHome, index, communityPostState),
        unfollow = UnfollowUserAction(communityViewModel, listHome, index, communityPostState),
        report = ReportPostAction(scope, listHome, index, communityViewModel),
        block = BlockUserAction(communityViewModel, listHome, index),
        followInComment = {}
    )
}
