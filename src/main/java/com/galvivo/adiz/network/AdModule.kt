/*
 * Shared base for the ad module's JSON calls: subclasses set a URL and call up to toCoreRequest,
 * which sends jsonBody as the body, then build their own response from AdModuleResponse, which
 * reads the server's result fields.
 */
package com.galvivo.adiz.network

import com.galvivo.adiz.Logger
import com.galvivo.adiz.protocol.ProtocolRequest
import com.galvivo.adiz.protocol.ProtocolResponse
import com.galvivo.adiz.protocol.Request
import com.galvivo.adiz.protocol.Response

open class AdModule : ProtocolRequest() {

    override fun toCoreRequest(): Request {
        coreRequest.contentType = Request.ContentType.JSON

        // The body is serialized at this moment, so parameters set after the request is built are
        // not sent.
        coreRequest.body = jsonBody.toString().toByteArray()
        return super.toCoreRequest()
    }

    override fun toResponse(coreResponse: Response) {

    }

    open class AdModuleResponse : ProtocolResponse {
        var resultCode = -1
        var resultMessage = ""

        constructor(coreResponse: Response) : super(coreResponse) {
            try {
                if (coreResponse.isSuccess) {
                    // getInt throws when result_code is missing, which lands in the catch and
                    // leaves the code at -1.
                    resultCode = contentJSONObject.getInt("result_code")
                    resultMessage = contentJSONObject.optString("result_message")
                }
            } catch (e: Exception) {
                Logger.d(e.toString())
                resultCode = -1
                resultMessage = "[Exception] ${e.toString()}"
            }
        }

        /**
         * Judged by result_code alone: a delivered reply with result_code 400, or a failed
         * transport that leaves -1, both give false.
         */
        override val isSuccess: Boolean
            get() = resultCode == 200
    }
}
