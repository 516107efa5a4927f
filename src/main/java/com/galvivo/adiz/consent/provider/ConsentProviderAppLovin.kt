/*
 * Meets the ConsentProvider contract for AppLovin by only logging each GDPR, under-age and
 * child-directed call. None of the three methods passes anything to an AppLovin SDK, so consent
 * set for AppLovin by AdMob's readAdditionalConsent appears only in the log.
 */
package com.galvivo.adiz.consent.provider

import com.galvivo.adiz.Logger
import com.galvivo.adiz.adapter.MediationType
import com.galvivo.adiz.consent.ConsentProvider

object ConsentProviderAppLovin : ConsentProvider(MediationType.APPLOVIN) {
    override fun setGDPRConsent(isConsent: Boolean) {
        Logger.d("[ConsentProvider-${mediationType.value}] setGDPRConsent : $isConsent")
    }

    override fun setTagForUnderAgeOfConsent(isConsent: Boolean) {
        Logger.d("[ConsentProvider-${mediationType.value}] setTagForUnderAgeOfConsent : $isConsent")
    }

    override fun setTagForChildDirectedTreatment(isConsent: Boolean) {
        Logger.d("[ConsentProvider-${mediationType.value}] setTagForChildDirectedTreatment : $isConsent")
    }
}
