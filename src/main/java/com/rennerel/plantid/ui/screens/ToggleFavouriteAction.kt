/*
 * Toggles whether the post at a given feed position is among the local profile's favs. It edits
 * that collection and calls the view model's favourite with true when removing and false when
 * adding, then republishes the post via communityPostState.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.rennerel.plantid.dataclass.community.CommunityPost
import com.rennerel.plantid.dataclass.community.CommunityUserProfile
import com.rennerel.plantid.viewmodel.CommunityViewModel

internal class ToggleFavouriteAction(
    private val communityViewModel: CommunityViewModel,
    private val listHome: SnapshotStateList<CommunityPost>,
    private val index: Int,
    private val communityPostState: MutableState<CommunityPost>
) : Function0<Unit> {
    override fun invoke() {
        // Whether the post id is already in favs decides the direction: present means unfavourite,
        // absent means favourite.
        if (communityViewModel.communityUserProfile.value.favs.contains(
                listHome[index].post_id
            )
        ) {
            communityViewModel.communityUserProfile.value.favs.remove(
                listHome[index].post_id
            )
            // The flag true pairs with removal; the else branch passes false after adding.
            communityViewModel.favourite(listHome[index].post_id, true)
        } else {
            communityViewModel.communityUserProfile.value.favs.add(
                listHome[index].post_id
            )
            communityViewModel.favourite(listHome[index].post_id, false)
        }

        // This assignment runs in both branches, so observers refresh whichever way the toggle
        // went.
        communityPostState.value = listHome[index]
    }
}
