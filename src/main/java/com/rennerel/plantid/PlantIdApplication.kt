package com.rennerel.plantid

import android.app.Application
import com.google.android.gms.ads.MobileAds
import com.google.firebase.FirebaseApp
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class PlantIdApplication : Hilt_PlantIdApplication() {

    override fun onCreate() {
        super.onCreate()
        // Firebase must be set up before the first FirebaseFirestore / FirebaseAuth getInstance().
        FirebaseApp.initializeApp(this)
        MobileAds.initialize(this)
    }
}
