/*
 * Runs banner and native ads end to end against the local server that SdkHost sets up. Each test
 * starts the app and does a non-GDPR initialize. It then loads an ad, waits on the
 * RecordingListener's events, shows the ad and inspects the views the SDK added under the
 * activity's decor view. Banner checks cover size, visibility, the parent edge the banner is
 * pinned to, and removal on destroy. Native checks cover which layout a size binds, plus the texts
 * and rating filled in.
 */
package com.galvivo.adiz.base

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.galvivo.adiz.AdizError
import com.galvivo.adiz.RecordingListener
import com.galvivo.adiz.SdkHost
import com.galvivo.adiz.base.view.AdizNativeMediumView
import com.galvivo.adiz.base.view.AdizNativeSmallView
import com.galvivo.adiz.base.view.AdizNativeView
import com.galvivo.adiz.common.BannerSize
import com.galvivo.adiz.common.PositionType
import com.galvivo.adiz.find
import com.galvivo.adiz.findByText
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BannerAndNativeTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = SdkHost.startApp()
        assertTrue(SdkHost.initialize(activity, gdpr = false).first.isSuccess())
    }

    /**
     * Reads which edge the ad's container is pinned to: a non-zero ALIGN_PARENT_TOP rule means
     * top, and anything else is reported as bottom, so bottom cannot be told apart from no rule.
     */
    private fun View.edgeRule(): Int {
        val rules = (layoutParams as RelativeLayout.LayoutParams).rules
        return if (rules[RelativeLayout.ALIGN_PARENT_TOP] != 0) RelativeLayout.ALIGN_PARENT_TOP else RelativeLayout.ALIGN_PARENT_BOTTOM
    }

    @Test
    fun bannerLoadsOverTheContentShowsAtItsEdgeAndIsRemoved() {
        val listener = RecordingListener()
        val top = AdizBanner.initialize(activity, BannerSize.LARGE, listener)
        top.load()
        SdkHost.waitFor { "load" in listener.events }
        val adView = activity.window.decorView.find(AdView::class.java)!!
        // BannerSize.LARGE gives a 320x100 AdView, which is already in the tree after load but
        // stays GONE until show.
        assertEquals(320 to 100, adView.adSize.width to adView.adSize.height)
        assertEquals(View.GONE, adView.visibility)

        top.show(PositionType.TOP)
        // Waiting for "paid" means the show sequence has finished before visibility and layout are
        // checked.
        SdkHost.waitFor { "paid" in listener.events }
        assertEquals(View.VISIBLE, adView.visibility)
        assertEquals(RelativeLayout.ALIGN_PARENT_TOP, (adView.parent as View).edgeRule())
        // The click goes to the AdView's first child and must arrive as the fourth event, after
        // load, show and paid.
        adView.getChildAt(0).performClick()
        assertEquals(listOf("load", "show", "paid", "click"), listener.events)

        top.destroy()
        // Removal is checked only after the main looper has run what is queued.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.window.decorView.find(AdView::class.java))

        val bottom = AdizBanner.initialize(activity, "maldives_banner", BannerSize.NORMAL, RecordingListener())
        bottom.load()
        SdkHost.waitFor { bottom.isLoaded }
        // show with no position places the NORMAL (320x50) banner at the bottom, as the assertions
        // below check.
        bottom.show()
        shadowOf(Looper.getMainLooper()).idle()
        val second = activity.window.decorView.find(AdView::class.java)!!
        assertEquals(320 to 50, second.adSize.width to second.adSize.height)
        assertEquals(RelativeLayout.ALIGN_PARENT_BOTTOM, (second.parent as View).edgeRule())
    }

    @Test
    fun aBannerDestroyedRightAfterLoadLeavesNoView() {
        val banner = AdizBanner.initialize(activity, BannerSize.NORMAL, RecordingListener())
        banner.load()
        // Destroying while the load is still outstanding must still leave no AdView once queued
        // work has run.
        banner.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.window.decorView.find(AdView::class.java))
    }

    private fun loadNative(size: BannerSize, listener: RecordingListener): AdizNative {
        val ad = AdizNative.initialize(activity, size, listener)
        ad.load()
        SdkHost.waitFor { "load" in listener.events }
        return ad
    }

    @Test
    fun nativeNormalBindsTheSmallViewAndShowsIt() {
        val listener = RecordingListener()
        loadNative(BannerSize.NORMAL, listener).show(PositionType.TOP)
        SdkHost.waitFor { "paid" in listener.events }

        // A NORMAL native ad binds AdizNativeSmallView, and its texts and 4.5 rating come from the
        // test ad the server returns.
        val view = activity.window.decorView.find(AdizNativeSmallView::class.java)!!
        assertEquals(View.VISIBLE, view.visibility)
        assertNotNull(view.findByText("Test native ad"))
        assertNotNull(view.findByText("Install"))
        assertNotNull(view.findByText("Google Play"))
        assertEquals(4.5f, view.find(RatingBar::class.java)!!.rating)
        view.findByText("Install").performClick()
        assertEquals("click", listener.events.last())
    }

    @Test
    fun nativeMediumBindsTheMediumView() {
        // show is never called here: after load the medium view is already in the tree, and no
        // small view is.
        loadNative(BannerSize.MEDIUM, RecordingListener())
        val view = activity.window.decorView.find(AdizNativeMediumView::class.java)!!
        assertEquals("Stand-in native ad body.", (view.findByText("Stand-in native ad body.") as TextView).text)
        assertNull(activity.window.decorView.find(AdizNativeSmallView::class.java))
    }

    @Test
    fun nativeShowBeforeLoadFailsAndDestroyRemovesTheView() {
        val listener = RecordingListener()
        val ad = AdizNative.initialize(activity, BannerSize.NORMAL, listener)
        // Calling show before load is reported as NEED_LOAD through onFail rather than thrown.
        ad.show(PositionType.BOTTOM)
        SdkHost.waitFor { listener.error != null }
        assertEquals(AdizError.NEED_LOAD, listener.error!!.code)

        ad.load()
        SdkHost.waitFor { "load" in listener.events }
        ad.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.window.decorView.find(AdizNativeView::class.java))
    }
}
