/*
 * Maps the ConsentProvider calls onto Pangle's global PAGConfig settings. GDPR consent and
 * child-directed treatment are forwarded, and the under-age tag is only logged.
 */
package com.galvivo.adiz.consent.provider

import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.galvivo.adiz.Logger
import com.galvivo.adiz.adapter.MediationType
import com.galvivo.adiz.consent.ConsentProvider

object ConsentProviderPangle : ConsentProvider(MediationType.PANGLE) {
    override fun setGDPRConsent(isConsent: Boolean) {
        Logger.d("[ConsentProvider-${mediationType.value}] setGDPRConsent : $isConsent")
        // PAGConfig takes an Int rather than a Boolean, so consent becomes 1 and refusal becomes
        // 0.
        PAGConfig.setGDPRConsent(if (isConsent) 1 else 0)
    }

    override fun setTagForUnderAgeOfConsent(isConsent: Boolean) {
        Logger.d("[ConsentProvider-${mediationType.value}] setTagForUnderAgeOfConsent : $isConsent")
        // : 추가할 내용 없음
    }

    override fun setTagForChildDirectedTreatment(isConsent: Boolean) {
        Logger.d("[ConsentProvider-${mediationType.value}] setTagForChildDirectedTreatment : $isConsent")
        // Same Boolean-to-Int mapping: true gives 1 and false gives 0.
        PAGConfig.setChildDirected(if (isConsent) 1 else 0)
    }
}
