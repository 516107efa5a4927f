package com.galvivo.adiz.consent.provider

import com.facebook.ads.AdSettings
import com.galvivo.adiz.Logger
import com.galvivo.adiz.adapter.MediationType
import com.galvivo.adiz.consent.ConsentProvider

object ConsentProviderMeta : ConsentProvider(MediationType.META) {
    override fun setGDPRConsent(isConsent: Boolean) {
        Logger.d("[ConsentProvider-${mediationType.value}] setGDPRConsent : $isConsent")
        // : META 사전 동읜 상황 내용 없음
    }

    override fun setTagForUnderAgeOfConsent(isConsent: Boolean) {
        Logger.d("[ConsentProvider-${mediationType.value}] setTagForUnderAgeOfConsent : $isConsent")
        // : 추가할 내용 없음
    }

    override fun setTagForChildDirectedTreatment(isConsent: Boolean) {
        Logger.d("[ConsentProvider-${mediationType.value}] setTagForChildDirectedTreatment : $isConsent")
        // Nothing is set when child-directed treatment is not requested.
        if (!isConsent) return

        // Mark the audience as mixed for child-directed treatment.
        AdSettings.setMixedAudience(isConsent)
    }
}
