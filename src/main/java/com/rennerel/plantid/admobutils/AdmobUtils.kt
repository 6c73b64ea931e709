package com.rennerel.plantid.admobutils

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

// The same placeholder ad unit the interstitial callers pass.
private const val BANNER_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"

/**
 * The banner under the main screen's top bar. onLoaded reports whether an ad filled the banner.
 */
@Composable
fun AdmobBannerMainScreen(adRequest: AdRequest, onLoaded: (Boolean) -> Unit) {
    AndroidView(
        modifier = Modifier.fillMaxWidth(),
        factory = { context ->
            AdView(context).apply {
                setAdSize(AdSize.BANNER)
                adUnitId = BANNER_AD_UNIT_ID
                adListener = object : AdListener() {
                    override fun onAdLoaded() = onLoaded(true)
                    override fun onAdFailedToLoad(error: LoadAdError) = onLoaded(false)
                }
                loadAd(adRequest)
            }
        },
        onRelease = { it.destroy() }
    )
}

/**
 * The banner of the plant and reminder screens, shown to free users.
 */
@Composable
fun AdmobBanner(adRequest: AdRequest) = AdmobBannerMainScreen(adRequest) {}

/**
 * Loads an interstitial and shows it over this Activity. onLoaded runs once the load is answered,
 * filled or not, so the caller can hide its loader; onDone runs when the ad is closed, could not be
 * shown, or none came, so the caller goes on.
 */
fun Context.showInterstitialAd(adUnitId: String, onLoaded: () -> Unit, onDone: () -> Unit) {
    InterstitialAd.load(this, adUnitId, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            onLoaded()
            interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() = onDone()
                override fun onAdFailedToShowFullScreenContent(error: AdError) = onDone()
            }
            interstitialAd.show(this@showInterstitialAd as Activity)
        }

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            onLoaded()
            onDone()
        }
    })
}

/** The same, for callers that pass the context as the first argument. */
@JvmName("showInterstitialAdFor")
fun showInterstitialAd(context: Context, adUnitId: String, onLoaded: () -> Unit, onDone: () -> Unit) =
    context.showInterstitialAd(adUnitId, onLoaded, onDone)
