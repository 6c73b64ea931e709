// Stand-in for the Google Play Billing Library's client (com.android.billingclient.api.BillingClient):
// Play's billing service is not here, so this client is its own store. Its catalogue is the class-path
// resource /billing-catalogue.json ({"productId": {type, offerToken, formattedPrice, priceAmountMicros,
// priceCurrencyCode}}); every answer is posted on the main looper. Buying answers unpaid (USER_CANCELED):
// only a test's own approveNextPurchase() makes the next billing flow end in a purchase, which the store
// keeps (one account per process) until it is consumed or a test clears it.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.UUID
import org.json.JSONObject

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {

    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val DEVELOPER_ERROR = 5
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
    }

    object ProductType {
        const val SUBS = "subs"
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        fun enablePendingPurchases() = this

        fun build() = BillingClient(listener)
    }

    var isReady = false
        private set

    fun startConnection(listener: BillingClientStateListener) = post {
        isReady = true
        listener.onBillingSetupFinished(result(BillingResponseCode.OK))
    }

    fun endConnection() {
        isReady = false
    }

    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) = post {
        val found = params.productList.mapNotNullTo(ArrayList()) { product ->
            catalogue.optJSONObject(product.productId)?.takeIf { it.getString("type") == product.productType }?.let {
                ProductDetails(product.productId, listOf(ProductDetails.SubscriptionOfferDetails(it.getString("offerToken"),
                    ProductDetails.PricingPhases(listOf(ProductDetails.PricingPhase(it.getString("formattedPrice"),
                        it.getLong("priceAmountMicros"), it.getString("priceCurrencyCode")))))))
            }
        }
        listener.onProductDetailsResponse(result(BillingResponseCode.OK), found)
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val productId = params.productDetailsParamsList.first().productDetails.productId
        val approved = approveNext.also { approveNext = false }
        post {
            if (approved) {
                listener?.onPurchasesUpdated(result(BillingResponseCode.OK), mutableListOf(keep(productId, acknowledged = false)))
            } else {
                listener?.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null)
            }
        }
        return result(BillingResponseCode.OK)
    }

    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) = post {
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), keptPurchases.filter { it.productType == params.productType })
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) = post {
        val purchase = keptPurchases.firstOrNull { it.purchaseToken == params.purchaseToken }
        purchase?.isAcknowledged = true
        listener.onAcknowledgePurchaseResponse(result(if (purchase != null) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED))
    }

    fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) = post {
        val found = synchronized(kept) { kept.removeAll { it.purchaseToken == params.purchaseToken } }
        listener.onConsumeResponse(result(if (found) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken)
    }

    private fun post(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }

    private fun result(code: Int) = BillingResult(code, "")

    companion object {
        private val catalogue by lazy {
            JSONObject(BillingClient::class.java.getResourceAsStream("/billing-catalogue.json")!!.use { it.readBytes().toString(Charsets.UTF_8) })
        }
        private val kept = ArrayList<Purchase>()
        @Volatile private var approveNext = false

        @JvmStatic
        fun newBuilder(context: Context) = Builder()

        /** The account's purchases that the store keeps. */
        val keptPurchases: List<Purchase> get() = synchronized(kept) { kept.toList() }

        /** For tests only: the next billing flow ends in a purchase of the chosen product instead of being canceled. */
        fun approveNextPurchase() {
            approveNext = true
        }

        /** For tests only: the account already holds an acknowledged purchase of [productId] from the catalogue. */
        fun keepPurchase(productId: String) {
            keep(productId, acknowledged = true)
        }

        private fun keep(productId: String, acknowledged: Boolean) =
            Purchase(listOf(productId), UUID.randomUUID().toString(), catalogue.getJSONObject(productId).getString("type"), acknowledged)
                .also { synchronized(kept) { kept += it } }

        /** For tests only: an account with no purchase and no approval. */
        fun clearPurchases() {
            approveNext = false
            synchronized(kept) { kept.clear() }
        }
    }
}

class BillingResult internal constructor(val responseCode: Int, val debugMessage: String)

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
}

fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: MutableList<ProductDetails>)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

fun interface ConsumeResponseListener {
    fun onConsumeResponse(billingResult: BillingResult?, purchaseToken: String?)
}
