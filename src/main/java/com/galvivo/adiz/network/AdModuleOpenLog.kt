/*
 * Sends an ad open log carrying the meta and unit values to the open endpoint; its response adds
 * nothing to the base result_code and result_message parsing.
 */
package com.galvivo.adiz.network

import com.galvivo.adiz.AdizKeys
import com.galvivo.adiz.protocol.Request
import com.galvivo.adiz.protocol.Response
import com.galvivo.adiz.protocol.UrlManager
import com.galvivo.adiz.protocol.put

class AdModuleOpenLog : AdModule() {

    /**
     * Assigned in toResponse; reading it earlier throws.
     */
    lateinit var response: AdModuleOpenLogResponse

    init {
        jsonBody.put(AdizKeys.KEY_meta)
        jsonBody.put(AdizKeys.KEY_unit)
    }

    override fun toCoreRequest(): Request {
        coreRequest.url = UrlManager.AdModule.open
        return super.toCoreRequest()
    }

    override fun toResponse(coreResponse: Response) {
        super.toResponse(coreResponse)
        response = AdModuleOpenLogResponse(coreResponse)
    }

    class AdModuleOpenLogResponse : AdModuleResponse {

        constructor(coreResponse: Response) : super(coreResponse) {

        }
    }
}
