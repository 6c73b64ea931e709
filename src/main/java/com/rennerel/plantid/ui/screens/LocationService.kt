package com.rennerel.plantid.ui.screens

import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat

// True when every one of permissions is granted.
fun isPermissionGranted(context: Context, permissions: Array<String>) = permissions.all {
    ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
}

// Runs onSuccess when the device's location is switched on, else onFailure.
fun checkDeviceLocationService(context: Context, onSuccess: () -> Unit, onFailure: (Exception) -> Unit) {
    if (LocationManagerCompat.isLocationEnabled(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)) {
        onSuccess()
    } else {
        onFailure(IllegalStateException("Location is switched off"))
    }
}
