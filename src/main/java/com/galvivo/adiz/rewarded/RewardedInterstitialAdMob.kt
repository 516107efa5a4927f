/*
 * Wraps the Google Mobile Ads rewarded interstitial ad in the AdMobBase load/show state flow.
 * load() checks availability and hands off to internalLoad on the main thread. internalLoad tags
 * the request with a fresh transaction id. Its callback either stores the ad, attaches the
 * base-class paid-event and full-screen callbacks and reports loaded, or clears the ad and id and
 * reports the failure. show() needs a loaded, not-yet-showing ad and forwards each earned reward.
 * destroy() drops the held ad after the base teardown.
 */
package com.galvivo.adiz.rewarded

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import com.galvivo.adiz.AdizAdType
import com.galvivo.adiz.AdizError
import com.galvivo.adiz.AdizListener
import com.galvivo.adiz.Logger
import com.galvivo.adiz.common.AdMobBase
import com.galvivo.adiz.common.AdMobError
import com.galvivo.adiz.common.AdUnit
import java.util.Date
import java.util.UUID

internal class RewardedInterstitialAdMob(adUnit: AdUnit) : AdMobBase(AdizAdType.REWARDED_INTERSTITIAL, adUnit) {

    /**
     * Set only in onAdLoaded and cleared on load failure or destroy(); show() checks it for null.
     */
    private var rewardedInterstitialAd: RewardedInterstitialAd? = null

    constructor() : this(AdUnit())

    override fun init(activity: Activity, listener: AdizListener) {
        Logger.d("[RewardedInterstitialAdMob-${hashCode}] init")
        super.init(activity, listener)
    }

    override fun load() {
        Logger.d("[RewardedInterstitialAdMob-${hashCode}] load")
        if (!isLoadAvailable()) {
            return
        }

        // Posted to the main looper so the SDK load call runs on the main thread, whichever thread
        // called load(). A destroy() that runs before the post cancels the load.
        Handler(Looper.getMainLooper()).post {
            if (isReady()) internalLoad(getAdUnitId())
        }
    }

    private fun internalLoad(unitId: String) {
        Logger.d("[RewardedInterstitialAdMob-$hashCode] load unitId : $unitId")
        // A random UUID with its hyphens removed, giving 32 hex characters; it stays set after a
        // successful load.
        transactionId = UUID.randomUUID().toString().replace("-", "")
        val adRequest = AdRequest.Builder().build()
        RewardedInterstitialAd.load(activity, unitId, adRequest,
            object : RewardedInterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Logger.d("[RewardedInterstitialAdMob-${hashCode}] onAdFailedToLoad : $adError")
                    rewardedInterstitialAd = null
                    // Uses the cause's text when there is a cause whose string form is not the
                    // literal "null"; otherwise uses the error's own message.
                    val message = adError.cause?.takeIf { it.toString() != "null" }?.toString() ?: adError.message
                    val error: AdizError = AdMobError(adError.code, message)
                    onAdStateFailed(error)
                    // Cleared only after onAdStateFailed has run, so that call runs while the
                    // failed request's id is still set.
                    this@RewardedInterstitialAdMob.transactionId = ""
                }

                override fun onAdLoaded(ad: RewardedInterstitialAd) {
                    Logger.d("[RewardedInterstitialAdMob-${hashCode}] onAdLoaded.")
                    rewardedInterstitialAd = ad
                    // Routes paid events and full-screen events for this ad through the listeners
                    // held by AdMobBase.
                    rewardedInterstitialAd?.setOnPaidEventListener(paidEventListener)
                    rewardedInterstitialAd?.fullScreenContentCallback = contentCallback
                    // Load time in epoch milliseconds.
                    loadTime = Date().time
                    onAdStateLoaded()
                }
            }
        )
    }

    override fun show() {
        Logger.d("[RewardedInterstitialAdMob-${hashCode}] show")
        if (!isShowAvailable()) {
            return
        }

        // A second show() while one is open returns here, before onAdStatePreOpen is signalled.
        if (isShowing) {
            Logger.d("[RewardedInterstitialAdMob-${hashCode}] show fail. isShowing")
            return
        }

        // Signalled before the null check, so it also fires when no ad is held and nothing is
        // shown.
        onAdStatePreOpen()
        if (rewardedInterstitialAd != null) {
            // The reward callback copies the SDK reward's amount and type into the library's own
            // RewardItem.
            rewardedInterstitialAd?.show(activity) { rewardItem ->
                val amount = rewardItem.amount
                val type = rewardItem.type

                Logger.d("[RewardedInterstitialAdMob-${hashCode}] Earned the reward. amount : $amount, type : $type")
                onAdStateRewarded(RewardItem(amount, type))
            }
        } else {
            Logger.d("[RewardedInterstitialAdMob-${hashCode}] RewardedInterstitialAd is null.")
        }
    }

    override fun destroy() {
        Logger.d("[RewardedInterstitialAdMob-${hashCode}] destroy")
        // On an instance that is not ready, destroy() returns without running the base teardown or
        // clearing the ad.
        if (!isReady()) {
            return
        }

        super.destroy()
        rewardedInterstitialAd = null
    }
}
