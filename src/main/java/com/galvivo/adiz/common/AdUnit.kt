/*
 * Holds one ad unit's settings as mutable fields with defaults, and turns them into a JSONObject.
 */
package com.galvivo.adiz.common

import com.galvivo.adiz.Logger

import org.json.JSONException
import org.json.JSONObject

public data class AdUnit(
    var mediation_id: Int = 0,
    var hiveAdKey : String = "",
    var form: String = "",
    var isDefault: Boolean = false,
    var platform: JSONObject? = null,
    var placement_id: String = ""
)
{
    /**
     * Writes five fields, storing hiveAdKey under "key" and isDefault under "is_default"; platform
     * is not written, and after a JSONException the partly filled object is still returned.
     */
    fun toJson(): JSONObject {
        var adJson = JSONObject()
        try {
            adJson.put("mediation_id", mediation_id)
            adJson.put("key", hiveAdKey)
            adJson.put("form", form)
            adJson.put("is_default", isDefault)
            adJson.put("placement_id", placement_id)
        } catch (e: JSONException) {
            Logger.d("[AdUnit] toJson()\ne: " + e.message)
        }

        return adJson
    }
}
