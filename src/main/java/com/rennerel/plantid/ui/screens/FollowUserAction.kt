/*
 * Follows the author of the post at a given feed position through the view model. If that author's
 * id is not yet in the local profile's following list, it adds a CommunityFollowing entry with an
 * empty second field and republishes the post through communityPostState.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.google.firebase.Timestamp
import com.rennerel.plantid.dataclass.community.CommunityFollowing
import com.rennerel.plantid.dataclass.community.CommunityPost
import com.rennerel.plantid.viewmodel.CommunityViewModel
import java.util.Date

internal class FollowUserAction(
    private val communityViewModel: CommunityViewModel,
    private val listHome: SnapshotStateList<CommunityPost>,
    private val index: Int,
    private val communityPostState: MutableState<CommunityPost>
) : Function0<Unit> {
    override fun invoke() {
        val now = Date()

        val timestamp = Timestamp(now)

        communityViewModel.followUser(
            timestamp,
            listHome[index].post_userName,
            listHome[index].post_userId,
            communityViewModel.communityUserProfile.value.user_name,
            communityViewModel
        )

        // Membership is decided by user id against following_userid, so a repeated follow adds no
        // duplicate locally.
        val followingUserIds =
            communityViewModel.communityUserProfile.value.following.map { it.following_userid }
        val isFollowing = (listHome[index].post_userId) in followingUserIds

        if (!isFollowing) {
            communityViewModel.communityUserProfile.value.following.add(
                CommunityFollowing(
                    timestamp,
                    "",
                    listHome[index].post_userName,
                    listHome[index].post_userId
                )
            )

            // This runs only when an entry was added, so observers of communityPostState see the
            // post again just then.
            communityPostState.value = listHome[index]
        }
    }
}
