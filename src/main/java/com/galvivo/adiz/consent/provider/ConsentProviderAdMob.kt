/*
 * Connects the AdMob SDK and Google's UMP consent SDK to the shared ConsentProvider interface. The
 * under-age and child-directed setters rewrite the global MobileAds request configuration. The
 * under-age choice is also kept in a field so that requestConsentInfo can pass it to UMP.
 * requestConsentInfo asks UMP for updated consent info and shows a form only if UMP requires one.
 * It then reads a stored additional-consent string and pushes per-network GDPR consent to other
 * providers before notifying the caller. The consentInformation field reads
 * AdizInitializer.initContext when this object is first accessed.
 */
package com.galvivo.adiz.consent.provider

import android.app.Activity
import androidx.preference.PreferenceManager
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.galvivo.adiz.AdizInitializer
import com.galvivo.adiz.Logger
import com.galvivo.adiz.adapter.MediationType
import com.galvivo.adiz.consent.ConsentManagerImpl
import com.galvivo.adiz.consent.ConsentProvider
import com.galvivo.adiz.consent.PrivacySettings

object ConsentProviderAdMob : ConsentProvider(MediationType.ADMOB) {
    /**
     * Stays UNSPECIFIED until setTagForUnderAgeOfConsent runs, and while it is UNSPECIFIED
     * requestConsentInfo sends no under-age flag to UMP.
     */
    private var tagForUnderAgeOfConsent = PrivacySettings.UnderAgeTagStatus.UNSPECIFIED
    /**
     * Public and mutable: requestConsentInfo overwrites it whenever a test device is configured,
     * and otherwise uses whatever value was set from outside.
     */
    var debugSettings: ConsentDebugSettings? = null

    override fun setGDPRConsent(isConsent: Boolean) {
        // : 추가할 내용 없음
    }

    override fun setTagForUnderAgeOfConsent(isConsent: Boolean) {
        Logger.d("[ConsentProvider-${mediationType.value}] setTagForUnderAgeOfConsent : $isConsent")
        // Remembered so that the next requestConsentInfo call sends the same flag to UMP; a
        // request that is already under way is not affected.
        tagForUnderAgeOfConsent =
            if (isConsent) PrivacySettings.UnderAgeTagStatus.TAG_TRUE else PrivacySettings.UnderAgeTagStatus.TAG_FALSE
        // Starting from toBuilder on the current configuration keeps the other fields, such as the
        // child-directed tag, and only the under-age field changes.
        val requestConfiguration = MobileAds.getRequestConfiguration().toBuilder()
            .setTagForUnderAgeOfConsent(
                if (isConsent) RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE
                else RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE
            ).build()
        MobileAds.setRequestConfiguration(requestConfiguration)
    }

    override fun setTagForChildDirectedTreatment(isConsent: Boolean) {
        Logger.d("[ConsentProvider-${mediationType.value}] setTagForChildDirectedTreatment : $isConsent")
        // Same pattern as the under-age setter, so an earlier under-age tag survives; this value
        // is not stored or forwarded to UMP.
        val requestConfiguration = MobileAds.getRequestConfiguration().toBuilder()
            .setTagForChildDirectedTreatment(
                if (isConsent) RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE
                else RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE
            ).build()
        MobileAds.setRequestConfiguration(requestConfiguration)
    }

    /**
     * Created once when the object initializes, so every UMP query below shares this single
     * instance.
     */
    private val consentInformation =
        UserMessagingPlatform.getConsentInformation(AdizInitializer.initContext)

    // region UMP
    fun isPrivacyOptionsRequired(): Boolean =
        consentInformation.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED

    /**
     * Each path ends in exactly one consentGatheringComplete call, carrying the FormError from
     * whichever step failed, or null from the form step.
     */
    fun requestConsentInfo(
        activity: Activity,
        onConsentGatheringCompleteListener: OnConsentGatheringCompleteListener
    ) {
        // With a test device configured, UMP treats the device as if it were in the EEA, so the
        // consent form can appear outside that region.
        if (ConsentManagerImpl.getTestDevice() != null) {
            debugSettings =
                ConsentDebugSettings.Builder(activity)
                    .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                    .addTestDeviceHashedId(ConsentManagerImpl.getTestDevice()!!).build()
        }

        val builder = ConsentRequestParameters.Builder()
        debugSettings?.let { builder.setConsentDebugSettings(it) }

        // Set tag for under age of consent.
        if (tagForUnderAgeOfConsent != PrivacySettings.UnderAgeTagStatus.UNSPECIFIED) {
            // TAG_TRUE sends true and TAG_FALSE sends false.
            builder.setTagForUnderAgeOfConsent(tagForUnderAgeOfConsent == PrivacySettings.UnderAgeTagStatus.TAG_TRUE)
        }

        val params = builder.build()

        // Success here only means the info was updated; the form is loaded and shown only when UMP
        // reports that one is required.
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { error ->
                    Logger.d("[ConsentProvider-${mediationType.value}] requestConsentInfoUpdate $error")
                    // Runs whether or not the form step reported an error, and before the
                    // listener, so the other providers get their GDPR flags before the caller
                    // continues.
                    readAdditionalConsent()
                    onConsentGatheringCompleteListener.consentGatheringComplete(error)
                }
            },
            { error ->
                Logger.d("[ConsentProvider-${mediationType.value}] requestConsentInfoUpdate consent error $error")
                // If the update fails, no form is shown and readAdditionalConsent is skipped, so
                // the other providers keep their current settings.
                onConsentGatheringCompleteListener.consentGatheringComplete(error)
            })
    }

    fun showPrivacyOptionsForm(
        activity: Activity,
        onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener
    ) {
        // Posting to the UI thread lets callers invoke this from a background thread.
        activity.runOnUiThread {
            UserMessagingPlatform.showPrivacyOptionsForm(
                activity,
                onConsentFormDismissedListener
            )
        }
    }

    /**
     * Reflects the consent state UMP last stored, which can change after requestConsentInfo
     * completes.
     */
    fun getCanRequestAds(): Boolean {
        return consentInformation.canRequestAds()
    }

    internal fun reset() {
        // Clears the consent state UMP has stored, so the next requestConsentInfo call starts from
        // scratch.
        consentInformation.reset()
    }

    /**
     * Turns a stored additional-consent string into GDPR consent for the other mediation networks,
     * using the static ConsentProvider.setGDPRConsent.
     */
    private fun readAdditionalConsent() {
        // read from SharedPreference
        val preferences = PreferenceManager.getDefaultSharedPreferences(AdizInitializer.initContext)
        // runCatching turns a missing key or a non-String value into null instead of throwing.
        val addtlConsent = preferences.all.runCatching { this[""] as String }.getOrNull()

        Logger.d("[ConsentProvider-${mediationType.value}] readAdditionalConsent addtlConsent $addtlConsent")

        // With no string stored, no provider is changed.
        if (addtlConsent.isNullOrEmpty()) return

        // parse list of ATP Ids between "~" and ""
        addtlConsent.substringAfter("~").substringBefore("").split(*charArrayOf()).forEach {
            // Ids matched in this pass grant consent; ids not listed here are ignored.
            when (it) {
                "89" -> ConsentProvider.setGDPRConsent(MediationType.META, true)
                "1301" -> ConsentProvider.setGDPRConsent(MediationType.APPLOVIN, true)
                "1423" -> ConsentProvider.setGDPRConsent(MediationType.LIFTOFF, true)
                "3100" -> ConsentProvider.setGDPRConsent(MediationType.PANGLE, true)
                "3234" -> ConsentProvider.setGDPRConsent(MediationType.UNITY_ADS, true)
            }
        }

        // parse list of ATP Ids between "" and end of string
        addtlConsent.substringAfter("").split(*charArrayOf()).forEach {
            // Same id table as above, but ids matched in this pass set consent to false, and this
            // pass runs after the first one.
            when (it) {
                "89" -> ConsentProvider.setGDPRConsent(MediationType.META, false)
                "1301" -> ConsentProvider.setGDPRConsent(MediationType.APPLOVIN, false)
                "1423" -> ConsentProvider.setGDPRConsent(MediationType.LIFTOFF, false)
                "3100" -> ConsentProvider.setGDPRConsent(MediationType.PANGLE, false)
                "3234" -> ConsentProvider.setGDPRConsent(MediationType.UNITY_ADS, false)
            }
        }
    }
    // endregion

    fun interface OnConsentGatheringCompleteListener {
        /**
         * error is null when the form step finished without a failure.
         */
        fun consentGatheringComplete(error: FormError?)
    }
}
