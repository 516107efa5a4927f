/*
 * Builds JSON payloads for one ad unit's events and sends them through Reflection to an analytics
 * log and to attribution events. Each public send starts from createAnalyticsLogData, adds an
 * eventType and extra fields, and sends it. Clicks also produce a standard attribution event, and
 * paid events produce a revenue attribution event; both are built from createAttributionLogData.
 * Every send catches Throwable and only logs it with Logger.d.
 */
package com.galvivo.adiz.common

import com.galvivo.adiz.Logger
import com.galvivo.adiz.rewarded.RewardItem
import com.galvivo.adiz.utils.Reflection
import org.json.JSONObject

data class AdLog(
    var adUnitId: String,
    var networkName: String,
    var sessionKey: String,
    var adType: String,
    var placementId: String,
) {

    /**
     * The eventType comes from the status's hiveEventType, while the click attribution event uses
     * its marketingEventType instead.
     */
    fun sendAnalyticsLog(adStatus: AdBaseModule.AdStatus) {
        try {
            val jsonObj = createAnalyticsLogData()
            jsonObj.put("eventType", adStatus.hiveEventType)
            Reflection.sendAnalyticsLog(jsonObj)
        } catch (t: Throwable) {
            Logger.d("[AdBaseMoudle] sendAnalyticsLog $t")
        }

        // This sits outside the try, so the attribution click event is still sent when the
        // analytics send throws.
        if (AdBaseModule.AdStatus.Click == adStatus) {
            internalSendAdStandardEvent(adStatus)
        }
    }

    fun sendAnalyticsRevenueLog(adRevenue: AdRevenueData) {
        try {
            val jsonObj = createAnalyticsLogData()
            jsonObj.put("eventType", "paid")
            // The revenue is passed on unchanged; AdMobBase computes it as valueMicros /
            // 1,000,000, so 1500 micros arrives here as 0.0015.
            jsonObj.put("ecpm", adRevenue.revenue)
            Reflection.sendAnalyticsLog(jsonObj)
        } catch (t: Throwable) {
            Logger.d("[AdBaseMoudle] sendRevenueLog $t")
        }

        // This runs unconditionally, even if the analytics send above failed.
        internalSendAdRevenueEvent(adRevenue)
    }

    fun sendAnalyticsRewardLog(reward: RewardItem) {
        try {
            val jsonObj = createAnalyticsLogData()
            jsonObj.put("eventType", "reward")
            jsonObj.put("rewardType", reward.itemType)
            jsonObj.put("rewardAmount", reward.itemAmount)
            Reflection.sendAnalyticsLog(jsonObj)
        } catch (t: Throwable) {
            Logger.d("[AdBaseMoudle] sendRewardLog $t")
        }
    }

    /**
     * The builders read sessionKey when each payload is made, so only logs built after this call
     * carry the new key.
     */
    fun updateSessionKey(sessionKey: String) {
        this.sessionKey = sessionKey
    }

    private fun internalSendAdStandardEvent(adStatus: AdBaseModule.AdStatus) {
        try {
            val jsonObj = createAttributionLogData()
            jsonObj.put("eventType", adStatus.marketingEventType)
            Reflection.sendAdStandardEvent(jsonObj)
        } catch (t: Throwable) {
            Logger.d("[AdBaseMoudle] sendAdStandardEvent $t")
        }
    }

    private fun internalSendAdRevenueEvent(adRevenue: AdRevenueData) {
        try {
            val jsonObj = createAttributionLogData()
            jsonObj.put("revenue", adRevenue.revenue)
            jsonObj.put("currency", adRevenue.currency)
            Reflection.sendAdRevenueEvent(jsonObj)
        } catch (t: Throwable) {
            Logger.d("[AdBaseMoudle] sendAdRevenueEvent $t")
        }
    }

    /**
     * If building throws, an empty JSONObject is returned, and the caller still adds its fields
     * and sends a payload without the unit's identifying fields.
     */
    private fun createAnalyticsLogData(): JSONObject {
        try {
            return JSONObject().apply {
                put("category", "hive_ad_watch_log")
                put("adSource", "Adiz")
                put("adNetwork", networkName)
                put("adUnitId", adUnitId)
                put("uniqueSessionKey", sessionKey)
                put("adPlacement", placementId)
                // adType is nested under extraLogBody here, whereas the attribution payload puts
                // it at top level.
                put("extraLogBody", JSONObject().apply {
                    put("adType", adType)
                })
            }
        } catch (t: Throwable) {
            Logger.d("[AdBaseMoudle] createAnalyticsLogData $t")
        }
        return JSONObject()
    }

    /**
     * Builds a flat payload with a fixed adPlatform value and no session key, shared by the click
     * and revenue attribution events.
     */
    private fun createAttributionLogData(): JSONObject {
        try {
            return JSONObject().apply {
                put("adPlatform", "admob_sdk")
                put("adNetwork", networkName)
                put("adUnitId", adUnitId)
                put("adType", adType)
                put("adPlacement", placementId)
            }
        } catch (t: Throwable) {
            Logger.d("[AdBaseMoudle] createAttributionLogData $t")
        }
        return JSONObject()
    }
}
