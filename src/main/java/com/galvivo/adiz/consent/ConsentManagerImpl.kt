package com.galvivo.adiz.consent

import android.app.Activity

import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.galvivo.AdizConsentManager
import com.galvivo.adiz.AdizError
import com.galvivo.adiz.Logger
import com.galvivo.adiz.consent.provider.ConsentProviderAdMob

/**
 * GDPR 동의 관리 클래스
 */
internal object ConsentManagerImpl {

    private var testDeviceHashedId: String? = null

    /**
     * Read from the provider on every access, not cached here.
     */
    val googleCanRequestAds: Boolean
        get() = ConsentProviderAdMob.getCanRequestAds()

    /**
     * 테스트를 위한 디바이스 ID 저장하고 MobileAds 요청 설정에 전달.
     *
     * @param hashedId 디바이스 ID 해시코드
     */
    fun setTestDevice(hashedId : String) {
        Logger.d("[ConsentManagerImpl] setTestDevice $hashedId")
        testDeviceHashedId = hashedId
        // Each call replaces the whole test-device list with this single ID, so an ID from an
        // earlier call stops being a test device.
        val testDeviceIds = listOf(hashedId)
        val configuration = RequestConfiguration.Builder()
            .setTestDeviceIds(testDeviceIds)
            .build()
        MobileAds.setRequestConfiguration(configuration)
    }

    fun getTestDevice(): String? {
        return testDeviceHashedId
    }

    /**
     * Google 동의정보 확인이 필요한 지역인지 체크한다. 있을 경우 동의정보 처리를 진행한다
     * @param activity 이 정보가 필요한 activity
     * @param callback 처리 결과를 전달받는 콜백. 에러가 발생한 경우 GDPR_CONSENT_ERROR 코드가 전달된다
     */
    internal fun requestConsentInfo(activity: Activity, callback: (AdizError) -> Unit) {
        Logger.d( "[ConsentManagerImpl] requestConsentInfo")
        // A null error gives a default AdizError(). Any error becomes GDPR_CONSENT_ERROR with only
        // the provider message; its errorCode is logged but not passed on.
        ConsentProviderAdMob.requestConsentInfo(activity) { error ->
            val result = error?.let {
                Logger.d( "[ConsentManagerImpl] requestConsentInfo onComplete ${it.errorCode}: ${it.message}")
                AdizError(AdizError.GDPR_CONSENT_ERROR, it.message)
            } ?: AdizError()
            callback(result)
        }
    }

    /**
     * EU 개이 Opt out 정보가 동의창 호출이 필요한지 여부를 사용자에게 노출한다. 필요할 경우 동의창 토출을 호출할 수 있다
     * @return 사용자에게 동의창을 노출할 것을 권장하는지 여부
     */
    fun isPrivacyOptionsRequired(): Boolean {
        Logger.d("[ConsentManagerImpl] isPrivacyOptionsRequired")
        return ConsentProviderAdMob.isPrivacyOptionsRequired()
    }

    /**
     * EU 개인정보 Opt out 동의창을 보여준다
     * @param activity 창을 보여야하는 호출자 액티비티
     * @param gdprConsentListener 동의창 결과 이벤트 리스너
     */
    fun showPrivacyOptionsForm(activity: Activity, gdprConsentListener: AdizConsentManager.ConsentListener) {
        // When no options are required, the form is not shown and the listener gets
        // IS_NOT_PRIVACY_OPTIONS_REQUIRED at once, inside this call.
        if (ConsentProviderAdMob.isPrivacyOptionsRequired()) {
            ConsentProviderAdMob.showPrivacyOptionsForm(activity) { error ->
                Logger.d("[ConsentManagerImpl] showPrivacyForm result errorCode : ${error?.errorCode}, message : ${error?.message}")
                error?.let {
                    gdprConsentListener.onResult(AdizError(AdizError.GDPR_CONSENT_ERROR, it.message))
                } ?: gdprConsentListener.onResult(AdizError())
            }
        } else {
            gdprConsentListener.onResult(AdizError(AdizError.IS_NOT_PRIVACY_OPTIONS_REQUIRED, "Privacy options is not required."))
        }
    }

    fun setUserPrivacySettings(settings: PrivacySettings) {
        Logger.d("[ConsentManagerImpl] setUserPrivacySettings")
        ConsentProvider.setUserPrivacySettings(settings)
    }
}
