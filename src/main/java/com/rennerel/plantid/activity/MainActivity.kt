package com.rennerel.plantid.activity

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.navigation.compose.rememberNavController
import com.rennerel.plantid.navigation.nav_graph.RootNavGraph
import com.rennerel.plantid.ui.theme.PlantIDTheme
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    // Whether an interstitial ad has loaded; the ad callbacks set it and opening plant details clears it.
    // Callers use both the property and setInterstitialAdLoaded(), so the property's setter gets another JVM name.
    @set:JvmName("changeInterstitialAdLoaded")
    var interstitialAdLoaded = false

    fun setInterstitialAdLoaded(loaded: Boolean) {
        interstitialAdLoaded = loaded
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Screens pad themselves with the system bar insets.
        enableEdgeToEdge()
        setContent {
            PlantIDTheme {
                RootNavGraph(rememberNavController())
            }
        }
    }
}
