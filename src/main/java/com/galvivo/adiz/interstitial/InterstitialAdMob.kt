/*
 * Wraps one Google Mobile Ads interstitial in the AdMobBase lifecycle. load checks
 * isLoadAvailable, posts the SDK request to the main thread, and its callback either reports a
 * failure or stores the ad as loaded. show needs isShowAvailable and no show already running,
 * reports pre-open, then presents the stored ad. destroy, guarded by isReady, runs the base
 * teardown and drops the ad.
 */
package com.galvivo.adiz.interstitial

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.galvivo.adiz.AdizAdType
import com.galvivo.adiz.AdizListener
import com.galvivo.adiz.Logger
import com.galvivo.adiz.common.AdMobBase
import com.galvivo.adiz.common.AdMobError
import com.galvivo.adiz.common.AdUnit
import java.util.Date
import java.util.UUID

class InterstitialAdMob : AdMobBase {
    private var interstitialAd: InterstitialAd? = null
    constructor() : this(AdUnit())
    constructor(adUnit: AdUnit) : super(AdizAdType.INTERSTITIAL, adUnit)

    override fun init(activity: Activity, listener: AdizListener) {
        Logger.d("[InterstitialAdMob-$hashCode] init")
        super.init(activity, listener)
    }

    override fun load() {
        Logger.d("[InterstitialAdMob-$hashCode] load")
        if (!isLoadAvailable()) return
        // The load is posted to the main looper because the Mobile Ads SDK expects ad loads on the
        // main thread, whatever thread calls load(). A destroy() that runs before the post cancels
        // the load.
        Handler(Looper.getMainLooper()).post { if (isReady()) internalLoad(getAdUnitId()) }
    }

    private fun internalLoad(unitId: String) {
        Logger.d("[InterstitialAdMob-$hashCode] load $unitId")
        // A fresh 32-hex-character id tags each load attempt; it is reset to empty when that
        // attempt fails.
        transactionId = UUID.randomUUID().toString().replace("-","")
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(activity, unitId,
        adRequest, object :InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Logger.d("[InterstitialAdMob-$hashCode] onAdFailedToLoad $adError")
                // The cause's text wins unless there is no cause or it prints as the literal
                // "null"; in that case the SDK message is used.
                val msg = if(adError.cause == null || adError.cause.toString() == "null") adError.message else adError.cause.toString()
                val e = AdMobError(adError.code, msg)
                onAdStateFailed(e)
                transactionId = ""
            }

            override fun onAdLoaded(ad: InterstitialAd) {
                Logger.d("[InterstitialAdMob-$hashCode] onAdLoaded ${ad.responseInfo}")
                interstitialAd = ad
                // Revenue and full-screen events of the ad go to listeners inherited from
                // AdMobBase.
                interstitialAd?.onPaidEventListener = paidEventListener
                interstitialAd?.fullScreenContentCallback = contentCallback
                // Load time in epoch milliseconds is stored before the loaded state is reported.
                loadTime = Date().time
                onAdStateLoaded()
            }
        })
    }

    override fun show() {
        Logger.d("[InterstitialAdMob-$hashCode] show")
        if (!isShowAvailable()) return
        if (isShowing) {
            Logger.d("[InterstitialAdMob-$hashCode] show fail. isShowing")
            return
        }
        // Pre-open is reported before the SDK is asked to show.
        onAdStatePreOpen()
        interstitialAd?.show(activity)
    }

    override fun destroy() {
        Logger.d("[InterstitialAdMob-$hashCode] destroy ${interstitialAd?.adUnitId}")
        // When isReady is false, nothing is torn down and the ad reference is kept.
        if (!isReady()) return
        super.destroy()
        interstitialAd = null
    }
}
