/*
 * Restarts the community home feed: flags it as refreshing, empties postListHome, then requests
 * the first page again.
 */
package com.rennerel.plantid.ui.screens

import com.rennerel.plantid.viewmodel.CommunityViewModel

internal suspend fun refreshCommunityPosts(communityViewModel: CommunityViewModel) {
    communityViewModel.isRefreshing.value = true
    communityViewModel.postListHome.clear()
    communityViewModel.getPostForHome(communityViewModel)
}
