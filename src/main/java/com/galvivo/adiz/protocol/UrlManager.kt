/*
 * Builds the ad-module endpoint URLs. The server base is chosen by the configured zone, and
 * because it is stored hex-encoded, it is decoded on every lookup. Each endpoint getter calls
 * getServer again, so a change of zone or a reassigned address takes effect on the next access.
 */
package com.galvivo.adiz.protocol

import com.galvivo.adiz.AdizConfiguration
import com.galvivo.adiz.AdizConfiguration.ZoneType
import com.galvivo.adiz.Logger

object UrlManager {

    private fun strToHex(str: String): String {
        val hex = StringBuffer()

        for (i in str.indices) {
            hex.append(Integer.toString(str[i].toInt(), 16))
        }

        return hex.toString()
    }

    interface AdServer {

        // Server addresses are kept hex-encoded
        companion object AdizHexUrl {
            var real =
                "68747470733a2f2f6164697a2e7170796f752e636e"
            var sandbox =
                "68747470733a2f2f73616e64626f782d6164697a2e7170796f752e636e"
            var test = "68747470733a2f2f746573742d6164697a2e7170796f752e636e"
            var dev = ""
        }


        /**
         * Any exception thrown while choosing or decoding the address, such as malformed hex, is
         * logged and turned into an empty base, which leaves each URL with just its path.
         */
        fun getServer(): String {
            val result = runCatching {
                val hex = when (AdizConfiguration.zone) {
                    ZoneType.REAL -> AdizHexUrl.real
                    ZoneType.SANDBOX -> AdizHexUrl.sandbox
                    ZoneType.TEST -> AdizHexUrl.test
                    ZoneType.DEV -> AdizHexUrl.dev
                }
                hexToStr(hex)
            }
            result.onFailure {
                Logger.d("Failed UrlManager.Server.getServer()\nThrowable: ${it.message}")
            }
            return result.getOrDefault("")
        }

        /**
         * Reads two hex digits per character, so "4142" becomes "AB". Odd-length input makes
         * substring throw on the last pair, and non-hex digits throw during parsing; both are
         * caught in getServer.
         */
        fun hexToStr(hex: String): String {
            val str = StringBuilder("")
            var i = 0
            while (i < hex.length) {
                str.append(hex.substring(i, i + 2).toInt(16).toChar())
                i += 2
            }
            return str.toString()
        }

    }

    /**
     * Nothing is cached. Each property joins a freshly decoded base with a fixed path.
     */
    object AdModule : AdServer {

        val init: String
            get() {
                return "${getServer()}/admodule/init"
            }

        val list: String
            get() {
                return "${getServer()}/admodule/list"
            }

        val revenue: String
            get() {
                return "${getServer()}/admodule/revenue"
            }

        val open: String
            get() {
                return "${getServer()}/admodule/open"
            }
    }
}
