package com.rennerel.plantid.ui.screens

import android.app.Activity
import android.content.Context
import android.util.Log

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavHostController

import com.rennerel.plantid.dataclass.community.CommunityPost
import com.rennerel.plantid.dataclass.community.PostSaveForProfile
import com.rennerel.plantid.utils.CommunityPostScreen
import com.rennerel.plantid.viewmodel.CommunityViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Builds the community home feed: the header item first, then one item per post in listHome,
 * addressed by position.
 */
private class CommunityHomeList(
    private val listHome: SnapshotStateList<CommunityPost>,
    private val context: Context,
    private val communityViewModel: CommunityViewModel,
    private val navController: NavHostController,
    private val dialogProfileState: MutableState<Boolean> ,
    private val scope: CoroutineScope,
    private val communityPostState: MutableState<CommunityPost>,
    ) : Function1<LazyListScope, Unit> {

    override fun invoke(listState: LazyListScope) {

        listState.item{
            CommunityHomeHeader(context, communityViewModel, navController, dialogProfileState)
        }

        listState.items(count = listHome.size) {
            Log.d("CommunityCjedwTAG", "CommunityHomeScreen: ")

            // Posts without an id are not rendered
            if (listHome[it].post_id.isEmpty()) return@items
            CommunityPostScreen(
                navController,
                listHome[it],
                context as Activity,
                communityViewModel,
                "Home",
                //ActionOne
                {
                    // The save is toggled twice, once under the current user's id and once under
                    // the post author's id. communityUser must be set, or !! throws.
                    communityViewModel.togglePostSave(
                        PostSaveForProfile(
                            listHome[it].user_id,
                            listHome[it].post_id,
                            listHome[it].created_at,
                            System.currentTimeMillis()
                        ),
                        communityViewModel.communityUser.value!!.user_Id
                    )
                    communityViewModel.togglePostSave(
                        PostSaveForProfile(
                            listHome[it].user_id,
                            listHome[it].post_id,
                            listHome[it].created_at,
                            System.currentTimeMillis()
                        ),
                        listHome[it].user_id
                    )

                    // Both users' bookmark lists are reloaded off the main thread.
                    scope.launch(Dispatchers.IO) {

                        communityViewModel.getBookmarkList(
                            communityViewModel,
                            communityViewModel.communityUser.value!!.user_Id
                        )
                        communityViewModel.getBookmarkList(
                            communityViewModel,
                            listHome[it].user_id
                        )
                    }

                    communityViewModel.updateIsPostSaved(listHome, it)

                    Log.d("ardardtap1", "ProfilePostScreen: saved")

                },
                //ActionTwo
                {
                    communityViewModel.updateHomePostForLike(listHome, it)
                    communityViewModel.updateBookmarkedListForLike(it)
                    communityViewModel.updatePostListForLike(it)

                    // A null isLike counts as not liked. It is read after the local updates above,
                    // so Firebase gets the state those updates leave.
                    if ((listHome[it].isLike ?: false) == true) {
                        communityViewModel.setLikePostInFirebase(
                            communityViewModel.communityUser.value!!.user_Id,
                            listHome[it]
                        )
                    } else {
                        communityViewModel.setUnLikePostInFirebase(
                            communityViewModel.communityUser.value!!.user_Id,
                            listHome[it]
                        )
                    }

                    Log.d("ardardtap1", "ProfilePostScreen: ")
                },

                //ActionThree
                {
                    communityViewModel.updatePostForComment(listHome[it].post_id)
                    Log.d("ardardtap1", "ProfilePostScreen: commented")
                },
                //ActionFour
                {},
                //ActionFive
                {},
                //ActionSix
                {
                    communityViewModel.deleteTrigger.value = true
                    communityViewModel.deletePostFromPost(it)
                    communityViewModel.deletePostFromHome(it)
                    communityViewModel.deleteBookmarkedList(it)
                    Log.d("ardardtap1", "ProfilePostScreen: deleted")
                },
                //ActionSeven
                {
                    communityViewModel.updateTrigger.value = true
                },
                //ActionEight
                {
                    var previousIsEmptyPost: CommunityPost
                    // Captures the post at tap time, so the coroutine keeps it even if listHome
                    // changes before it runs.
                    previousIsEmptyPost  = listHome[it]
                    scope.launch {
                        communityViewModel.getPostFromFirebase1(
                            previousIsEmptyPost,
                            communityViewModel,
                            isPaginationRequired = true,
                            isParticularPost = true
                        )
                    }

                },
//                Action 9

                {
                    // Follower and following counts are refreshed only when the post belongs to
                    // the current user.
                    if (communityViewModel.communityUser.value!!.user_Id == listHome[it].user_id) {
                        communityViewModel.updateFollowerAndFollowingCount()
                    }

                    communityViewModel.removeOffsetOfParticularPostVideo()


                    communityViewModel.removePostSavePopup()

                },

                {}

            )
            // Load the next page once the last post of the list is shown
            if (communityViewModel.postListHome.isNotEmpty()) {
                // The next page loads only when the last item is composed and a cursor is stored.
                if (listHome.lastIndex == it) {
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
}
