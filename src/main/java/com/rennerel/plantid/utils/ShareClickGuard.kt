/*
 * Opens the share dialog by setting postShareDialog to true, but only when isConnected reports a
 * connection; taps while offline do nothing.
 */
package com.rennerel.plantid.utils

import android.content.Context
import androidx.compose.runtime.MutableState

class ShareClickGuard(
    private val context: Context,
    private val postShareDialog: MutableState<Boolean>
):()-> Unit {
    override fun invoke() {
        if (isConnected(context = context)) {
            postShareDialog.value = true
        }
    }
}
