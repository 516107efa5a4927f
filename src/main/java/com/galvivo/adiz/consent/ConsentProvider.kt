package com.galvivo.adiz.consent

import com.galvivo.adiz.Logger
import com.galvivo.adiz.adapter.MediationType

abstract class ConsentProvider(val mediationType: MediationType) {

    companion object {
        /**
         * Filled from each provider's init. A second provider of the same type replaces the first,
         * so only the latest is reached.
         */
        private val consentProviderMap = HashMap<MediationType, ConsentProvider>()

        fun setGDPRConsent(mediationType: MediationType, isConsent: Boolean) {
            // Does nothing when no provider is registered for this type.
            consentProviderMap[mediationType]?.setGDPRConsent(isConsent)
        }

        fun setUserPrivacySettings(settings: PrivacySettings) {
            Logger.d("[ConsentProvider] setUserPrivacySettings")
            // Settings are applied only to providers registered now and are not stored, so a
            // provider created later never receives them.
            consentProviderMap.forEach({ entry ->
                val consent = entry.value
                Logger.d("[ConsentProvider] setUserPrivacySettings ${consentProviderMap.keys.toString()} gdpr : ${settings.isTagForUnderAgeForGDPR}, coppa : ${settings.isTagForChildDirectedTreatmentForCOPPA}")
                // 아직 미설정 상태(디폴트 상태)인 것은 반영하지 않는다
                // 유저에 대한 명시적 결과가 있을 경우에 반영한다
                if (settings.isTagForUnderAgeForGDPR != PrivacySettings.UnderAgeTagStatus.UNSPECIFIED) {
                    consent.setTagForUnderAgeOfConsent(settings.isTagForUnderAgeForGDPR == PrivacySettings.UnderAgeTagStatus.TAG_TRUE)
                }

                if (settings.isTagForChildDirectedTreatmentForCOPPA != PrivacySettings.UnderAgeTagStatus.UNSPECIFIED) {
                    consent.setTagForChildDirectedTreatment(settings.isTagForChildDirectedTreatmentForCOPPA == PrivacySettings.UnderAgeTagStatus.TAG_TRUE)
                }
            })
        }
    }

    /**
     * GDPR 동의
     * @param isConsent 타겟 광고 동의 여부
     */
    abstract fun setGDPRConsent(isConsent: Boolean)

    /**
     * 타겟팅 광고 사용 동의 여부 미국의 13(18)세 미만 아동용
     * @param isConsent 타겟 광고 동의 여부
     */
    abstract fun setTagForChildDirectedTreatment(isConsent: Boolean)

    /**
     * 미국의 13(18)세 미만 아동용 광고 허용 여부
     * @param isConsent 타겟 광고 출력 여부
     */
    abstract fun setTagForUnderAgeOfConsent(isConsent: Boolean)


    init {
        Logger.d("ConsentProvider init (${mediationType.value})")
        // Runs before any subclass constructor body, so the map can hold a provider whose subclass
        // fields are not yet set.
        consentProviderMap[mediationType] = this
    }

}
