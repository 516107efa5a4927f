/*
 * Plays each full-screen ad type through the shared playThrough helper: start and initialize the
 * app, load, show, click the ad's body and close it. The test then compares the listener's event
 * sequence. The ad appears as a Robolectric dialog, and every type must report the same revenue.
 * Rewarded types add a reward event between click and close.
 */
package com.galvivo.adiz.base

import android.app.Activity
import android.os.Looper
import com.galvivo.adiz.RecordingListener
import com.galvivo.adiz.SdkHost
import com.galvivo.adiz.common.AdRevenueData
import com.galvivo.adiz.findByText
import com.galvivo.adiz.rewarded.RewardItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FullScreenAdsTest {
    /** Loads and shows the ad, clicks its body and closes it. */
    private fun playThrough(create: (Activity, RecordingListener) -> AdizBase, listener: RecordingListener) {
        val activity = SdkHost.startApp()
        assertTrue(SdkHost.initialize(activity, gdpr = false).first.isSuccess())
        // The factory lets one flow cover creation by default key, by key and by placement ID.
        val ad = create(activity, listener)
        ad.load()
        SdkHost.waitFor { "load" in listener.events }
        assertTrue(ad.isLoaded)
        ad.show()
        SdkHost.waitFor { "paid" in listener.events }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Both buttons are found by the start of their text in the dialog's view tree. Idling
        // afterwards lets the close take effect before isShowing is checked.
        dialog.window!!.decorView.findByText("Test ad").performClick()
        dialog.window!!.decorView.findByText("Close").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertEquals(AdRevenueData(0.0125, "USD"), listener.revenue)
    }

    @Test
    fun interstitialByDefaultKey() {
        val listener = RecordingListener()
        playThrough({ activity, l -> AdizInterstitial.initialize(activity, l) }, listener)
        assertEquals(listOf("load", "show", "paid", "click", "close"), listener.events)
    }

    @Test
    fun rewardedByKey() {
        val listener = RecordingListener()
        playThrough({ activity, l -> AdizRewarded.initialize(activity, "maldives_rewarded", l) }, listener)
        assertEquals(listOf("load", "show", "paid", "click", "reward", "close"), listener.events)
        assertEquals(RewardItem(10, "coins"), listener.reward)
    }

    @Test
    fun rewardedInterstitialByPlacementId() {
        val listener = RecordingListener()
        playThrough({ activity, l -> AdizRewardedInterstitial.initializeWithPlacementId(activity, "stage_rewarded_interstitial", l) }, listener)
        assertEquals(listOf("load", "show", "paid", "click", "reward", "close"), listener.events)
    }
}
