/*
 * Runs the ad SDK's initialize against the test host from SdkHost and checks both outcomes. On
 * success, the configuration maps are filled from the returned keys. On each input or server
 * failure, the listener receives a mapped error and no data.
 */
package com.galvivo.adiz

import android.app.Activity
import com.galvivo.Adiz
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdizInitializeTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = SdkHost.startApp()
    }

    @Test
    fun initializeFillsUnitsAndAnswersTheirKeys() {
        val (error, data) = SdkHost.initialize(activity, gdpr = true)

        assertTrue(error.isSuccess())
        // A second initialize, with gdpr false, also succeeds.
        assertTrue(SdkHost.initialize(activity, gdpr = false).first.isSuccess())
        val keys = data!!.getJSONArray("keys")
        assertEquals(7, keys.length())
        assertEquals(7, AdizConfiguration.adUnitMap.size)
        assertEquals("maldives_banner", AdizConfiguration.getDefaultHiveAdKey(AdizAdType.BANNER))
        assertEquals("maldives_rewarded", AdizConfiguration.getHiveAdKeyFromPlacementId("shop_rewarded"))
        assertEquals("ca-app-pub-1000000000000000~1000000000", AdizConfiguration.adPlatformMap["admob"]!!.appId)
        assertTrue(AdizImpl.isSdkInitialize)
        assertEquals("2.1.2", Adiz.getVersion())
    }

    @Test
    fun serverResultCodesAreMappedToErrors() {
        // An empty app id maps to a parameter error, an unknown id to a failed response, and the
        // known id with a .broken suffix to a network error.
        val cases = mapOf("" to AdizError.INVALID_PARAM, "unknown.app" to AdizError.RESPONSE_FAIL,
            "${SdkHost.APP_ID}.broken" to AdizError.NETWORK)
        for ((appId, code) in cases) {
            Adiz.setAppId(appId)
            val (error, data) = SdkHost.initialize(activity, gdpr = false)
            // The app id is the assertion message, so a failing case names itself.
            assertEquals(appId, code, error.code)
            assertEquals(null, data)
        }
    }

    @Test
    fun unreachableServerStillAnswersTheListener() {
        // Nothing answers on port 1 of the loopback address, yet initialize must still call back,
        // with a failure.
        SdkHost.pointDevZoneAt("http://127.0.0.1:1")
        val (error, _) = SdkHost.initialize(activity, gdpr = false)
        assertFalse(error.isSuccess())
    }
}
