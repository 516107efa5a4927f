/*
 * Requests the ad key list and, while parsing the reply, rewrites global configuration:
 * AdizConfiguration.adPlatformMap from the app section, and adUnitMap and defaultUnitId from the
 * unit section. Parsing runs inside the response constructor, so building a successful
 * AdModuleListResponse is what updates that state. Each parsed unit is also serialized into
 * callbackData under keys for the caller.
 */
package com.galvivo.adiz.network

import com.galvivo.adiz.AdizAdType
import com.galvivo.adiz.AdizConfiguration
import com.galvivo.adiz.AdizKeys
import com.galvivo.adiz.Logger
import com.galvivo.adiz.common.AdPlatform
import com.galvivo.adiz.common.AdUnit
import com.galvivo.adiz.protocol.Request
import com.galvivo.adiz.protocol.Response
import com.galvivo.adiz.protocol.UrlManager
import com.galvivo.adiz.protocol.put
import org.json.JSONArray
import org.json.JSONObject

class AdModuleList : AdModule() {

    lateinit var response: AdModuleListResponse

    init {
        jsonBody.put(AdizKeys.KEY_appid)
        jsonBody.put(AdizKeys.KEY_is_test)
    }

    override fun toCoreRequest(): Request {
        coreRequest.url = UrlManager.AdModule.list
        return super.toCoreRequest()
    }

    override fun toResponse(coreResponse: Response) {
        super.toResponse(coreResponse)
        response = AdModuleListResponse(coreResponse)
    }

    class AdModuleListResponse : AdModuleResponse {

        var callbackData = JSONObject()

        constructor(coreResponse: Response) : super(coreResponse) {

            if(isSuccess) {
                // app
                val targetAppPlatformMap = hashMapOf<String, AdPlatform>()
                try {
                    val appJSON = contentJSONObject.optJSONObject("app")
                    // A missing app object, or an entry that is not an object, throws here; the
                    // catch only logs it.
                    appJSON.let { app ->
                        app.keys().forEach { key ->
                            (app.get(key) as JSONObject).let { platformJSON ->
                                val platform = AdPlatform().apply {
                                    appId = platformJSON.optString("id")
                                }
                                targetAppPlatformMap[key] = platform
                            }
                        }
                    }
                } catch (e: Exception) {
                    Logger.w("[AdModuleListResponse] adPlatformMap exception ${e.message}")
                }

                AdizConfiguration.adPlatformMap = targetAppPlatformMap
                Logger.d("AdModuleListResponse adPlatformMap : ${targetAppPlatformMap}")

                // unit
                val targetUnitMap = hashMapOf<String, AdUnit>()
                // Collects each unit's toJson output in the order the keys are visited, for the
                // keys entry of callbackData.
                val jsonList = JSONArray()
                try {
                    val unitsJSON = contentJSONObject.optJSONObject("unit")
                    unitsJSON.let { units ->
                        for(key in units.keys()) {
                            val unit = units.get(key) as JSONObject
                            unit.let { unitJSON ->
                                val adUnit = AdUnit().apply {
                                    mediation_id = unitJSON.optInt("mediation_id")
                                    // The unit's key in the unit object doubles as its hiveAdKey
                                    // and as its key in adUnitMap.
                                    this.hiveAdKey = key
                                    this.form =  unitJSON.optString("form")
                                    this.isDefault = unitJSON.optBoolean("is_default")
                                    this.platform = unitJSON.optJSONObject("platform")
                                    this.placement_id = unitJSON.optString("placement_id")
                                }

                                // All default AdUnit ID
                                val adType = AdizAdType.getEnumType(adUnit.form)
                                // defaultUnitId is updated in place rather than rebuilt, so types
                                // absent from this reply keep older values. When several units of
                                // one form have is_default set, the one visited last wins.
                                // Example: units k1 and k2 of the same form, both with is_default
                                // true, leave whichever comes later.
                                if(adType != null && adUnit.isDefault) {
                                    AdizConfiguration.defaultUnitId[adType] = key
                                }

                                targetUnitMap[key] = adUnit
                                jsonList.put(adUnit.toJson())
                            }
                        }
                    }
                } catch (e: Exception) {
                    Logger.w("[AdModuleListResponse] adUnitMap exception ${e.message}")
                }
                Logger.d("AdModuleListResponse adUnitMap : ${targetUnitMap}")
                Logger.d("AdModuleListResponse defaultUnitId : ${AdizConfiguration.defaultUnitId}")

                // Assigned after the loop, even when the loop stopped partway through.
                AdizConfiguration.adUnitMap = targetUnitMap

                // KEYs
                callbackData.put("keys", jsonList)
                Logger.d("AdModuleListResponse callbackData : ${callbackData}")
            }
        }

    }
}
