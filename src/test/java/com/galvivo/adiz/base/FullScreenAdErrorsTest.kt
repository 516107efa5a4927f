/*
 * Takes one rewarded ad and several interstitials through each misuse that the SDK reports to
 * onFail as an AdizError. The misuses are creating an ad before initialize, an unknown key, show
 * before load, a second load, showing an ad aged 61 minutes, and loading a malformed unit.
 */
package com.galvivo.adiz.base

import com.galvivo.adiz.AdizError
import com.galvivo.adiz.RecordingListener
import com.galvivo.adiz.SdkHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FullScreenAdErrorsTest {
    /**
     * Waits for the next error, returns its code and clears it, so the following awaitError waits
     * for a new one.
     */
    private fun RecordingListener.awaitError(): Int {
        SdkHost.waitFor { error != null }
        return error!!.code.also { error = null }
    }

    @Test
    fun eachMistakeIsReportedToTheListener() {
        val activity = SdkHost.startApp()
        val early = RecordingListener()
        AdizInterstitial.initialize(activity, "maldives_interstitial", early)
        assertEquals(AdizError.NEED_INITIALIZE, early.awaitError())

        SdkHost.initialize(activity, gdpr = false)
        val unknown = RecordingListener()
        AdizInterstitial.initialize(activity, "no_such_key", unknown)
        assertEquals(AdizError.INVALID_UNIT_ID, unknown.awaitError())

        val listener = RecordingListener()
        val ad = AdizRewarded.initialize(activity, listener)
        ad.show()
        assertEquals(AdizError.NEED_LOAD, listener.awaitError())
        ad.load()
        SdkHost.waitFor { "load" in listener.events }
        ad.load()
        assertEquals(AdizError.ALREADY_LOADED, listener.awaitError())
        // Backdates the loaded ad's load time by 61 minutes, so show treats the ad as stale and
        // asks for a reload.
        SdkHost.ageLoadedAd("maldives_rewarded", minutes = 61)
        ad.show()
        assertEquals(AdizError.NEED_RELOAD, listener.awaitError())

        val malformed = RecordingListener()
        AdizInterstitial.initialize(activity, "maldives_malformed", malformed).load()
        assertEquals(AdizError.INVALID_UNIT_ID, malformed.awaitError())
        assertEquals(listOf("fail"), malformed.events)
    }
}
