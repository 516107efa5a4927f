/*
 * Passes consent to Unity Ads through its MetaData key/value store. GDPR consent is written under
 * gdpr.consent and child-directed treatment under user.nonbehavioral, and the under-age tag is
 * only logged. Each setter builds its own MetaData from AdizInitializer.initContext and commits it
 * immediately.
 */
package com.galvivo.adiz.consent.provider

import com.galvivo.adiz.AdizInitializer
import com.galvivo.adiz.Logger
import com.galvivo.adiz.adapter.MediationType
import com.galvivo.adiz.consent.ConsentProvider
import com.unity3d.ads.metadata.MetaData

object ConsentProviderUnityAds : ConsentProvider(MediationType.UNITY_ADS) {
    override fun setGDPRConsent(isConsent: Boolean) {
        Logger.d("[ConsentProvider-${mediationType.value}] setGDPRConsent : $isConsent")
        // A fresh MetaData is built on each call, and commit is what hands the value to Unity Ads.
        val metaData = MetaData(AdizInitializer.initContext)
        metaData.set("gdpr.consent", isConsent)
        metaData.commit()
    }
    override fun setTagForUnderAgeOfConsent(isConsent: Boolean) {
        Logger.d("[ConsentProvider-${mediationType.value}] setTagForUnderAgeOfConsent : $isConsent")
        // : 추가할 내용 없음
    }
    override fun setTagForChildDirectedTreatment(isConsent: Boolean) {
        Logger.d("[ConsentProvider-${mediationType.value}] setTagForChildDirectedTreatment : $isConsent")
        val metaData = MetaData(AdizInitializer.initContext)
        // Child-directed treatment is expressed as Unity's non-behavioral flag, so true asks for
        // non-behavioral ads.
        metaData.set("user.nonbehavioral", isConsent)
        metaData.commit()
    }
}
