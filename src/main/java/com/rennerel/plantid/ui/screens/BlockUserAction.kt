/*
 * Blocks the author of the post at a given feed position. The block goes to the view model first,
 * then into the local profile's blocked list, and the feed list is filtered against that list.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.google.firebase.Timestamp
import com.rennerel.plantid.dataclass.community.CommunityBlocked
import com.rennerel.plantid.dataclass.community.CommunityPost
import com.rennerel.plantid.viewmodel.CommunityViewModel
import java.util.Date

internal class BlockUserAction(
    private val communityViewModel: CommunityViewModel,
    private val listHome: SnapshotStateList<CommunityPost>,
    private val index: Int
) : Function0<Unit> {
    override fun invoke() {
        val now = Date()

        // One timestamp is shared so the remote block and the local CommunityBlocked entry carry
        // the same time.
        val timestamp = Timestamp(now)

        communityViewModel.blockUser(
            timestamp,
            listHome[index].post_userId,
            listHome[index].post_userName,
            communityViewModel.communityUserProfile.value.user_name
        )
        // Adding locally first means the loop below also covers the newly blocked author.
        communityViewModel.communityUserProfile.value.blocked.add(
            CommunityBlocked(timestamp, listHome[index].post_userName, listHome[index].post_userId)
        )


        // Drop every post written by any blocked user
        val size = communityViewModel.communityUserProfile.value.blocked.size
        // All blocked entries are reapplied, not only the new one.
        for (i in 0 until size) {
            listHome.removeIf(BlockedUserPostFilter(communityViewModel.communityUserProfile.value.blocked[i]))
        }
    }
}
