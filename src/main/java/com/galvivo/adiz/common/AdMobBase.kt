package com.galvivo.adiz.common

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnPaidEventListener
import com.galvivo.adiz.AdizAdType
import com.galvivo.adiz.AdizError
import com.galvivo.adiz.Logger
import com.galvivo.adiz.adapter.MediationType

/**
 * AdMob 광고 플로우를 처리하는 클래스 (Base)
 *
 * 기본적인 상태와 리스너를 세팅하고 특성 별 기능은 AdMob 을 상속받은 자식에서 구현한다.
 */
open class AdMobBase(
    adType: AdizAdType,
    adUnit: AdUnit,
    mediationType: MediationType = MediationType.ADMOB
) : AdBaseModule(adType, adUnit, mediationType) {

    /* AdMob 공통 */

    protected var paidEventListener: OnPaidEventListener? = null
    protected var contentCallback: FullScreenContentCallback? = null

    /**
     * A base init runs before any subclass initializer, so both listeners exist before subclass
     * code can attach them.
     */
    init {
        Logger.d("[AdMobBase] create.")
        prepare()
    }

    private fun prepare() {
        paidEventListener = OnPaidEventListener { adValue ->
            val valueMicros = adValue.valueMicros
            // Converts micros to currency units, e.g. 1,500,000 micros becomes 1.5.
            val revenue = valueMicros / (1000.0 * 1000.0)
            val currencyCode = adValue.currencyCode
            Logger.d("onPaidEvent origin value : $valueMicros, revenue : $revenue, currencyCode : $currencyCode")
            Logger.d("onPaidEvent adType : ${adType.value}, unitId : ${getAdUnitId()}")

            val adRevenue = AdRevenueData(revenue, currencyCode)
            onAdStatePaidEvent(adRevenue)
        }

        contentCallback = object : FullScreenContentCallback() {
            override fun onAdClicked() {
                // Called when a click is recorded for an ad.
                Logger.d("Ad was clicked.")
                onAdStateClick()
            }

            override fun onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                Logger.d("Ad dismissed fullscreen content.")
                onAdStateClosed()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Called when ad fails to show.
                Logger.d("Ad failed to show fullscreen content.")

                // Prefer the cause's text, and fall back to AdMob's message when there is no cause
                // or it prints as "null".
                val message: String =
                    if (adError.cause != null && adError.cause.toString() != "null") adError.cause.toString() else adError.message
                val error: AdizError = AdMobError(adError.code, message)
                onAdStateFailed(error)
            }

            // Impressions are only logged and report no state change.
            override fun onAdImpression() {
                // Called when an impression is recorded for an ad.
                Logger.d("Ad recorded an impression.")
            }

            override fun onAdShowedFullScreenContent() {
                // Called when ad is shown.
                Logger.d("Ad showed fullscreen content.")

                onAdStateOpened()
            }
        }
    }

    /**
     * The base loads nothing; subclasses provide the real load and show.
     */
    override fun load() {
        // NOP
    }

    override fun show() {
        // NOP
    }

    /**
     * Listener references are dropped before the base teardown runs.
     */
    override fun destroy() {
        paidEventListener = null
        contentCallback = null

        super.destroy()
    }

}
