package com.rennerel.plantid.ui.screens

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.common.api.Status

// True when every one of permissions is granted.
fun isPermissionGranted(context: Context, permissions: Array<String>) = permissions.all {
    ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
}

// Runs onSuccess when the device's location is switched on, else onFailure with a resolvable
// exception whose resolution opens the device's location settings.
fun checkDeviceLocationService(context: Context, onSuccess: () -> Unit, onFailure: (Exception) -> Unit) {
    if (LocationManagerCompat.isLocationEnabled(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)) {
        onSuccess()
    } else {
        val settings = PendingIntent.getActivity(context, 0, Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE)
        onFailure(ResolvableApiException(Status(CommonStatusCodes.RESOLUTION_REQUIRED, "Location is switched off", settings)))
    }
}
