// Stand-in for Google's User Messaging Platform (com.google.android.ump): consent is never
// required, ads may always be requested, and every form is "dismissed" at once without error.
package com.google.android.ump

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

object UserMessagingPlatform {
    private val consentInformation = object : ConsentInformation {
        override val privacyOptionsRequirementStatus = ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED
        override fun canRequestAds() = true
        override fun requestConsentInfoUpdate(
            activity: Activity,
            params: ConsentRequestParameters,
            onConsentInfoUpdateSuccessListener: ConsentInformation.OnConsentInfoUpdateSuccessListener,
            onConsentInfoUpdateFailureListener: ConsentInformation.OnConsentInfoUpdateFailureListener,
        ) = post { onConsentInfoUpdateSuccessListener.onConsentInfoUpdateSuccess() }
    }

    @JvmStatic
    fun getConsentInformation(context: Context): ConsentInformation = consentInformation

    @JvmStatic
    fun showPrivacyOptionsForm(activity: Activity, listener: ConsentForm.OnConsentFormDismissedListener) =
        post { listener.onConsentFormDismissed(null) }

    @JvmStatic
    fun loadAndShowConsentFormIfRequired(activity: Activity, listener: ConsentForm.OnConsentFormDismissedListener) =
        post { listener.onConsentFormDismissed(null) }

    private fun post(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }
}

interface ConsentInformation {
    val privacyOptionsRequirementStatus: PrivacyOptionsRequirementStatus
    fun canRequestAds(): Boolean
    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onConsentInfoUpdateSuccessListener: OnConsentInfoUpdateSuccessListener,
        onConsentInfoUpdateFailureListener: OnConsentInfoUpdateFailureListener,
    )

    enum class PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(formError: FormError)
    }
}

interface ConsentForm {
    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(formError: FormError?)
    }
}

class ConsentRequestParameters private constructor(val isTagForUnderAgeOfConsent: Boolean) {
    class Builder {
        private var underAge = false
        fun setTagForUnderAgeOfConsent(underAge: Boolean) = apply { this.underAge = underAge }
        fun build() = ConsentRequestParameters(underAge)
    }
}

class FormError(val errorCode: Int, val message: String)
