/*
 * Predicate over community posts that returns true for each post whose author id equals the user
 * id held in one block record.
 */
package com.rennerel.plantid.ui.screens

import com.rennerel.plantid.dataclass.community.CommunityBlocked
import com.rennerel.plantid.dataclass.community.CommunityPost

internal class BlockedUserPostFilter(
    private val blocked: CommunityBlocked
) : (CommunityPost) -> Boolean {

    override fun invoke(post: CommunityPost): Boolean {
        return post.post_userId == blocked.block_userid
    }

}
