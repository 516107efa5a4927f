package com.galvivo.adiz.plugin.consent

import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.galvivo.adiz.AdizError
import com.galvivo.adiz.SdkHost
import com.galvivo.adiz.plugin.AdizUnityPlugin
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdizUnityConsentManagerTest {
    @Test
    fun showPrivacyOptionsFormAnswersUnity() {
        val activity = SdkHost.startApp()
        AdizUnityPlugin.initializeForNonGDPR(activity)
        SdkHost.waitFor { ShadowLog.getLogsForTag("Unity").isNotEmpty() }
        AdizUnityConsentManager.showPrivacyOptionsForm(activity)

        val line = ShadowLog.getLogsForTag("Unity").last().msg
        assertEquals("AdizCallbackManager.onCommonResult", line.substringBefore(' '))
        assertEquals(AdizError.IS_NOT_PRIVACY_OPTIONS_REQUIRED, JSONObject(line.substringAfter(' ')).getInt("error_code"))
    }

    @Test
    fun setUserPrivacySettingsReachesTheProviders() {
        SdkHost.startApp()
        AdizUnityConsentManager.setUserPrivacySettings(false, true)
        assertEquals(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE, MobileAds.getRequestConfiguration().tagForUnderAgeOfConsent)
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE, MobileAds.getRequestConfiguration().tagForChildDirectedTreatment)
        assertEquals(1, PAGConfig.getChildDirected())
    }
}
