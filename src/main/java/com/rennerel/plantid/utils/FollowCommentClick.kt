/*
 * Click handler that runs the supplied followInComment action without any check.
 */
package com.rennerel.plantid.utils

class FollowCommentClick(
    private val followInComment: ()-> Unit
): ()-> Unit {
    override fun invoke() {
        followInComment.invoke()
    }
}
