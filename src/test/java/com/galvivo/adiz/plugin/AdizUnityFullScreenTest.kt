/*
 * Runs each full-screen Unity wrapper as a script would, after the plug-in's non-GDPR initialize.
 * It checks the exact callback sequence Unity receives, each callback reported as method, ad type
 * and key. The ad is driven by clicking its body and its close button in the latest Robolectric
 * dialog. A malformed key checks that a failed load also reaches Unity.
 */
package com.galvivo.adiz.plugin

import android.os.Looper
import com.galvivo.adiz.SdkHost
import com.galvivo.adiz.findByText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdizUnityFullScreenTest {
    /**
     * Waits for the first Unity message before creating the ad, then for the first ad callback,
     * which is onLoad or onFail.
     */
    private fun initializeAndLoad(ad: AdizUnityAdBase, key: String) {
        val activity = SdkHost.startApp()
        AdizUnityPlugin.initializeForNonGDPR(activity)
        SdkHost.waitFor { ShadowLog.getLogsForTag("Unity").isNotEmpty() }
        ad.initialize(activity, key)
        ad.load()
        SdkHost.waitFor { SdkHost.unityAdEvents().isNotEmpty() }
    }

    /** Plays an ad through as a Unity script does: initialize, load, show, click, close. */
    private fun playThrough(ad: AdizUnityAdBase, key: String): List<String> {
        initializeAndLoad(ad, key)
        ad.show()
        SdkHost.waitFor { SdkHost.unityAdEvents().any { it.startsWith("onPaidEvent") } }
        val window = ShadowDialog.getLatestDialog().window!!.decorView
        window.findByText("Test ad").performClick()
        window.findByText("Close").performClick()
        // Idling lets the close callback arrive before the events are read.
        shadowOf(Looper.getMainLooper()).idle()
        return SdkHost.unityAdEvents()
    }

    @Test
    fun interstitialEventsReachUnity() {
        val key = "maldives_interstitial"
        assertEquals(listOf("onLoad", "onShow", "onPaidEvent", "onClick", "onClose").map { "$it interstitial $key" },
            playThrough(AdizUnityInterstitial(), key))
    }

    @Test
    fun rewardedEventsReachUnity() {
        val key = "maldives_rewarded"
        assertEquals(listOf("onLoad", "onShow", "onPaidEvent", "onClick", "onRewarded", "onClose").map { "$it rewarded $key" },
            playThrough(AdizUnityRewarded(), key))
    }

    @Test
    fun rewardedInterstitialEventsReachUnity() {
        val key = "maldives_rewarded_interstitial"
        assertEquals(listOf("onLoad", "onShow", "onPaidEvent", "onClick", "onRewarded", "onClose").map { "$it rewarded_interstitial $key" },
            playThrough(AdizUnityRewardedInterstitial(), key))
    }

    @Test
    fun aFailedLoadReachesUnity() {
        val key = "maldives_malformed"
        initializeAndLoad(AdizUnityInterstitial(), key)
        // A failed load yields onFail alone, with no further callback.
        assertEquals(listOf("onFail interstitial $key"), SdkHost.unityAdEvents())
    }
}
