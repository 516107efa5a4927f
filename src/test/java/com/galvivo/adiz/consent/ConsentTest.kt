/*
 * Follows a GDPR initialize on a device that the consent service places in the EEA. The consent
 * form appears before initialize completes, and ad requests meanwhile fail with
 * CANNOT_REQUEST_ADS. Only after the user answers does initialize succeed, Mobile Ads report the
 * app muted and an interstitial load. The same form then comes back through
 * showPrivacyOptionsForm, and its result is checked.
 */
package com.galvivo.adiz.consent

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import com.galvivo.Adiz
import com.galvivo.AdizConsentManager
import com.galvivo.adiz.AdizError
import com.galvivo.adiz.RecordingListener
import com.galvivo.adiz.SdkHost
import com.galvivo.adiz.base.AdizInterstitial
import com.google.android.gms.ads.MobileAds
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ConsentTest {
    /**
     * Waits for the form, checks its title, presses the given button and idles so the answer is
     * handled. It then resets the shadow so the next wait cannot match this same dialog.
     */
    private fun answerConsentForm(button: Int) {
        SdkHost.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val form: AlertDialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Consent", shadowOf(form).title)
        form.getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowAlertDialog.reset()
    }

    @Test
    fun gdprInitializeAsksForConsentBeforeMobileAdsStarts() {
        val activity = SdkHost.startApp()
        // A test device makes the consent service treat this device as in the EEA.
        Adiz.setTestDevice("40B8C296D7CB3D7A17B77AB9F3AFAEAE")
        var answer: AdizError? = null
        Adiz.initialize(activity, object : Adiz.SdkInitializationListener {
            override fun onComplete(error: AdizError?, jsonData: JSONObject?) { answer = error }
        })
        SdkHost.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // The app is not muted yet; this turns true only after the form is answered further down.
        assertFalse(MobileAds.isAppMuted())
        val early = RecordingListener()
        AdizInterstitial.initialize(activity, "maldives_interstitial", early)
        SdkHost.waitFor { early.error != null }
        assertEquals(AdizError.CANNOT_REQUEST_ADS, early.error!!.code)
        assertTrue(AdizConsentManager.isPrivacyOptionsRequired())

        // Declining still lets initialize finish with success.
        answerConsentForm(DialogInterface.BUTTON_NEGATIVE)
        SdkHost.waitFor { answer != null }
        assertTrue(answer!!.isSuccess())
        SdkHost.waitFor { MobileAds.isAppMuted() }
        val listener = RecordingListener()
        AdizInterstitial.initialize(activity, "maldives_interstitial", listener).load()
        SdkHost.waitFor { "load" in listener.events }

        var result: AdizError? = null
        AdizConsentManager.showPrivacyOptionsForm(activity, object : AdizConsentManager.ConsentListener {
            override fun onResult(error: AdizError?) { result = error }
        })
        // Accepting here ends the privacy options form with a success result.
        answerConsentForm(DialogInterface.BUTTON_POSITIVE)
        SdkHost.waitFor { result != null }
        assertTrue(result!!.isSuccess())
    }
}
