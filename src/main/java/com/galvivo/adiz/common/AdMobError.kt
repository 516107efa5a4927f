/*
 * Translates an AdMob error code into this library's AdizError code and keeps the message as
 * given. The mapping runs once in init; for example, code 3 becomes NOT_ENOUGH_INVENTORY, and any
 * code other than 0, 1, 2, 3, 8 or 9 becomes UNKNOWN.
 */
package com.galvivo.adiz.common

import com.galvivo.adiz.AdizError

/**
 * error to code translate
 *
 * INTERNAL_ERROR                          = 0
 * INVALID_REQUEST                         = 1
 * NETWORK_ERROR                           = 2
 * NO_FILL                                 = 3
 * APP_ID_MISSING                          = 8
 * MEDIATION_NO_FILL                       = 9
 */

class AdMobError(code: Int, message: String) : AdizError() {

    init {
        errorCode = getErrorCode(code)
        errorMessage = message
    }

    private fun getErrorCode(code: Int): Int {
        return when (code) {
            0 -> RESPONSE_FAIL
            1 -> INVALID_UNIT_ID
            2 -> INTERNAL_NETWORK_ERROR
            3 -> NOT_ENOUGH_INVENTORY
            8 -> MISSING_APPID
            9 -> MEDIATION_NO_FILL
            else -> UNKNOWN
        }
    }

}
