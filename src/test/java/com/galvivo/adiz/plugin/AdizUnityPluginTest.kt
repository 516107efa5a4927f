/*
 * Checks what the Unity plug-in sends back from initialize, read from the last
 * "AdizCallbackManager.onSdkInitialize" line under the Unity tag. It also checks how the plug-in's
 * integer zone codes map onto ZoneType.
 */
package com.galvivo.adiz.plugin

import com.galvivo.adiz.AdizConfiguration
import com.galvivo.adiz.AdizConfiguration.ZoneType
import com.galvivo.adiz.AdizError
import com.galvivo.adiz.SdkHost
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdizUnityPluginTest {
    /** The messages that reached Unity: "object.method message" lines under the tag "Unity". */
    private fun unityMessages() = ShadowLog.getLogsForTag("Unity").map { it.msg }

    /**
     * Splits the line at its first space: the object and method come before it, and the JSON
     * answer comes after it.
     */
    private fun lastInitializeAnswer(): JSONObject {
        SdkHost.waitFor { unityMessages().isNotEmpty() }
        val line = unityMessages().last()
        assertEquals("AdizCallbackManager.onSdkInitialize", line.substringBefore(' '))
        return JSONObject(line.substringAfter(' '))
    }

    @Test
    fun initializeSendsTheKeysToUnity() {
        val activity = SdkHost.startApp()
        // Zone code 3 is DEV, which SdkHost points at the local server.
        AdizUnityPlugin.setZone(3)
        AdizUnityPlugin.initialize(activity)

        val answer = lastInitializeAnswer()
        assertEquals(0, answer.getInt("error_code"))
        assertEquals("Success", answer.getString("error_message"))
        // Seven ad keys come back, and placement IDs resolve to keys. An unknown placement gives
        // an empty result rather than a key.
        assertEquals(7, answer.getJSONArray("keys").length())
        assertEquals("maldives_native", AdizUnityNativeBridge().getHiveAdKeyFromPlacementId("lobby_native"))
        assertEquals("", AdizUnityNativeBridge().getHiveAdKeyFromPlacementId("no_such_placement"))
    }

    @Test
    fun initializeForNonGDPRSendsTheErrorToUnity() {
        val activity = SdkHost.startApp()
        AdizUnityPlugin.setAppId("unknown.app")
        AdizUnityPlugin.initializeForNonGDPR(activity)

        val answer = lastInitializeAnswer()
        // An app id the server does not know gives RESPONSE_FAIL, and the answer carries no keys
        // array.
        assertEquals(AdizError.RESPONSE_FAIL, answer.getInt("error_code"))
        assertEquals(false, answer.has("keys"))
    }

    @Test
    fun setZoneMapsUnityCodesAndFallsBackToReal() {
        SdkHost.startApp()
        // Codes 0 to 3 map to their own zones, while 7, outside that range, falls back to REAL.
        val zones = mapOf(0 to ZoneType.SANDBOX, 1 to ZoneType.TEST, 3 to ZoneType.DEV, 2 to ZoneType.REAL, 7 to ZoneType.REAL)
        for ((code, zone) in zones) {
            AdizUnityPlugin.setZone(code)
            assertEquals(zone, AdizConfiguration.zone)
        }
    }
}
