/*
 * Decodes the response body as UTF-8 text and keeps a parsed JSONObject of it, falling back to an
 * empty object when the text is not a JSON object.
 */
package com.galvivo.adiz.protocol

import org.json.JSONObject
import kotlin.text.Charsets

/**
 * Protocol Response
 */

open class ProtocolResponse(coreResponse: Response) : Response(coreResponse) {
    var contentString: String = content?.toString(Charsets.UTF_8) ?: ""
        protected set(value) {
            field = value
            contentJSONObject = try {
                JSONObject(value)
            } catch (exception: Exception) {
                JSONObject()
            }
        }

    /**
     * Declared after contentString because its initializer reads it. On parse failure, logContent
     * is left untouched.
     */
    var contentJSONObject: JSONObject = try {
        JSONObject(contentString).also { logContent = it.toString(4) }
    } catch (exception: Exception) {
        JSONObject()
    }
        private set(value) {
            field = value
            var contentJSONString: String? = null
            try {
                contentJSONString = value.toString(4)
            } catch (exception: Exception) {
            }
            logContent = contentJSONString
        }
}
