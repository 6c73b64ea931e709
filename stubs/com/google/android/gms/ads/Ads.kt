// Stand-in for Google Mobile Ads (com.google.android.gms.ads): no ad is ever filled. AdView is a
// real (empty) View whose loadAd reports a failure to its AdListener on the main thread.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

object MobileAds {
    @JvmStatic
    fun initialize(context: Context) {}
}

class AdSize {
    companion object {
        @JvmField val BANNER = AdSize()
    }
}

open class AdError

class LoadAdError : AdError()

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(error: AdError) {}
}

class AdView(context: Context) : View(context) {
    var adUnitId: String = ""
    var adListener: AdListener? = null

    fun setAdSize(size: AdSize) {}

    fun loadAd(request: AdRequest) {
        postToMain { adListener?.onAdFailedToLoad(noFill()) }
    }

    fun destroy() {
        adListener = null
    }

    // Nothing is ever filled, so the banner takes its width and no height.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) =
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), 0)
}

internal fun noFill() = LoadAdError()

internal fun postToMain(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}
