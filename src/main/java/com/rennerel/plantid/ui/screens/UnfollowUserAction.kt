/*
 * Unfollows the author of the post at a given feed position, but only if the local following list
 * holds that author's id. The matching CommunityFollowing entry goes to unFollowUser, is removed
 * locally, and the post is republished through communityPostState. Otherwise nothing changes.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.rennerel.plantid.dataclass.community.CommunityPost
import com.rennerel.plantid.viewmodel.CommunityViewModel

internal class UnfollowUserAction(
    private val communityViewModel: CommunityViewModel,
    private val listHome: SnapshotStateList<CommunityPost>,
    private val index: Int,
    private val communityPostState: MutableState<CommunityPost>
) : Function0<Unit> {
    override fun invoke() {
        val followingUserIds =
            communityViewModel.communityUserProfile.value.following.map { it.following_userid }
        val isFollowing = (listHome[index].post_userId) in followingUserIds


        if (isFollowing) {
            // This takes the first entry with the author's id. The isFollowing check guarantees a
            // hit, so the index is not -1.
            val followingIndex =
                communityViewModel.communityUserProfile.value.following.indexOfFirst {
                    it.following_userid == listHome[index].post_userId
                }
            communityViewModel.unFollowUser(
                communityViewModel.communityUserProfile.value.following[followingIndex],
                communityViewModel.communityUserProfile.value.user_name,
                communityViewModel
            )
            // The local removal targets the same entry object that was handed to unFollowUser.
            communityViewModel.communityUserProfile.value.following.remove(
                communityViewModel.communityUserProfile.value.following[followingIndex]
            )

            communityPostState.value = listHome[index]
        }
    }
}
