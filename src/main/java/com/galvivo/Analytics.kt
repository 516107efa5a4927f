/*
 * Forwards ad events. Log records go to Logger at info level under the tag "Analytics". Revenue
 * events and standard ad events pass unchanged to AnalyticsProviderAdapter.
 */
package com.galvivo

import com.galvivo.adiz.Logger
import com.galvivo.analytics.provider.AnalyticsProviderAdapter
import org.json.JSONObject

/**
 * Analytics entry points that the ad SDK reaches through utils/Reflection by name.
 */
object Analytics {

    /**
     * Has no members and no constructor parameters, and nothing in this object builds or reads it.
     */
    class AnalyticsRevenue

    class AnalyticsAdRevenue(
        val revenue: Double,
        val adPlatform: String,
        val adUnitId: String,
        val adType: String,
        val adPlacement: String,
        val currency: String
    )

    fun sendAnalyticsLog(logData: JSONObject) {
        Logger.i("Analytics", logData.toString())
    }

    fun sendAdRevenueEvent(analyticsAdRevenue: AnalyticsAdRevenue) {
        AnalyticsProviderAdapter.sendAdRevenueEvents(analyticsAdRevenue)
    }

    fun sendAdStandardEvent(adData: JSONObject) {
        AnalyticsProviderAdapter.sendAdStandardEvents(adData)
    }
}
