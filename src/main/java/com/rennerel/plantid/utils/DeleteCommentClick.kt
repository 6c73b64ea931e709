/*
 * Click handler that runs the supplied deleteComment action without any check.
 */
package com.rennerel.plantid.utils

class DeleteCommentClick(
    private val deleteComment: ()-> Unit
): ()-> Unit {
    override fun invoke() {
        deleteComment.invoke()
    }
}
