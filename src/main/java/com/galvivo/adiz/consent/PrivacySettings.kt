package com.galvivo.adiz.consent

import com.galvivo.adiz.AdizConfiguration

/**
 * Instances come only from Builder. An untouched builder gives both tags UNSPECIFIED, and
 * ConsentProvider then leaves that setting alone.
 */
class PrivacySettings private constructor(
    val isTagForUnderAgeForGDPR: UnderAgeTagStatus = UnderAgeTagStatus.UNSPECIFIED,
    val isTagForChildDirectedTreatmentForCOPPA:UnderAgeTagStatus = UnderAgeTagStatus.UNSPECIFIED,
) {
    enum class UnderAgeTagStatus {
        UNSPECIFIED, TAG_TRUE, TAG_FALSE
    }
    public class Builder {
        private var isTagForUnderAgeOfConsent = UnderAgeTagStatus.UNSPECIFIED
        private var isTagForChildDirectedTreatment = UnderAgeTagStatus.UNSPECIFIED

        /**
         * @param isSet GDPR 동의 제한 옵션.
         * true 설정 : GDPR 미동의, user wants to restrict in-app targeted ads
         * false 설정 : GDPR 동의
         * @return Builder 객체
         */
        fun setTagForUnderAgeOfConsent(isSet: Boolean): Builder {
            // Once called, the tag can only switch between TAG_TRUE and TAG_FALSE; the builder
            // cannot return it to UNSPECIFIED.
            isTagForUnderAgeOfConsent = if (isSet) UnderAgeTagStatus.TAG_TRUE else UnderAgeTagStatus.TAG_FALSE
            return this
        }

        /**
         * @param isSet 미국 COPPA/CCPA에 의한 동의 제한 옵션.
         * true 설정 : child-directed, user wants to restrict in-app targeted ads
         * false 설정 : noncchild-directed
         * @return Builder 객체
         */
        fun setTagForChildDirectedTreatment(isSet: Boolean): Builder {
            // Sets the global age-gate flag right away, even if build() is never called or the
            // settings are never applied.
            AdizConfiguration.ageGateU13 = isSet
            isTagForChildDirectedTreatment = if (isSet) UnderAgeTagStatus.TAG_TRUE else UnderAgeTagStatus.TAG_FALSE
            return this
        }

        fun build() : PrivacySettings {
            return PrivacySettings(isTagForUnderAgeOfConsent, isTagForChildDirectedTreatment)
        }
    }
}
