package com.galvivo.analytics.provider

import android.os.Looper
import com.galvivo.Adiz
import com.galvivo.adiz.RecordingListener
import com.galvivo.adiz.SdkHost
import com.galvivo.adiz.base.AdizRewarded
import com.galvivo.adiz.findByText
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdLogTest {
    @Test
    fun eachAdEventIsLoggedAndClicksAndRevenueReachTheProviders() {
        val activity = SdkHost.startApp()
        Adiz.setLogEnable(true)
        assertTrue(SdkHost.initialize(activity, gdpr = false).first.isSuccess())
        AnalyticsProviderAdapter.initializeProviders("device", "analytics")

        val listener = RecordingListener()
        val ad = AdizRewarded.initialize(activity, "maldives_rewarded", listener)
        ad.load()
        SdkHost.waitFor { "load" in listener.events }
        ad.show()
        SdkHost.waitFor { "paid" in listener.events }
        val window = ShadowDialog.getLatestDialog().window!!.decorView
        window.findByText("Test ad").performClick()
        window.findByText("Close").performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val logs = ShadowLog.getLogsForTag("Adiz/Analytics").map { JSONObject(it.msg) }
        assertEquals(listOf("load", "open", "paid", "click", "reward", "closed"), logs.map { it.getString("eventType") })
        val load = logs.first()
        assertEquals("hive_ad_watch_log", load.getString("category"))
        assertEquals("admob", load.getString("adNetwork"))
        assertEquals("ca-app-pub-1000000000000000/1000000004", load.getString("adUnitId"))
        assertEquals(32, load.getString("uniqueSessionKey").length)
        assertEquals("shop_rewarded", load.getString("adPlacement"))
        assertEquals("rewarded", load.getJSONObject("extraLogBody").getString("adType"))

        assertEquals(listOf("init device null", "adRevenue", "adStandard AdClick"), AnalyticsProviderAdjust.calls)
        val revenue = AnalyticsProviderAdjust.adRevenue!!
        assertEquals(listOf(0.0125, "admob_sdk", "ca-app-pub-1000000000000000/1000000004", "rewarded", "shop_rewarded", "USD"),
            listOf(revenue.revenue, revenue.adPlatform, revenue.adUnitId, revenue.adType, revenue.adPlacement, revenue.currency))
        assertEquals("shop_rewarded", AnalyticsProviderAdjust.adAttributes!!["adPlacement"])
    }
}
