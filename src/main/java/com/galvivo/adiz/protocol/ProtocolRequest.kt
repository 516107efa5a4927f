package com.galvivo.adiz.protocol

import com.galvivo.adiz.AdizKeys
import org.json.JSONObject

/**
 * Protocol Request
 */

open class ProtocolRequest {
    val coreRequest: Request = Request()

    protected val jsonBody: JSONObject = JSONObject()


    /* Header 지정 함수 */
    internal fun setHeader(key: AdizKeys, value: String) {
        setHeader(key.value, value)
    }

    /**
     * Headers are map entries, so setting the same name again replaces the earlier value.
     */
    internal fun setHeader(name: String, value: String) {
        this.coreRequest.header.put(name, value)
    }


    /* JSON Body 지정 함수 */
    internal fun setParam(key: AdizKeys, value: Any?) {
        jsonBody.put(key, value)
    }

    internal fun setParam(name: String, value: Any?) {
        jsonBody.putCheck(name, value)
    }


    /* Param 확인 함수 */
    internal fun hasParam(key: AdizKeys): Boolean {
        return jsonBody.has(key.value)
    }

    internal fun hasParam(name: String): Boolean {
        return jsonBody.has(name)
    }


    /* Null 확인 함수 */
    internal fun isNull(key: AdizKeys): Boolean {
        return jsonBody.isNull(key.value)
    }

    internal fun isNull(name: String): Boolean {
        return jsonBody.isNull(name)
    }


    /**
     * Only stores a pretty-printed copy of jsonBody as logBody. jsonBody is not written into
     * coreRequest.body here.
     */
    internal open fun toCoreRequest(): Request {
        try {
            coreRequest.logBody = jsonBody.toString(4)
        } catch (exception: Exception) {
            // 에러가 발생할 이유가 없지만 만일 에러가 발생할 경우 logBody null 유지
        }
        return coreRequest
    }

    override fun toString(): String {
        return coreRequest.toString()
    }

    /**
     * The default does nothing. Protocol calls it on the same thread that ran the network call.
     */
    internal open fun toResponse(coreResponse: Response) {
        // called innerRequest same thread...
    }
}
