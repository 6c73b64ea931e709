/*
 * Callback run when an ad finishes loading: it clears the loading flag and, inside MainActivity,
 * marks the interstitial ad as loaded.
 */
package com.rennerel.plantid.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.rennerel.plantid.activity.MainActivity

internal class AdLoadedCallback(private val context: Context,private val loader: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        loader.value = false
        if (context is MainActivity) {
            context.setInterstitialAdLoaded(true)
        }
    }
}
