package com.galvivo.analytics.provider

import android.content.Context
import android.content.Intent
import com.galvivo.Analytics.AnalyticsAdRevenue
import com.galvivo.Analytics.AnalyticsRevenue

/**
 * A provider module as an app adds one (found by AnalyticsModule under this name), writing down
 * what reaches it.
 */
object AnalyticsProviderAdjust : AnalyticsProviderAdapter(AnalyticsProviderType.ADJUST) {
    val calls = mutableListOf<String>()
    var adRevenue: AnalyticsAdRevenue? = null
    var adAttributes: Map<String, Any>? = null

    val enabled: Boolean get() = isEnable

    override fun init(did: String?, analyticsId: String?, onCreateIntent: Intent?): Boolean {
        calls += "init $did ${onCreateIntent?.action}"
        return true
    }

    override fun sendEvent(eventName: String?) { calls += "event $eventName" }
    override fun sendRevenueEvent(eventName: String?, analyticsRevenue: AnalyticsRevenue?) { calls += "revenue $eventName" }
    override fun sendAdRevenueEvent(analyticsAdRevenue: AnalyticsAdRevenue?) { calls += "adRevenue"; adRevenue = analyticsAdRevenue }
    override fun sendStandardEvent(standardEventType: StandardEventType, attributes: Map<String, Any>?) { calls += "standard ${standardEventType.value}" }
    override fun sendStandardRevenueEvent(standardEventType: StandardEventType, analyticsRevenue: AnalyticsRevenue) { calls += "standardRevenue ${standardEventType.value}" }
    override fun sendAdStandardEvent(standardEventType: StandardEventType, attributes: Map<String, Any>?) {
        calls += "adStandard ${standardEventType.value}"
        adAttributes = attributes
    }
    override fun onResume() { calls += "resume" }
    override fun onPause() { calls += "pause" }
    override fun onNewIntent(intent: Intent?) { calls += "newIntent ${intent?.data}" }
    override fun onReferrerReceive(context: Context?, intent: Intent?) { calls += "referrer ${intent?.action}" }
    override fun trackUnder13() { calls += "under13" }
    override fun setCustomUserId(userId: String?) { calls += "userId $userId" }
    override fun setConsent(settings: Map<String, String>) { calls += "consent $settings" }
}
