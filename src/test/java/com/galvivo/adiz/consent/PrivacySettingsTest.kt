/*
 * Checks privacy settings outside the EEA. There the privacy options form is not required, and
 * asking for it fails at once with IS_NOT_PRIVACY_OPTIONS_REQUIRED. The test then sets the
 * under-age-of-consent tag and the child-directed tag one after the other. After each, it reads
 * back each network's own setting in Mobile Ads, PAG, Vungle, Unity metadata and Facebook
 * AdSettings.
 */
package com.galvivo.adiz.consent

import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.facebook.ads.AdSettings
import com.galvivo.AdizConsentManager
import com.galvivo.adiz.AdizError
import com.galvivo.adiz.SdkHost
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.unity3d.ads.metadata.MetaData
import com.vungle.ads.VunglePrivacySettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrivacySettingsTest {
    @Before
    fun setUp() {
        SdkHost.startApp()
    }

    @Test
    fun outsideTheEeaTheOptionsFormIsNotRequired() {
        assertFalse(AdizConsentManager.isPrivacyOptionsRequired())
        var result: AdizError? = null
        AdizConsentManager.showPrivacyOptionsForm(SdkHost.controller.get(), object : AdizConsentManager.ConsentListener {
            override fun onResult(error: AdizError?) { result = error }
        })
        // The listener has run before showPrivacyOptionsForm returns, so no waiting is needed.
        assertEquals(AdizError.IS_NOT_PRIVACY_OPTIONS_REQUIRED, result!!.code)
    }

    @Test
    fun eachTagSetReachesEveryProviderAndAnUntouchedTagReachesNone() {
        // Only the under-age tag is set here. The child-directed tag stays unspecified and the
        // other networks keep their defaults, so setting one tag does not touch the others.
        AdizConsentManager.setUserPrivacySettings(PrivacySettings.Builder().setTagForUnderAgeOfConsent(true).build())
        val underAge = MobileAds.getRequestConfiguration()
        assertEquals(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE, underAge.tagForUnderAgeOfConsent)
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED, underAge.tagForChildDirectedTreatment)
        assertEquals(-1, PAGConfig.getChildDirected())
        assertNull(VunglePrivacySettings.getCOPPAStatus())
        assertFalse(MetaData.COMMITTED.containsKey("user.nonbehavioral"))
        assertFalse(AdSettings.isMixedAudience())

        // A new settings object with only the child-directed tag still leaves under-age TRUE in
        // Mobile Ads, so each call adds to the existing configuration rather than replacing it.
        AdizConsentManager.setUserPrivacySettings(PrivacySettings.Builder().setTagForChildDirectedTreatment(true).build())
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE, MobileAds.getRequestConfiguration().tagForChildDirectedTreatment)
        assertEquals(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE, MobileAds.getRequestConfiguration().tagForUnderAgeOfConsent)
        assertEquals(1, PAGConfig.getChildDirected())
        assertEquals(true, VunglePrivacySettings.getCOPPAStatus())
        assertEquals(true, MetaData.COMMITTED["user.nonbehavioral"])
        assertTrue(AdSettings.isMixedAudience())
    }
}
