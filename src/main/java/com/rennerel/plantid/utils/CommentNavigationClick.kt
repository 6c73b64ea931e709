/*
 * Click handler that opens the comment screen for one post: it stores the post in the view model's
 * commentPost state, turns off the shared isClickable flag, then navigates with {From} replaced by
 * the caller's origin.
 */
package com.rennerel.plantid.utils

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import com.rennerel.plantid.dataclass.community.CommunityPost
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.viewmodel.CommunityViewModel

class CommentNavigationClick(
    private val communityViewModel: CommunityViewModel,
    private val communityPost: CommunityPost,
    private val navController: NavHostController,
    private val from: String,
    private val isClickable: MutableState<Boolean>
): ()-> Unit {
    override fun invoke() {
        // Navigate only when no post is already selected for comments and clicks are enabled
        if (communityViewModel.commentPost.value.post_id.isEmpty() &&
            isClickable.value) {
            // Cleared before navigating so a second tap during the transition does nothing;
            // nothing here sets it back to true.
            isClickable.value = false
            communityViewModel.commentPost.value = communityPost
            navController.navigate(Screen.CommunityComment.route.replace("{From}", from))
        }
    }
}
