/*
 * Holds an ad platform's app id, which stays empty unless set.
 */
package com.galvivo.adiz.common

data class AdPlatform(
    var appId: String = ""
)
