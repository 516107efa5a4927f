/*
 * Loads one Google Mobile Ads native ad through an AdLoader into a view picked at init, which is
 * laid over the activity's content and hidden until show. The native callback binds the ad and
 * attaches the view, while the AdListener maps failure, click, impression and loaded events onto
 * AdMobBase state methods. destroy reports closed, then tears down the base and the ad and
 * detaches the view.
 */
package com.galvivo.adiz.nativead

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.galvivo.adiz.AdizAdType
import com.galvivo.adiz.AdizListener
import com.galvivo.adiz.Logger
import com.galvivo.adiz.base.view.AdizNativeMediumView
import com.galvivo.adiz.base.view.AdizNativeSmallView
import com.galvivo.adiz.base.view.AdizNativeView
import com.galvivo.adiz.common.AdMobBase
import com.galvivo.adiz.common.AdMobError
import com.galvivo.adiz.common.AdUnit
import com.galvivo.adiz.common.BannerSize
import com.galvivo.adiz.common.PositionType
import java.util.Date
import java.util.UUID

class NativeAdMob:AdMobBase {
    private var nativeAd: NativeAd? = null
    private var nativeAdView: AdizNativeView? = null
    /**
     * Read only in init, so changing it afterwards does not swap the view.
     */
    private var bannerSize: BannerSize = BannerSize.NORMAL

    constructor():this(AdUnit())
    constructor(adUnit:AdUnit):super(AdizAdType.NATIVE, adUnit)

    override fun init(activity: Activity, listener: AdizListener) {
        Logger.d("[NativeAdMob-$hashCode] init banner")
        super.init(activity, listener)
        // MEDIUM selects the medium view; any other size gets the small one.
        if(bannerSize == BannerSize.MEDIUM) nativeAdView = AdizNativeMediumView()
        else nativeAdView = AdizNativeSmallView()
        // runOnUiThread puts the visibility change on the UI thread whatever thread calls init;
        // the view stays GONE until show.
        activity.runOnUiThread {
            nativeAdView?.setVisibility(View.GONE)
        }
    }

    override fun load() {
        Logger.d("[NativeAdMob-$hashCode] load")
        if (!isLoadAvailable()) return
        Handler(Looper.getMainLooper()).post { if (isReady()) internalLoad(getAdUnitId()) }
    }

    private fun internalLoad(unitId:String) {
        Logger.d("[NativeAdMob-$hashCode] load $unitId")
        transactionId = UUID.randomUUID().toString().replace("-","")
        val adLoader = AdLoader.Builder(activity, unitId)
            .forNativeAd { ad ->
                Logger.d("[NativeAdMob-$hashCode] onNativeAdLoaded ${ad.body}")
                Logger.d("[NativeAdMob-$hashCode] onNativeAdLoaded ${ad.extras}")
                Logger.d("[NativeAdMob-$hashCode] onNativeAdLoaded ${ad.headline}")
                Logger.d("[NativeAdMob-$hashCode] onNativeAdLoaded ${ad.callToAction}")
                Logger.d("[NativeAdMob-$hashCode] onNativeAdLoaded ${ad.store}")
                Logger.d("[NativeAdMob-$hashCode] onNativeAdLoaded ${ad.advertiser}")

                nativeAd = ad
                ad?.onPaidEventListener = paidEventListener
                nativeAdView?.setNativeAd(ad)
                // The view is detached from any earlier parent first, since Android refuses to add
                // a view that already has one; this lets a reload reuse the same view.
                removeAdView()

                // MATCH_PARENT in both directions lets the view span the whole content area; where
                // the ad sits inside it is left to setPosition.
                val params:RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                activity.addContentView(nativeAdView, params)
            }
            .withAdListener(object:AdListener(){
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Logger.d("[NativeAdMob-$hashCode] onAdFailedToLoad $adError")
                    // Cause text is preferred unless it is absent or prints as "null"; otherwise
                    // the SDK message is used.
                    val msg = if(adError.cause == null || adError.cause.toString() == "null") adError.message else adError.cause.toString()
                    val e = AdMobError(adError.code, msg)
                    onAdStateFailed(e)
                    transactionId = ""
                }
                override fun onAdClicked() {
                    Logger.d("[NativeAdMob-$hashCode] onAdClicked")
                    onAdStateClick()
                }

                override fun onAdClosed() {
                    Logger.d("[NativeAdMob-$hashCode] onAdClosed")
                }

                // An impression counts as the ad opening, so pre-open and opened are reported back
                // to back here.
                override fun onAdImpression() {
                    Logger.d("[NativeAdMob-$hashCode] onAdImpression")
                    onAdStatePreOpen()
                    onAdStateOpened()
                }

                override fun onAdLoaded() {
                    Logger.d("[NativeAdMob-$hashCode] onAdLoaded")
                    // Load time is stamped in epoch milliseconds before the loaded state is
                    // reported.
                    loadTime = Date().time
                    onAdStateLoaded()
                }

                override fun onAdOpened() {
                    Logger.d("[NativeAdMob-$hashCode] onAdOpened")
                }
            })
            .withNativeAdOptions(NativeAdOptions.Builder().build())
            .build()

        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Only reveals the attached view; unlike the positioned variant it reports no pre-open itself,
     * leaving that to the impression callback.
     */
    override fun show() {
        Logger.d("[NativeAdMob-$hashCode] show")
        if (!isShowAvailable()) return
        activity.runOnUiThread {
            nativeAdView?.setVisibility(View.VISIBLE)
        }
    }

    override fun show(position: PositionType) {
        Logger.d("[NativeAdMob-$hashCode] show position : $position")
        if (!isShowAvailable()) return
        // Position is applied on the calling thread, before the visibility change posted to the UI
        // thread.
        nativeAdView?.setPosition(position)
        activity.runOnUiThread {
            nativeAdView?.setVisibility(View.VISIBLE)
            onAdStatePreOpen()
        }
    }

    // Only MEDIUM replaces the default size; other values are ignored.
    fun setBannerSize(size: BannerSize) {
        if(size == BannerSize.MEDIUM) this.bannerSize=size
    }

    /**
     * Does nothing when there is no view or it has no parent, so both reload and destroy can call
     * it.
     */
    private fun removeAdView() {
        nativeAdView?.let {
            if(it.getParent() != null) {
                val parent:ViewGroup = it.parent as ViewGroup
                parent.removeView(it)
            }
        }
    }

    override fun destroy() {
        Logger.d("[NativeAdMob-$hashCode] destroy")
        if (!isReady()) return
        // Closed is reported before the base teardown; afterwards the native ad is destroyed and
        // its view detached, though both references are kept.
        onAdStateClosed()
        super.destroy()
        nativeAd?.destroy()
        removeAdView()
    }
}
