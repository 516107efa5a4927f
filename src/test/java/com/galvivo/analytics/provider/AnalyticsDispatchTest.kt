package com.galvivo.analytics.provider

import android.content.Intent
import android.net.Uri
import com.galvivo.Analytics.AnalyticsRevenue
import com.galvivo.analytics.provider.AnalyticsProviderAdapter.StandardEventType
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AnalyticsDispatchTest {
    @Before
    fun setUp() {
        AnalyticsProviderAdjust.calls.clear()
        AnalyticsProviderAdapter.onCreate(Intent("launch"))
        AnalyticsProviderAdapter.initializeProviders("device", "analytics")
        assertEquals(listOf("init device launch"), AnalyticsProviderAdjust.calls)
        assertTrue(AnalyticsProviderAdjust.enabled)
        AnalyticsProviderAdjust.calls.clear()
    }

    @Test
    fun eachDispatcherReachesTheProvider() {
        AnalyticsProviderAdapter.sendEvents("level_up")
        AnalyticsProviderAdapter.sendStandardEvents(StandardEventType.SIGN_IN)
        AnalyticsProviderAdapter.sendRevenueEvents("gems", AnalyticsRevenue())
        AnalyticsProviderAdapter.sendStandardRevenueEvents(StandardEventType.PURCHASE_FINISH, AnalyticsRevenue())
        AnalyticsProviderAdapter.setAgeGateUnder13()
        AnalyticsProviderAdapter.setCustomUserId("player-1")
        AnalyticsProviderAdapter.onResumed()
        AnalyticsProviderAdapter.onPaused()
        AnalyticsProviderAdapter.onNewIntent(Intent(Intent.ACTION_VIEW, Uri.parse("maldives://home")))
        AnalyticsProviderAdapter.onReferrerReceives(RuntimeEnvironment.getApplication(), Intent("referrer"))
        assertEquals(listOf("event level_up", "standard SignIn", "revenue gems", "standardRevenue PurchaseFinish",
            "under13", "userId player-1", "resume", "pause", "newIntent maldives://home", "referrer referrer"),
            AnalyticsProviderAdjust.calls)
    }

    @Test
    fun adStandardEventsMapOnlyClicksAndImpressions() {
        AnalyticsProviderAdapter.sendAdStandardEvents(JSONObject("""{"eventType":"adImpression","adUnitId":"unit"}"""))
        AnalyticsProviderAdapter.sendAdStandardEvents(JSONObject("""{"eventType":"show"}"""))
        AnalyticsProviderAdapter.sendAdStandardEvents(JSONObject())
        assertEquals(listOf("adStandard AdImpression"), AnalyticsProviderAdjust.calls)
        assertEquals("unit", AnalyticsProviderAdjust.adAttributes!!["adUnitId"])
    }

    @Test
    fun consentAndEnablingGoByProviderName() {
        AnalyticsProviderAdapter.setConsent("AppsFlyer", mapOf("ad_storage" to "granted"))
        AnalyticsProviderAdapter.setConsent("unknown", mapOf("ad_storage" to "granted"))
        AnalyticsProviderAdapter.setConsent("ADJUST", mapOf("ad_storage" to "denied"))
        assertEquals(listOf("consent {ad_storage=denied}"), AnalyticsProviderAdjust.calls)

        AnalyticsProviderAdapter.setEnableProvider("adjust", false)
        assertFalse(AnalyticsProviderAdjust.enabled)
    }
}
