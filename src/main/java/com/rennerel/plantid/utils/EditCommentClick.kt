/*
 * Click handler that runs the supplied editComment action without any check.
 */
package com.rennerel.plantid.utils

class EditCommentClick(
    private val editComment: ()-> Unit
): ()-> Unit {
    override fun invoke() {
        editComment.invoke()
    }
}
