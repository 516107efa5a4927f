package com.galvivo.base

import org.json.JSONObject

object Android {
    /**
     * Top-level keys and values of the object; nested objects stay JSONObjects.
     */
    fun jsonToMap(json: JSONObject): Map<String, Any> =
        json.keys().asSequence().associateWith { json.get(it) }
}
