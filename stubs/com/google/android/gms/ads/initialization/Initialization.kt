// Stand-in for Google Mobile Ads initialization callbacks (com.google.android.gms.ads.initialization).
package com.google.android.gms.ads.initialization

class InitializationStatus internal constructor() {
    val adapterStatusMap: Map<String, Any> = emptyMap()
}

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}
