/*
 * Predicate that matches the community post whose id equals the id given at construction.
 */
package com.rennerel.plantid.ui.screens

import com.rennerel.plantid.dataclass.community.CommunityPost

internal class PostIdFilter(
    private val postId: String,
) : (CommunityPost) -> Boolean {

    override fun invoke(post: CommunityPost): Boolean {
        return post.post_id == postId
    }

}
