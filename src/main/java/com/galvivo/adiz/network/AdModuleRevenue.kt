/*
 * Builds the revenue request on top of AdModule: init seeds meta, unit and info with JSON null in
 * jsonBody, toCoreRequest sets the revenue URL before the base class builds the request, and
 * toResponse wraps the reply after the base handling.
 */
package com.galvivo.adiz.network

import com.galvivo.adiz.AdizKeys
import com.galvivo.adiz.protocol.Request
import com.galvivo.adiz.protocol.Response
import com.galvivo.adiz.protocol.UrlManager
import com.galvivo.adiz.protocol.put
import org.json.JSONException

/**
 * Adiz 서버의 revenue 주소로 광고 정보를 전송하는 요청.
 */
class AdModuleRevenue @Throws(JSONException::class)
constructor()
    : AdModule() {

    /**
     * Assigned only in toResponse, so reading it before a response has been handled throws
     * UninitializedPropertyAccessException.
     */
    lateinit var response : AdModuleRevenueResponse
        private set

    init {
        jsonBody.put(AdizKeys.KEY_meta)
        jsonBody.put(AdizKeys.KEY_unit)
        jsonBody.put(AdizKeys.KEY_info)
    }

    override fun toCoreRequest(): Request {
        coreRequest.url = UrlManager.AdModule.revenue
        return super.toCoreRequest()
    }

    override fun toResponse(coreResponse: Response) {
        super.toResponse(coreResponse)
        response = AdModuleRevenueResponse(coreResponse)
    }

    class AdModuleRevenueResponse(coreResponse: Response) : AdModuleResponse(coreResponse)
}
