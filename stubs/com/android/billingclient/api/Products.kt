// Stand-in for the Google Play Billing Library's products, purchases and request parameters
// (com.android.billingclient.api): plain holders of what BillingClient's stand-in reads and answers.
package com.android.billingclient.api

/**
 * Holds only the product id and subscription offers, while the library's ProductDetails also
 * carries the product type, name, title, description and one-time offer details.
 */
class ProductDetails internal constructor(val productId: String, val subscriptionOfferDetails: List<SubscriptionOfferDetails>?) {
    class SubscriptionOfferDetails internal constructor(val offerToken: String, val pricingPhases: PricingPhases)

    class PricingPhases internal constructor(val pricingPhaseList: List<PricingPhase>)

    /**
     * The library's pricing phase also gives billing period, billing cycle count and recurrence
     * mode, which this stub lacks.
     */
    class PricingPhase internal constructor(val formattedPrice: String, val priceAmountMicros: Long, val priceCurrencyCode: String)
}

class Purchase internal constructor(
    val products: List<String>,
    val purchaseToken: String,
    internal val productType: String,
    isAcknowledged: Boolean
) {
    object PurchaseState {
        const val PURCHASED = 1
    }

    /**
     * Always PURCHASED here, while a library purchase can also be PENDING or UNSPECIFIED_STATE.
     */
    val purchaseState = PurchaseState.PURCHASED

    /**
     * Mutable so the stub client can flip it in place on acknowledgement; a library Purchase is a
     * fixed snapshot, so a fresh query is needed to see the change.
     */
    var isAcknowledged = isAcknowledged
        internal set
}

class QueryProductDetailsParams private constructor(val productList: List<Product>) {
    class Builder internal constructor() {
        private var productList = listOf<Product>()

        fun setProductList(productList: List<Product>) = apply { this.productList = productList }

        fun build() = QueryProductDetailsParams(productList)
    }

    class Product private constructor(val productId: String, val productType: String) {
        class Builder internal constructor() {
            private var productId = ""
            private var productType = ""

            fun setProductId(productId: String) = apply { this.productId = productId }

            fun setProductType(productType: String) = apply { this.productType = productType }

            fun build() = Product(productId, productType)
        }

        companion object {
            @JvmStatic
            fun newBuilder() = Builder()
        }
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class QueryPurchasesParams private constructor(val productType: String) {
    class Builder internal constructor() {
        private var productType = ""

        fun setProductType(productType: String) = apply { this.productType = productType }

        fun build() = QueryPurchasesParams(productType)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(val productDetailsParamsList: List<ProductDetailsParams>) {
    class Builder internal constructor() {
        private var productDetailsParamsList = listOf<ProductDetailsParams>()

        fun setProductDetailsParamsList(productDetailsParamsList: List<ProductDetailsParams>) =
            apply { this.productDetailsParamsList = productDetailsParamsList }

        fun build() = BillingFlowParams(productDetailsParamsList)
    }

    class ProductDetailsParams private constructor(val productDetails: ProductDetails) {
        class Builder internal constructor() {
            private lateinit var productDetails: ProductDetails

            fun setProductDetails(productDetails: ProductDetails) = apply { this.productDetails = productDetails }

            // Each catalogue product has one offer, so the chosen offer's token changes nothing here.
            fun setOfferToken(offerToken: String) = this

            /**
             * No offer token is needed to build here, unlike the library, whose build() rejects
             * subscription details without one.
             */
            fun build() = ProductDetailsParams(productDetails)
        }

        companion object {
            @JvmStatic
            fun newBuilder() = Builder()
        }
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams private constructor(val purchaseToken: String) {
    class Builder internal constructor() {
        private var purchaseToken = ""

        fun setPurchaseToken(purchaseToken: String) = apply { this.purchaseToken = purchaseToken }

        fun build() = AcknowledgePurchaseParams(purchaseToken)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class ConsumeParams private constructor(val purchaseToken: String) {
    class Builder internal constructor() {
        private var purchaseToken = ""

        fun setPurchaseToken(purchaseToken: String) = apply { this.purchaseToken = purchaseToken }

        fun build() = ConsumeParams(purchaseToken)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
