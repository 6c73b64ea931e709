/*
 * Deletes the post at a given feed position through the view model, then removes it from the
 * observed feed list.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.rennerel.plantid.dataclass.community.CommunityPost
import com.rennerel.plantid.viewmodel.CommunityViewModel

internal class DeletePostAction(
    private val communityViewModel: CommunityViewModel,
    private val listHome: SnapshotStateList<CommunityPost>,
    private val index: Int
) : Function0<Unit> {
    override fun invoke() {
        // The post_id must be read before removeAt shifts the list.
        communityViewModel.deletePost(listHome[index].post_id, communityViewModel)
        listHome.removeAt(index)
    }
}
