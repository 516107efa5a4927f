/*
 * Drives the Unity-facing banner and native wrappers with the integer codes a Unity script passes:
 * size code 1 and a position code. It then checks the AdView size and pinned edge, or the bound
 * native view. It also checks the callbacks that reached Unity, as logged under the "Unity" tag.
 */
package com.galvivo.adiz.plugin

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout
import com.galvivo.adiz.SdkHost
import com.galvivo.adiz.base.view.AdizNativeMediumView
import com.galvivo.adiz.find
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdizUnityBannerNativeTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = SdkHost.startApp()
        // Setup waits for the first Unity message, the initialize answer, before any ad is
        // created.
        AdizUnityPlugin.initializeForNonGDPR(activity)
        SdkHost.waitFor { ShadowLog.getLogsForTag("Unity").isNotEmpty() }
    }

    /** Initializes the ad with size code 1 (MEDIUM), loads it and shows it at [position]. */
    private fun loadAndShow(ad: AdizUnityAdBase, key: String, position: Int) {
        ad.initialize(activity, key, 1)
        ad.load()
        SdkHost.waitFor { SdkHost.unityAdEvents().isNotEmpty() }
        ad.show(position)
        SdkHost.waitFor { SdkHost.unityAdEvents().any { it.startsWith("onPaidEvent") } }
    }

    @Test
    fun bannerWithSizeAndPositionCodes() {
        loadAndShow(AdizUnityBanner(activity), "maldives_banner", 1)

        val adView = activity.window.decorView.find(AdView::class.java)!!
        // Size code 1 gives a 300x250 AdView, and position code 1 pins it to the bottom.
        assertEquals(300 to 250, adView.adSize.width to adView.adSize.height)
        val rules = ((adView.parent as View).layoutParams as RelativeLayout.LayoutParams).rules
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM])
        assertEquals(listOf("onLoad", "onShow", "onPaidEvent").map { "$it banner maldives_banner" }, SdkHost.unityAdEvents())
    }

    @Test
    fun nativeWithSizeAndPositionCodes() {
        loadAndShow(AdizUnityNative(activity), "maldives_native", 0)

        assertNotNull(activity.window.decorView.find(AdizNativeMediumView::class.java))
        // The native callbacks are compared as sets, so their order is not checked.
        assertEquals(setOf("onLoad", "onShow", "onPaidEvent").map { "$it native maldives_native" }.toSet(), SdkHost.unityAdEvents().toSet())
    }
}
