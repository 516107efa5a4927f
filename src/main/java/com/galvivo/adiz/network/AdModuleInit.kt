/*
 * Posts the app id and advertising id to the init endpoint and keeps the server's init_data object
 * as callbackData for the caller.
 */
package com.galvivo.adiz.network

import com.galvivo.adiz.AdizKeys
import com.galvivo.adiz.Logger
import com.galvivo.adiz.protocol.Request
import com.galvivo.adiz.protocol.Response
import com.galvivo.adiz.protocol.UrlManager
import com.galvivo.adiz.protocol.put
import org.json.JSONObject

class AdModuleInit : AdModule() {

    /**
     * Set only in toResponse, so reading it before a reply arrives throws.
     */
    lateinit var response: AdModuleInitResponse

    init {
        jsonBody.put(AdizKeys.KEY_appid)
        jsonBody.put(AdizKeys.KEY_advertising_id)
    }

    override fun toCoreRequest(): Request {
        coreRequest.url = UrlManager.AdModule.init
        return super.toCoreRequest()
    }

    override fun toResponse(coreResponse: Response) {
        super.toResponse(coreResponse)
        response = AdModuleInitResponse(coreResponse)
    }

    class AdModuleInitResponse : AdModuleResponse {

        /**
         * Stays an empty object when the reply failed or carried no init_data.
         */
        var callbackData = JSONObject()

        constructor(coreResponse: Response) : super(coreResponse) {
            // This is the overridden check, so init_data is read only when result_code was 200.
            if(isSuccess) {
                try {
                    val initData = contentJSONObject.optJSONObject("init_data")
                    if(initData != null) {
                        callbackData = initData
                    }
                } catch (e: Exception) {
                    Logger.w("[AdModuleInitResponse] exception ${e.message}")
                }
                Logger.d("AdModuleInitResponse callbackData : ${callbackData}")
            }
        }
    }
}
