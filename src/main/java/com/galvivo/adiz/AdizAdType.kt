/*
 * Converts the server's ad-type strings into enum values, each also carrying a display name, and
 * gives null for anything unrecognised.
 */
package com.galvivo.adiz

enum class AdizAdType(val value: String, val serverResponseStr: String) {
    INTERSTITIAL("Interstitial", "interstitial"),
    BANNER("Banner", "banner"),
    NATIVE("Native", "native"),
    REWARDED("Rewarded", "rewarded"),
    REWARDED_INTERSTITIAL("RewardedInterstitial", "rewarded_interstitial"),
    APPOPEN("AppOpen", "app_open"),
    ;

    companion object {
        /**
         * Matches only serverResponseStr, exactly and case-sensitively: "app_open" gives APPOPEN,
         * but "AppOpen" gives null.
         */
        fun getEnumType(input: String) : AdizAdType? {
            for (elem in entries) {
                if (input == elem.serverResponseStr)
                    return elem
            }
            return null
        }
    }
}
