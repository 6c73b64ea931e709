// Stand-in for Google's User Messaging Platform (com.google.android.ump): consent is never
// required, and the privacy options form is "dismissed" at once without error.
package com.google.android.ump

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

object UserMessagingPlatform {
    private val consentInformation = object : ConsentInformation {
        override val privacyOptionsRequirementStatus = ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED
    }

    @JvmStatic
    fun getConsentInformation(context: Context): ConsentInformation = consentInformation

    @JvmStatic
    fun showPrivacyOptionsForm(activity: Activity, listener: ConsentForm.OnConsentFormDismissedListener) =
        post { listener.onConsentFormDismissed(null) }

    private fun post(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }
}

/**
 * Offers only the privacy-options status, while the library's ConsentInformation also has
 * requestConsentInfoUpdate, consent status and canRequestAds.
 */
interface ConsentInformation {
    val privacyOptionsRequirementStatus: PrivacyOptionsRequirementStatus

    /**
     * The library's enum also has an UNKNOWN value.
     */
    enum class PrivacyOptionsRequirementStatus { NOT_REQUIRED, REQUIRED }
}

interface ConsentForm {
    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(formError: FormError?)
    }
}

class FormError(val message: String)
