/*
 * Wraps a Google Mobile Ads rewarded ad on top of AdMobBase. load checks the base, then requests
 * an ad on the main thread. The load callbacks either store the ad with its paid-event and
 * full-screen callbacks attached, or convert the SDK error, and both outcomes are reported through
 * the base state methods. show opens the stored ad and forwards each earned reward as a
 * RewardItem. destroy releases the base and then the ad. The expected order is init, then load,
 * then show.
 */
package com.galvivo.adiz.rewarded

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.galvivo.adiz.AdizAdType
import com.galvivo.adiz.AdizListener
import com.galvivo.adiz.Logger
import com.galvivo.adiz.common.AdMobBase
import com.galvivo.adiz.common.AdMobError
import com.galvivo.adiz.common.AdUnit
import java.util.Date
import java.util.UUID

class RewardedAdMob(adUnit: AdUnit) : AdMobBase(AdizAdType.REWARDED, adUnit) {

    private var rewardedAd: RewardedAd? = null

    /**
     * Builds the ad with a default AdUnit.
     */
    constructor() : this(AdUnit())

    override fun init(activity: Activity, listener: AdizListener) {
        Logger.d("[RewardedAdMob-$hashCode] init")
        super.init(activity, listener)
    }

    override fun load() {
        Logger.d("[RewardedAdMob-$hashCode] load")

        if (isLoadAvailable().not()) {
            return
        }

        // The load is posted to the main looper, so load() may be called from any thread. A
        // destroy() that runs before the post cancels the load.
        Handler(Looper.getMainLooper()).post {
            if (isReady()) internalLoad(getAdUnitId())
        }
    }

    private fun internalLoad(adUnitId: String) {
        Logger.d("[RewardedAdMob-$hashCode] load $adUnitId")
        // 광고 요청 시점의 트랜젝션을 만든다.
        // A fresh 32-char id (a UUID without dashes) is stored for each load, before any callback
        // can fire.
        transactionId = UUID.randomUUID().toString().replace("-", "")

        val adRequest: AdRequest = AdRequest.Builder().build()
        RewardedAd.load(
            activity,
            adUnitId,
            adRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Logger.d("[RewardedAdMob-$hashCode] onAdFailedToLoad $adError")
                    // Drops any earlier ad, so a later show finds nothing to open.
                    rewardedAd = null
                    // Prefer the cause text when one is present
                    var causeMessage = adError.message
                    // The string check also skips a cause whose text is literally "null", and in
                    // that case the SDK's own message is kept.
                    if (adError.cause != null && adError.cause.toString() != "null") {
                        causeMessage = adError.cause.toString()
                    }

                    val error = AdMobError(adError.code, causeMessage)
                    onAdStateFailed(error)
                    // The transaction id is cleared only after the failure is reported, so code
                    // reacting to the failure synchronously can still read the failed load's id.
                    this@RewardedAdMob.transactionId = ""
                }

                override fun onAdLoaded(ad: RewardedAd) {
                    Logger.d("[RewardedAdMob-$hashCode] onAdLoaded ${ad.responseInfo}")
                    // Both callbacks are attached before the loaded state is announced, so paid
                    // events and full-screen events are in place before anything can show the ad.
                    rewardedAd = ad
                    rewardedAd?.onPaidEventListener = paidEventListener
                    rewardedAd?.fullScreenContentCallback = contentCallback

                    // The load time is stored in milliseconds since the epoch.
                    loadTime = Date().time
                    onAdStateLoaded()
                }
            }
        )
    }

    override fun show() {
        Logger.d("[RewardedAdMob-$hashCode] show")

        if (isShowAvailable().not()) {
            return
        }

        // This stops a second show while an ad is already on screen.
        if (isShowing) {
            Logger.d("[RewardedAdMob-$hashCode] show fail. isShowing")
            return
        }

        // The pre-open state is reported before the ad is checked, so it fires even when no ad is
        // loaded and the failure is only logged.
        onAdStatePreOpen()

        rewardedAd?.let {
            it.show(activity) { rewardItem ->
                val rewardAmount = rewardItem.amount
                val rewardType = rewardItem.type
                Logger.d("[RewardedAdMob-$hashCode] Earned the reward. amount : $rewardAmount, type : $rewardType")
                onAdStateRewarded(RewardItem(rewardAmount, rewardType))
            }
        } ?: run {
            Logger.d("[RewardedAdMob-$hashCode] RewardedAd is null.")
        }
    }

    override fun destroy() {
        Logger.d("[RewardedAdMob-$hashCode] destroy")

        // Nothing is released unless the base reports ready. Otherwise the base tears down first
        // and then the ad reference is dropped.
        if (isReady().not()) {
            return
        }

        super.destroy()
        rewardedAd = null
    }
}
