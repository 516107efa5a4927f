/*
 * Holds one HTTP exchange: the status code, the headers, the raw body bytes, the request that
 * produced it and the Result that decides success or failure. The body is turned into readable
 * text for logging only when logContent is read. Setting logContent logs the whole response, and
 * it does so only once per instance.
 */
package com.galvivo.adiz.protocol

import com.galvivo.adiz.Logger
import org.json.JSONObject

open class Response(
    var httpStatusCode: Int = 0,
    var header: MutableMap<String, String> = mutableMapOf(),
    var content: ByteArray? = null,
    var request: Request,
    var result: Result
) {

    var logContent: String? = null
        get() {
            // A null or blank stored value falls back to the body. Valid JSON is re-indented with
            // four spaces, and anything else is decoded as plain text with the platform default
            // charset. A null body yields null.
            if (field.isNullOrBlank()) {
                return content?.let {
                    try {
                        JSONObject(String(it)).toString(4)
                    } catch (e: Exception) {
                        String(it)
                    }
                }
            }

            return field
        }
        set(value) {
            field = value
            if (isPrintedLogContent.not()) {
                Logger.d("$this")
                isPrintedLogContent = true
            }
        }
    private var isPrintedLogContent: Boolean = false

    /**
     * The copy shares the same header map and content array instances with the source, so mutating
     * either one affects both responses.
     */
    constructor(response: Response) : this(
        response.httpStatusCode,
        response.header,
        response.content,
        response.request,
        response.result
    ) {
    }

    /**
     * Success is taken from result alone. The HTTP status code plays no part unless a subclass
     * overrides this.
     */
    open val isSuccess: Boolean
        get() = result.isSuccess

    open val isFailure: Boolean
        get() = !isSuccess

    override fun toString(): String {
        return "\n\n  [Response] : " +
                "\nurl = ${request.url}" +
                "\nresult = $result" +
                "\nhttpStatusCode = $httpStatusCode" +
                "\nheader = $header" +
                "\nhuman readable content = \n$logContent" +
                "\n"
    }

}
