/*
 * Predicate matching community posts whose id equals the entry at a fixed index of the view
 * model's deleted post id list.
 */
package com.rennerel.plantid.ui.screens

import com.rennerel.plantid.dataclass.community.CommunityPost
import com.rennerel.plantid.viewmodel.CommunityViewModel

internal class DeletedPostFilterThree(
    private val communityViewModel: CommunityViewModel,
    private val index: Int
) : (CommunityPost) -> Boolean {

    override fun invoke(post: CommunityPost): Boolean {
        // The list is looked up on every call, so it reflects the list's current contents.
        return post.post_id == communityViewModel.deletedPostIdList[index]
    }

}
