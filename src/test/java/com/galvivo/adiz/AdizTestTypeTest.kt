/*
 * Checks that an initialize under an app id ending in ".demo" turns on test mode, and that a later
 * ".real" initialize registers this device's hashed Android ID as the test device. The hashed ID
 * must appear both in the consent manager and in the Mobile Ads request configuration. Both
 * initializes run in one test because a test device, once set, stays for the process.
 */
package com.galvivo.adiz

import android.app.Activity
import android.provider.Settings
import com.galvivo.Adiz
import com.galvivo.adiz.consent.ConsentManagerImpl
import com.google.android.gms.ads.MobileAds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Apart from the other initialize tests: a test device, once set, stays for the process. */
@RunWith(RobolectricTestRunner::class)
class AdizTestTypeTest {
    @Test
    fun testTypeDemoTurnsTestModeOnAndRealMakesThisDeviceATestDevice() {
        val activity: Activity = SdkHost.startApp()
        Adiz.setAppId("${SdkHost.APP_ID}.demo")
        assertTrue(SdkHost.initialize(activity, gdpr = false).first.isSuccess())
        assertTrue(AdizConfiguration.isTestMode())

        // The ID is written before the second initialize, because the expected test device below
        // is derived from it.
        Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        Adiz.setAppId("${SdkHost.APP_ID}.real")
        assertTrue(SdkHost.initialize(activity, gdpr = false).first.isSuccess())
        // MD5 of "0123456789abcdef", in capitals
        val hashed = "4032AF8D61035123906E58E067140CC5"
        assertEquals(hashed, ConsentManagerImpl.getTestDevice())
        // testDeviceIds must hold exactly this one ID, so any extra entry fails the list
        // comparison.
        assertEquals(listOf(hashed), MobileAds.getRequestConfiguration().testDeviceIds)
    }
}
