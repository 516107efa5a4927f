/*
 * Extension helpers for writing AdizKeys into a JSONObject: each value passes through
 * checkJsonNull, so a Kotlin null becomes JSONObject.NULL, and a put that throws is logged and
 * replaced by NULL under the same key.
 */
package com.galvivo.adiz.protocol

import com.galvivo.adiz.AdizKeys
import com.galvivo.adiz.Logger
import org.json.JSONObject

fun JSONObject.put(key: AdizKeys) : JSONObject = putCheck(key.value, JSONObject.NULL) // JSONObject.NULL
fun JSONObject.put(key: AdizKeys, any: Any?) : JSONObject = putCheck(key.value, any)

fun JSONObject.putCheck(name: String, any: Any?): JSONObject {
    try {
        return this.put(name, checkJsonNull(any))
    } catch (e: Exception) {
        Logger.d("key: $name Exception - $e")
    }
    return this.put(name, JSONObject.NULL)
}

fun JSONObject.putCI() : JSONObject {

    return this
}

fun checkJsonNull(ref: Any?): Any = ref ?: JSONObject.NULL
