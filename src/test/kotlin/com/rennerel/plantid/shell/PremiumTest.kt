package com.rennerel.plantid.shell

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.navigation.NavHostController
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.rennerel.plantid.utils.DataStorePreferenceHelper
import com.rennerel.plantid.utils.InAppSubscriptionHelper
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PremiumTest {

    // No store answers here: the plans never load, so "Start Premium Now" starts no purchase, and a
    // failed purchase or a restore leaves the user unpaid.
    @Test
    fun buyingWithoutAStoreLeavesTheUserUnpaid() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val store = DataStorePreferenceHelper(activity)
        val billing = InAppSubscriptionHelper(activity, DataStoreViewModel(store), NavHostController(activity))

        billing.initializeBillingClient()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(billing.getProductDetailMonth())
        assertNull(billing.getProductDetailYear())

        billing.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.SERVICE_UNAVAILABLE).build(), null)
        billing.getPurchasedProductsDetails()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(runBlocking { store.readPremiumUser().first() })
    }
}
