// Stand-in for the Qonversion SDK (com.qonversion.android.sdk): initialize() and syncPurchases()
// do nothing; no entitlement is ever granted.
package com.qonversion.android.sdk

import android.content.Context
import com.qonversion.android.sdk.dto.QLaunchMode

interface Qonversion {
    fun syncPurchases()

    companion object {
        private val instance = object : Qonversion {
            override fun syncPurchases() {}
        }

        @JvmStatic
        val sharedInstance: Qonversion get() = instance

        @JvmStatic
        fun initialize(config: QonversionConfig): Qonversion = instance
    }
}

class QonversionConfig private constructor(val projectKey: String, val launchMode: QLaunchMode) {
    class Builder(context: Context, private val projectKey: String, private val launchMode: QLaunchMode) {
        fun build() = QonversionConfig(projectKey, launchMode)
    }
}
