/*
 * Shows an AdMob banner inside an overlay view laid over the activity's content. load() moves to
 * the main thread, replaces any earlier AdView and AdizBannerView, keeps the banner hidden, and
 * adds the overlay to the activity. The ad request is sent only when the overlay reports its
 * layout complete. show() positions the overlay and reveals the banner, while AdListener events
 * become base-class state calls. destroy() reports closed, clears base state, then destroys the
 * AdView and removes the overlay.
 */
package com.galvivo.adiz.banner

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.galvivo.adiz.AdizAdType
import com.galvivo.adiz.AdizListener
import com.galvivo.adiz.Logger
import com.galvivo.adiz.base.view.AdizBannerView
import com.galvivo.adiz.common.AdMobBase
import com.galvivo.adiz.common.AdMobError
import com.galvivo.adiz.common.AdUnit
import com.galvivo.adiz.common.BannerSize
import com.galvivo.adiz.common.PositionType
import java.util.Date
import java.util.UUID

class BannerAdMob(adUnit: AdUnit = AdUnit()) : AdMobBase(AdizAdType.BANNER, adUnit) {
    private var adView : AdView? = null
    private var baseView: AdizBannerView? = null
    /**
     * Read only when an AdView is built, so setBannerSize affects the next load, not a banner
     * already on screen.
     */
    private var bannerSize = BannerSize.NORMAL

    override fun init(activity: Activity, listener: AdizListener) {
        Logger.d("[BannerAdMob-$hashCode] init")
        super.init(activity, listener)
    }

    override fun load() {
        Logger.d("[BannerAdMob-$hashCode] load")
        if(!this.isLoadAvailable()) return

        // AdView creation and addContentView must run on the UI thread. A destroy() that runs
        // before the post cancels the load.
        Handler(Looper.getMainLooper()).post {
            if(isReady()) internalLoad(getAdUnitId())
        }
    }

    private fun internalLoad(unitId : String) {
        Logger.d("[BannerAdMob-$hashCode] internalLoad unitId : $unitId, bannerSize : $bannerSize")

        // The old AdView and overlay are torn down first so that repeated loads replace the banner
        // instead of stacking several.
        adView?.destroy()
        adView = AdView(activity)
        // The size comes straight from bannerSize, for example a width and height pair of 320 and
        // 50 gives a 320 by 50 ad.
        adView?.setAdSize(AdSize(bannerSize.width, bannerSize.height))
        adView?.adUnitId = unitId

        // hidden until show() is called
        adView?.visibility = View.GONE


        baseView?.removeAdBaseView()
        baseView = AdizBannerView()
        baseView?.apply {
            getAdViewContainer().addView(this@BannerAdMob.adView)

            // The request waits for the overlay's layout so the AdView has real dimensions when
            // the ad loads.
            setLayoutListener(object: AdizBannerView.BaseViewOnLayoutListener {
                override fun onComplete() {
                    Logger.d("[BannerAdMob-$hashCode] AdizBaseView is ready.")
                    // Each request gets a fresh dash-free id; a failed load clears it again.
                    this@BannerAdMob.transactionId = UUID.randomUUID().toString().replace("-","") // no use dash
                    val adRequest = AdRequest.Builder().build()
                    this@BannerAdMob.adView?.loadAd(adRequest)
                }
            })

            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            // The overlay fills the whole content area; setPosition later decides where the banner
            // sits inside it.
            this@BannerAdMob.activity.addContentView(this,params)
        }

        // The ad listener and paid-event listener are attached in the same main-thread pass that
        // builds the view.
        registerAdMobCallback()
    }

    override fun show() {
        Logger.d("[BannerAdMob-$hashCode] show")
        if(!isShowAvailable()) return

        activity.runOnUiThread {
            // The no-argument show defaults to the bottom and reports pre-open; the positioned
            // overload does neither of these.
            baseView?.setPosition(PositionType.BOTTOM)
            adView?.visibility = View.VISIBLE
            onAdStatePreOpen()
        }
    }

    override fun show(position: PositionType) {
        Logger.d("[BannerAdMob-$hashCode] show position : $position")
        if(!isShowAvailable()) return

        activity.runOnUiThread {
            baseView?.setPosition(position)
            adView?.visibility = View.VISIBLE
        }
    }

    override fun destroy() {
        Logger.d("[BannerAdMob-$hashCode] destroy")
        if(!isReady()) return

        // The closed state is reported before base cleanup, and the view is destroyed and removed
        // last.
        onAdStateClosed()
        super.destroy()
        adView?.destroy()
        baseView?.removeAdBaseView()
    }

    fun setBannerSize(size: BannerSize) {
        this.bannerSize = size
    }

    private fun registerAdMobCallback() {
        adView?.adListener = object :  AdListener() {
            override fun onAdClicked() {
                Logger.d("[BannerAdMob-$hashCode] onAdClicked")
                onAdStateClick()
            }

            override fun onAdClosed() {
                Logger.d("[BannerAdMob-$hashCode] onAdClosed")
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                Logger.d("[BannerAdMob-$hashCode] onAdFailedToLoad $adError")
                val cause = if(adError.cause != null && adError.cause.toString() != "null") adError.cause.toString() else adError.message
                val error = AdMobError(adError.code, cause)
                onAdStateFailed(error)
                transactionId = ""
            }

            // Open state follows the real impression rather than show(), so pre-open and opened
            // are reported together here.
            override fun onAdImpression() {
                Logger.d("[BannerAdMob-$hashCode] onAdImpression")
                onAdStatePreOpen()
                onAdStateOpened()
            }

            override fun onAdLoaded() {
                Logger.d("[BannerAdMob-$hashCode] onAdLoaded")
                onAdStateLoaded()
                // Unlike the app open ad, loadTime is recorded after the loaded state has been
                // reported.
                loadTime = Date().time
            }

            override fun onAdOpened() {
                Logger.d("[BannerAdMob-$hashCode] onAdOpened")
            }

        }

        adView?.setOnPaidEventListener(paidEventListener)
    }
}
