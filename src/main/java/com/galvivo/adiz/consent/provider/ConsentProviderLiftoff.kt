/*
 * Forwards consent to the Vungle SDK used for Liftoff. GDPR consent goes to setGDPRStatus and
 * child-directed treatment goes to setCOPPAStatus, while the under-age tag is only logged.
 */
package com.galvivo.adiz.consent.provider

import com.galvivo.Adiz
import com.galvivo.adiz.Logger
import com.galvivo.adiz.adapter.MediationType
import com.galvivo.adiz.consent.ConsentProvider
import com.vungle.ads.VunglePrivacySettings

object ConsentProviderLiftoff : ConsentProvider(MediationType.LIFTOFF) {
    override fun setGDPRConsent(isConsent: Boolean) {
        Logger.d("[ConsentProvider-${mediationType.value}] setGDPRConsent : $isConsent")
        // The second argument, Adiz.getVersion(), is sent to Vungle as the consent message version
        // together with the status.
        VunglePrivacySettings.setGDPRStatus(isConsent, Adiz.getVersion())
    }

    override fun setTagForUnderAgeOfConsent(isConsent: Boolean) {
        Logger.d("[ConsentProvider-${mediationType.value}] setTagForUnderAgeOfConsent : $isConsent")
        // : 추가할 내용 없음
    }

    override fun setTagForChildDirectedTreatment(isConsent: Boolean) {
        Logger.d("[ConsentProvider-${mediationType.value}] setTagForChildDirectedTreatment : $isConsent")
        // The flag passes straight through, so true marks the user as subject to COPPA.
        VunglePrivacySettings.setCOPPAStatus(isConsent)
    }
}
