/*
 * Wraps Google Play Billing for two subscription products: it connects a BillingClient, fetches
 * product details into display prices, launches purchases and reacts to their results.
 * initializeBillingClient must run first; on a successful connection it chains loadProductList,
 * which fills the price flows and the month/year ProductDetails, and getPurchasedProductsDetails,
 * which saves the premium flag. launchingBillingFlow records the chosen product id, and
 * onPurchasesUpdated later reads it to name events, acknowledges new purchases and marks the user
 * premium. The shared repeat counter limits that success handling to the first purchased item
 * seen, and destroyMethod drops the client so a later initialization builds a fresh one.
 */
package com.rennerel.plantid.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.util.Log
import androidx.navigation.NavHostController
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.google.common.collect.ImmutableList
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import com.qonversion.android.sdk.Qonversion
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Currency
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds an Activity, the DataStoreViewModel and the NavHostController for its whole life, and
 * registers itself as the client's PurchasesUpdatedListener, so purchase results arrive in
 * onPurchasesUpdated.
 */
@SuppressLint("StaticFieldLeak")
class   InAppSubscriptionHelper(
    var context: Activity,
    var dataStoreViewModel: DataStoreViewModel,
    var navController: NavHostController
) : PurchasesUpdatedListener {
    /**
     * Null until initializeBillingClient and again after destroyMethod; the methods that
     * dereference it with !! throw NullPointerException in those states.
     */
    private var billingClient: BillingClient? = null
    /**
     * Set by loadProductList when the monthly id is returned; callers read it to pass into
     * launchingBillingFlow.
     */
    private var productDetailMonth: ProductDetails? = null
    private var productDetailYear: ProductDetails? = null

    private var purchase: Purchase? = null


    /**
     * Each price flow holds an empty string until loadProductList receives an OK response with
     * products, so observers see blank text before then.
     */
    private val _yearlyPrice = MutableStateFlow("")
    val yearlyPrice = _yearlyPrice.asStateFlow()

    private val _monthlyPrice = MutableStateFlow("")
    val monthlyPrice = _monthlyPrice.asStateFlow()

    private val _perMonthPrice = MutableStateFlow("")
    val perMonthPrice = _perMonthPrice.asStateFlow()

    /**
     * Whole-number discount text such as "50", without a percent sign.
     */
    private val _yearlyOff = MutableStateFlow("")
    val yearlyOff = _yearlyOff.asStateFlow()

    /**
     * Starts at 1 and is incremented per purchased item in onPurchasesUpdated and on each OK
     * acknowledgement in acknowledgePurchaseTwo, so only the first purchased item handled while it
     * is still 1 runs the success branch.
     */
    private var repeat = 1

    var productDataList: MutableList<QueryProductDetailsParams.Product> = mutableListOf()
    private var selectedProductId = ""

    fun getProductDetailMonth(): ProductDetails? {
        return productDetailMonth
    }

    fun setProductDetailMonth(productDetailMonth: ProductDetails?) {
        this.productDetailMonth = productDetailMonth
    }

    fun getProductDetailYear(): ProductDetails? {
        return productDetailYear
    }

    fun setProductDetailYear(productDetailYear: ProductDetails?) {
        this.productDetailYear = productDetailYear
    }

    /**
     * Rebuilds the product query list on every call but reuses an existing client, so calling it
     * again after setup only restarts the connection.
     */
    fun initializeBillingClient() {
        productDataList = productList()
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(context).setListener(this)
                .enablePendingPurchases().build()
        }
        billingClient?.startConnection(object : BillingClientStateListener {
            // Product and purchase queries run only after an OK setup; any other code leaves the
            // prices blank and the premium flag untouched.
            override fun onBillingSetupFinished(it: BillingResult) {
                if (it.responseCode == BillingClient.BillingResponseCode.OK) {
                    loadProductList()
                    getPurchasedProductsDetails()
                }
            }

            // A disconnect is not retried here; a new connection needs another call to
            // initializeBillingClient.
            override fun onBillingServiceDisconnected() { }
        })

    }

    /**
     * Reports through the callback only subscriptions that are purchased and already acknowledged,
     * passing their token and true; with no such purchase the callback is never invoked, and with
     * a null client nothing runs at all.
     */
    fun checkPurchaseHistory(purchase:(name:String, status:Boolean) -> Unit){

        val queryPurchaseHistoryParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS).build()

        billingClient?.queryPurchasesAsync(queryPurchaseHistoryParams) { billingResult, purchasesList ->
            Log.d("Not Found", "checkPurchaseHistory:$billingResult, $billingResult")
                when(billingResult.responseCode){

                    // A disconnected service is reported as true with no token rather than as a
                    // missing purchase.
                    BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                        Log.d("InAppCheck", "checkPurchaseHistory: SERVICE_DISCONNECTED")
                        purchase(
                            "",
                            true
                        )
                    }

                    else ->{
                        for (i in purchasesList){
                            Log.d("InAppCheck", "checkPurchaseHistory:  PURCHASED")

                            if (i?.purchaseState == Purchase.PurchaseState.PURCHASED){
                                // Unacknowledged purchases are acknowledged and then consumed, and
                                // the callback is not called for them in this pass.
                                if (!i.isAcknowledged){
                                    acknowledgePurchaseTwo(i)
                                } else if (i.isAcknowledged){
                                    purchase(
                                        i.purchaseToken,
                                        true
                                    )
                                }
                            }
                        }
                    }

                }
        }

    }

    /**
     * Requires a non-null client; when it is not ready the call only logs and returns.
     */
    fun loadProductList() {
        if (billingClient!!.isReady) {
            val queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder().setProductList(productDataList).build()
            billingClient!!.queryProductDetailsAsync(
                queryProductDetailsParams
            ) { billingResult, productDetailsList ->
                Log.d(
                    "billing Result",
                    "Code : " + billingResult.responseCode + "  message : " + billingResult.debugMessage
                )
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && productDetailsList.isNotEmpty()) {
                    Log.d("inapp", "loadProductList: $productDetailsList ")

                    // Orders products by the first pricing phase of the first offer, cheapest
                    // first; the loop below matches by product id, so the order does not change
                    // which field each product fills.
                    if (productDetailsList.size > 1) {
                        productDetailsList.sortBy {
                            it.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.get(
                                0
                            )?.priceAmountMicros
                        }
                    }

                    for (productDetails in productDetailsList) {
                        when (productDetails.productId) {
                            "com.rennerel.plantid.monthly" -> {
                                productDetailMonth = productDetails
                                // Takes the store's already formatted text of the first phase of
                                // the first offer; a product with no offers throws here because of
                                // the !! operator.
                                _monthlyPrice.value = productDetails.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList[0].formattedPrice
                            }

                            "com.rennerel.plantid.yearly" -> {
                                productDetailYear = productDetails
                                _yearlyPrice.value = productDetails.subscriptionOfferDetails!!.first().pricingPhases.pricingPhaseList.first().formattedPrice
                                val priceCurrency = Currency.getInstance(productDetails.subscriptionOfferDetails!!.first().pricingPhases.pricingPhaseList.first().priceCurrencyCode)
                                val symbol = priceCurrency.symbol
                                // Micros become currency units and are spread over 12 months, e.g.
                                // 47_990_000 micros gives 47.99 / 12 = 3.99916.
                                val price = productDetails.subscriptionOfferDetails!!.first().pricingPhases.pricingPhaseList.first().priceAmountMicros.toDouble() / 1_000_000 / 12

                                Log.d("TAG", "loadProductList: $symbol and $price")

                                // With the 3.99916 example, twoDecimalFloat truncates to 3.99 and
                                // the text becomes the currency symbol, a space, then 3.99.
                                _perMonthPrice.value = "$symbol ${twoDecimalFloat(price.toFloat())}"


                                //calculating yearly off
                                try {
                                    // Searches the whole response for the monthly product, so the
                                    // discount is computed regardless of which product the loop
                                    // reached first.
                                    val monthlyPrice = productDetailsList.firstOrNull {
                                        it.productId == "com.rennerel.plantid.monthly"
                                    }

                                    // Long division by 12 drops the remainder before scaling:
                                    // 47_990_000 / 12 = 3_999_166 micros, which is 3.999166.
                                    val yearlyPrice = productDetails.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.priceAmountMicros?.div(12)?.times(1E-6) ?: 0.0
                                    // A missing monthly product or offer falls back to 0.0 and is
                                    // then used as the divisor.
                                    val monthlyPriceTotal = monthlyPrice?.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.priceAmountMicros?.times(1E-6) ?: 0.0

                                    // Yearly Off = 100 - annual price by 12 × 100 / monthly price
                                    val offer = 100.0 - yearlyPrice * 100.0 / monthlyPriceTotal

                                    // With a monthly price of 7.99, offer = 100 − 3.999166 × 100 /
                                    // 7.99 ≈ 49.95, which the "##" pattern rounds to "50".
                                    val finalOffer = DecimalFormat("##").format(offer)
                                    _yearlyOff.value = finalOffer

                                }catch (e:Exception){
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                }
            }
        } else {
            Log.d("inapp", "Billing Client not ready")

        }
    }

    /**
     * Truncates to at most two decimals, then rewrites the locale's output into ASCII digits and a
     * dot so toFloat can parse it; e.g. 3.999 gives "3.99", while 4.0 gives "4" and is returned as
     * 4.0.
     */
    fun twoDecimalFloat(value: Float): Float {
        val decimalFormat = DecimalFormat("#.##")
        // DOWN cuts extra digits instead of rounding, so 3.999 becomes 3.99 and not 4.
        decimalFormat.roundingMode = RoundingMode.DOWN
        // Covers locales whose decimal separator is a comma or the Arabic decimal sign and whose
        // digits are Arabic-Indic; without these replacements toFloat would throw
        // NumberFormatException.
        return decimalFormat.format(value).replace(",", ".")
            .replace("٠", "0")
            .replace("١", "1")
            .replace("٢", "2")
            .replace("٣", "3")
            .replace("٤", "4")
            .replace("٥", "5")
            .replace("٦", "6")
            .replace("٧", "7")
            .replace("٨", "8")
            .replace("٩", "9")
            .replace("٫", ".").toFloat()
    }



    /**
     * The stored product id is what onPurchasesUpdated uses to pick the monthly or yearly event
     * name, so each purchase must start here.
     */
    fun launchingBillingFlow(productDetails: ProductDetails) {
        selectedProductId = productDetails.productId

        val productDataList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(productDetails.subscriptionOfferDetails?.get(0)?.offerToken ?: "").build()
        )
        val billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDataList).build()
        billingClient!!.launchBillingFlow(context, billingFlowParams)
    }

    /**
     * Used for new purchases in onPurchasesUpdated; the acknowledgement result is ignored.
     */
    private fun acknowledgePurchase(purchase: Purchase) {
        val acknowledgePurchaseParams =
            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        billingClient?.acknowledgePurchase(acknowledgePurchaseParams) { }
    }

    /**
     * Used by checkPurchaseHistory; on OK it also increments repeat and consumes the purchase,
     * while any other response code does nothing.
     */
    private fun acknowledgePurchaseTwo(purchase: Purchase) {
        val acknowledgePurchaseParams =
            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        billingClient?.acknowledgePurchase(
            acknowledgePurchaseParams
        ) { billingResult ->
            val responseCode = billingResult.responseCode
            when (responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    Log.d("Repeat", "acknowledgePurchase: $repeat")
                    repeat++
                    consumeProduct(purchase)
                }
            }
        }

    }

    /**
     * Throws if given null; the consume result and token passed to the callback are ignored.
     */
    private fun consumeProduct(purchaseToken: Purchase?) {
        billingClient?.consumeAsync(
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken!!.purchaseToken).build()
        ) { _: BillingResult?, _: String? -> }
    }

    /**
     * The two ids here must match the literals used in loadProductList and onPurchasesUpdated, or
     * those branches are never taken.
     */
    private fun productList(): ImmutableList<QueryProductDetailsParams.Product> {
        val mutableList = ImmutableList.of(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId("com.rennerel.plantid.monthly")
                .setProductType(BillingClient.ProductType.SUBS).build(),
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId("com.rennerel.plantid.yearly")
                .setProductType(BillingClient.ProductType.SUBS).build()
        )
        return mutableList
    }

    /**
     * Any returned subscription purchase, whatever its state, saves the premium flag as true; the
     * response code is not read, so an error that yields an empty list saves false.
     */
    fun getPurchasedProductsDetails() {
        if (billingClient!!.isReady) {
            val queryPurchasesParams =
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS)
                    .build()
            billingClient?.queryPurchasesAsync(queryPurchasesParams) { result, list ->
                if (list.isEmpty()) {
                    dataStoreViewModel.savePremiumUser(false)
                } else {
                    dataStoreViewModel.savePremiumUser(true)
                    // Leaves the screen only when there is one behind it, so a start destination
                    // is not popped.
                    if (navController.previousBackStackEntry != null){
                        navController.popBackStack()
                    }
                }
            }
        }
    }

    /**
     * Clearing the reference lets the next initializeBillingClient build a new client instead of
     * reusing an ended one.
     */
    fun destroyMethod(){
        if (billingClient != null){
            billingClient?.endConnection()
            billingClient = null
        }
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        val responseCode = billingResult.responseCode
        Log.e("purchase Listener", purchases.toString())
        Log.e("billingResult Listener", billingResult.toString())
        when (responseCode) {
            // Only OK, USER_CANCELED, ITEM_ALREADY_OWNED and DEVELOPER_ERROR are handled; other
            // codes are ignored.
            BillingClient.BillingResponseCode.OK -> {
                Log.d("Purchase", ":${purchases?.size} ")
                if (purchases != null) {
                    for (i in purchases) {
                        if (i.purchaseState == Purchase.PurchaseState.PURCHASED) {
                            // Acknowledgement is started before the success handling and is not
                            // awaited, so success runs even if it later fails.
                            if (!i.isAcknowledged) {
                                acknowledgePurchase(i)
                            }
                            Log.d("Product>>>>>>", ": $i")

                            // True only while no earlier purchased item has incremented repeat, so
                            // the sync, event, premium flag and navigation run once per helper
                            // instance.
                            if (repeat == 1){

                                // SEND VALUE BACK TO QONVERSION
                                Qonversion.sharedInstance.syncPurchases()

                                // An id other than the two products, including an empty id when no
                                // flow was launched through this helper, sends no event but still
                                // saves the premium flag.
                                when(selectedProductId){
                                    "com.rennerel.plantid.monthly"->{
                                        FirebaseEvent(context, "${dataStoreViewModel.proScreenEventPrefix.value}_monthly_success")

                                        Log.d("Premium Log" , "${dataStoreViewModel.proScreenEventPrefix.value}_monthly_success")
                                    }

                                    "com.rennerel.plantid.yearly"->{
                                        FirebaseEvent(context, "${dataStoreViewModel.proScreenEventPrefix.value}_yearly_success")

                                        Log.d("Premium Log" , "${dataStoreViewModel.proScreenEventPrefix.value}_yearly_success")
                                    }
                                }

                                dataStoreViewModel.savePremiumUser(true)
                                if (navController.previousBackStackEntry != null){
                                    navController.popBackStack()
                                }

                            }
                            // Incremented for every purchased item, so a second item in the same
                            // list skips the success branch.
                            ++repeat
                        }
                    }
                }
            }

            // Cancellation sends a fail event named from the stored product and event prefix, and
            // leaves the premium flag unchanged.
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Log.d("TAG", "onPurchasesUpdated: USER_CANCELED")
                when(selectedProductId){
                    "com.rennerel.plantid.monthly"->{
                        FirebaseEvent(context, "${dataStoreViewModel.proScreenEventPrefix.value}_monthly_fail")
                        Log.d("Premium Log" , "${dataStoreViewModel.proScreenEventPrefix.value}_monthly_fail")
                    }

                    "com.rennerel.plantid.yearly"->{
                        FirebaseEvent(context, "${dataStoreViewModel.proScreenEventPrefix.value}_yearly_fail")
                        Log.d("Premium Log" , "${dataStoreViewModel.proScreenEventPrefix.value}_yearly_fail")
                    }
                }
            }

            // Only logged; the premium flag is not updated on this path.
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Log.d("TAG", "onPurchasesUpdated: ITEM_ALREADY_OWNED")
            }

            // Sends the same fail events as a cancellation, without the extra log lines.
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                Log.d("TAG", "onPurchasesUpdated: DEVELOPER_ERROR")
                when(selectedProductId){
                    "com.rennerel.plantid.monthly"->{
                        FirebaseEvent(context, "${dataStoreViewModel.proScreenEventPrefix.value}_monthly_fail")
                    }

                    "com.rennerel.plantid.yearly"->{
                        FirebaseEvent(context, "${dataStoreViewModel.proScreenEventPrefix.value}_yearly_fail")
                    }
                }
            }
        }
    }

}
