// Stand-in for the Qonversion SDK (com.qonversion.android.sdk): syncPurchases() does nothing; no
// entitlement is ever granted.
package com.qonversion.android.sdk

interface Qonversion {
    fun syncPurchases()

    companion object {
        private val instance = object : Qonversion {
            override fun syncPurchases() {}
        }

        @JvmStatic
        val sharedInstance: Qonversion get() = instance
    }
}
