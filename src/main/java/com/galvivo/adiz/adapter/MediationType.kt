/*
 * Lists the mediation networks, pairing each with a display name (value) and a lowercase key
 * (serverResponseStr).
 */
package com.galvivo.adiz.adapter

enum class MediationType(val value: String, val serverResponseStr: String) {
    ADMOB("AdMob", "admob"),
    APPLOVIN("AppLovin", "applovin"),
    PANGLE("Pangle", "pangle"),
    UNITY_ADS("UnityAds", "unityads"),
    META("Meta", "meta"),
    LIFTOFF("Liftoff", "liftoff")
}
