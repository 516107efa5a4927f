/*
 * Keeps SDK-wide settings in one singleton: the logging flag, test and zone flags, and maps from
 * ad keys to platforms, units and default keys per ad type. Other code fills the maps, and the
 * lookups here only read them. hiveAppId is read from AdizInitializer.initContext when the object
 * first loads, so that context must be set before first access.
 */
package com.galvivo.adiz

import com.galvivo.adiz.common.AdPlatform
import com.galvivo.adiz.common.AdUnit

object AdizConfiguration {
    enum class ZoneType(val value: String) {
        SANDBOX("sandbox"), TEST("test"), REAL("real"), DEV("dev");

        companion object {
            fun getEnum(value: String): ZoneType {
                for (elem in entries) {
                    if (value == elem.value)
                        return elem
                }
                // Unknown strings fall back to REAL instead of failing; matching is exact, so
                // "Sandbox" also yields REAL.
                return REAL
            }
        }
    }

    internal var logEnable: Boolean = false
        set(value) {
            field = value
            Logger.logEnable = value
        }

    internal var ageGateU13: Boolean = false
    internal fun isTestMode(): Boolean = useTestMode
    internal var useTestMode: Boolean = false
    internal var zone: ZoneType = ZoneType.REAL
    val sdkVersion: String = "2.1.2"
    internal var enableGDPR = true

    internal var hiveAppId = AdizInitializer.initContext.packageName

    internal var adPlatformMap = hashMapOf<String, AdPlatform>()
    internal var adUnitMap = hashMapOf<String, AdUnit>()
    internal var defaultUnitId = hashMapOf<AdizAdType, String>()

    internal fun getDefaultHiveAdKey(adType: AdizAdType): String {
        Logger.d("[AdizConfiguration] adType : $adType, unitId : ${defaultUnitId[adType]}")
        // An ad type with no default key gives an empty string, not null.
        return defaultUnitId[adType] ?: ""
    }

    fun getHiveAdKeyFromPlacementId(placementId: String): String {
        Logger.d("[AdizConfiguration] getHiveAdKeyFromPlacementId placementId : $placementId")
        if (placementId.isEmpty()) {
            return ""
        }

        //adUnitMap : hiveAdKey : AdUnit
        val targetAdUnitList = adUnitMap
            .filterValues { it.placement_id == placementId }
            .keys

        // Several keys can share a placement id; HashMap iteration order decides which one is
        // returned, and no match gives an empty string.
        return targetAdUnitList.firstOrNull() ?: ""
    }
}
