package com.galvivo.standalone

import org.json.JSONObject

object HiveLifecycle {
    /**
     * The "providers" object of the app's analytics config. The app ships no such config, so
     * there is none.
     */
    fun getHiveConfigProviders(): JSONObject? = null
}
