/*
 * Runs the ad module's server calls and turns their replies into an AdizError plus data.
 * requestAdList is callback-based, and requestAdKeys is its suspend twin. Both build an
 * AdModuleList, whose response parsing updates AdizConfiguration before the result is handed back.
 * requestInit sends the device's advertising id. Failed replies share one mapping: known
 * result_code values are checked first, then the transport result code.
 */
package com.galvivo.adiz.network

import com.galvivo.adiz.AdizConfiguration
import com.galvivo.adiz.AdizError
import com.galvivo.adiz.AdizKeys
import com.galvivo.adiz.Logger
import com.galvivo.adiz.protocol.Protocol
import com.galvivo.adiz.protocol.Result
import org.json.JSONObject

object AdModuleNetwork {

    /**
     * Ad Key List
     */
    fun requestAdList(appId: String, callback: (AdizError, JSONObject?) -> Unit) {
        Logger.d("[AdModuleNetwork] init")

        Protocol<AdModuleList> {
            AdModuleList::class.java.newInstance()
        }.apply {
            try {
                // Any exception from setParam is ignored and the request is still sent.
                setParam(AdizKeys.KEY_appid, appId)
                setParam(AdizKeys.KEY_is_test, AdizConfiguration.isTestMode())
            } catch (e: Exception) {
            }
        }.request {
            // isSuccess here means result_code 200, so a delivered reply with another code takes
            // the error branch.
            if(it.response.isSuccess) {
                callback(AdizError(), it.response.callbackData)
            } else {
                // resultCode stays -1 when the transport failed or the content lacked result_code,
                // so those cases fall to the transport code mapping.
                val error = when (it.response.resultCode){
                    400 -> AdizError(AdizError.INVALID_PARAM, "Invalid request data.")
                    401 -> AdizError(AdizError.RESPONSE_FAIL, "Response no data.")
                    500 -> AdizError(AdizError.NETWORK, "Internal server error.")
                    else -> getNetworkCommonError(it.response.result.code)
                }
                callback(error, null)
            }
            // Logged after the callback returns.
            Logger.d("[AdModuleNetwork] ${it.response.contentJSONObject}")
        }
    }

    /**
     * Device Init
     */
    internal suspend fun requestInit(advertisingId: String?): Pair<AdizError, JSONObject> {
        val task = Protocol<AdModuleInit> {
            AdModuleInit::class.java.newInstance()
        }.apply {
            try {
                setParam(AdizKeys.KEY_appid, AdizConfiguration.hiveAppId)
                // A null advertising id is passed as JSONObject.NULL rather than skipped.
                setParam(AdizKeys.KEY_advertising_id, advertisingId ?: JSONObject.NULL)
            } catch (e: Exception) {

            }
        }.request()
        val (error, data) = if (task.response.isSuccess) {
            AdizError() to task.response.callbackData
        } else {
            when (task.response.resultCode) {
                400 -> AdizError(AdizError.INVALID_PARAM, "Invalid request data.")
                401 -> AdizError(AdizError.RESPONSE_FAIL, "Response no data.")
                500 -> AdizError(AdizError.NETWORK, "Internal server error.")
                else -> getNetworkCommonError(task.response.result.code)
            } to JSONObject()
        }
        return Pair(error, data)
    }

    /**
     * Ad Key List
     *
     * return : AdizError, JSONObject?
     * AdizError 가 success 이면 JSONObject 는 not null
     * AdizError 가 success 가 아니면 JSONObject 는 null
     */
    internal suspend fun requestAdKeys(): Pair<AdizError, JSONObject?> {
        val task = Protocol<AdModuleList> {
            AdModuleList::class.java.newInstance()
        }.apply {
            try {
                // Takes the app id from configuration rather than from a parameter, unlike
                // requestAdList.
                setParam(AdizKeys.KEY_appid, AdizConfiguration.hiveAppId)
                setParam(AdizKeys.KEY_is_test, AdizConfiguration.isTestMode())
            } catch (e: Exception) {}
        }.request()
        val (error, data) = if (task.response.isSuccess) {
            AdizError() to task.response.callbackData
        } else {
            when (task.response.resultCode) {
                400 -> AdizError(AdizError.INVALID_PARAM, "Invalid request data.")
                401 -> AdizError(AdizError.RESPONSE_FAIL, "Response no data.")
                500 -> AdizError(AdizError.NETWORK, "Internal server error.")
                else -> getNetworkCommonError(task.response.result.code)
            } to null
        }
        return Pair(error, data)
    }

    /**
     * Treats the literal text null, an empty string and whitespace-only text as absent: "null" and
     * "  " give null, while "abc" is returned as is.
     */
    fun checkNullString(str: String): String? {
        return if ((str == "null") || (str.isNullOrEmpty()) || (str.isBlank())) {
            null
        } else {
            str
        }
    }

    /**
     * Used only when no known result_code matched; any code other than Failed, InvalidParameters
     * and Timeout becomes UNKNOWN with its raw value in the message.
     */
    private fun getNetworkCommonError(code: Result.Code): AdizError {
        return when (code) {
            Result.Code.Failed -> AdizError(AdizError.RESPONSE_FAIL, "Response fail.")
            Result.Code.InvalidParameters -> AdizError(AdizError.INVALID_PARAM, "Invalid request data.")
            Result.Code.Timeout -> AdizError(AdizError.TIMEOUT, "Network timeout.")
            else -> AdizError(AdizError.UNKNOWN, "Unknown error. (reason = ${code.value})")
        }
    }
}
