/*
 * Runs the wrapped like or dislike action only when isConnected reports a connection; otherwise
 * the tap does nothing.
 */
package com.rennerel.plantid.utils

import android.content.Context

class ConnectedLikeClick(
    private val context: Context,
    private val likeDislike: ()-> Unit
): ()-> Unit {
    override fun invoke() {
        if (isConnected(context = context)) {
            likeDislike.invoke()
        }
    }
}
