/*
 * Represents an SDK result as a numeric code plus an optional message, and defaults to success.
 * Codes of zero or above count as success. The companion lists negative failure codes grouped by
 * range, and toJson and toString render the same code and message.
 */
package com.galvivo.adiz

import org.json.JSONException
import org.json.JSONObject

open class AdizError
constructor(
    internal var errorCode: Int = SUCCESS,
    internal var errorMessage: String? = "Success"
) {

    val code: Int
        get() = errorCode

    val message: String?
        get() = errorMessage


    fun isSuccess(): Boolean {
        // Only the sign matters: 0 succeeds, and any negative code, such as TIMEOUT (-7), fails.
        return errorCode >= 0
    }

    fun toJson(): JSONObject {
        val result: JSONObject = JSONObject()
        try {
            result.put("errorCode", errorCode)
            result.put("errorMessage", errorMessage)
        } catch (e: JSONException) {
            Logger.w("[AdizError] toJson()\ne: " + e.message )
        }
        return result
    }

    override fun toString(): String {
        return "ResultAPI { code = $errorCode, msg = $errorMessage }\n"
    }

    companion object {

        val SUCCESS = 0
        val INVALID_PARAM =  -1
        val NOT_SUPPORTED = -2
        val IN_PROGRESS = -3

        val NETWORK = -4
        val NEED_INITIALIZE = -5
        val RESPONSE_FAIL = -6
        val TIMEOUT = -7

        val UNKNOWN = -99

        val NEED_LOAD = -101
        val NEED_RELOAD = -102
        val NOT_ENOUGH_INVENTORY = -103
        val MISSING_APPID = -104
        val INTERNAL_NETWORK_ERROR = -105
        val INVALID_UNIT_ID = -106
        val MEDIATION_NO_FILL = -107
        val ALREADY_LOADED = -108
        val CANNOT_REQUEST_ADS = -109

        val GDPR_CONSENT_ERROR = -201
        val IS_NOT_PRIVACY_OPTIONS_REQUIRED = -202

    }

}
