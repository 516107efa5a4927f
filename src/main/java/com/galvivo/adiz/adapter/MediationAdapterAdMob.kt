/*
 * Routes ad requests to per-format AdMob ad objects and starts the Mobile Ads SDK once consent
 * allows it. requestConsentInfo is meant to run first, because init refuses to build ads while
 * GDPR is on and consent forbids requests, or while AdizImpl.isSdkInitialize is false. init builds
 * one ad object per hiveAdKey and keeps it in the inherited adObjectMap. load, show and destroy
 * look that object up by key and only log when none is stored. Outside init, adType is only
 * logged.
 */
package com.galvivo.adiz.adapter

import android.app.Activity
import com.google.android.gms.ads.MobileAds
import com.galvivo.adiz.AdizAdType
import com.galvivo.adiz.AdizConfiguration
import com.galvivo.adiz.AdizError
import com.galvivo.adiz.AdizImpl
import com.galvivo.adiz.AdizInitializer
import com.galvivo.adiz.AdizListener
import com.galvivo.adiz.Logger
import com.galvivo.adiz.appopen.AppOpenAdMob
import com.galvivo.adiz.banner.BannerAdMob
import com.galvivo.adiz.common.PositionType
import com.galvivo.adiz.consent.ConsentManagerImpl
import com.galvivo.adiz.interstitial.InterstitialAdMob
import com.galvivo.adiz.nativead.NativeAdMob
import com.galvivo.adiz.rewarded.RewardedAdMob
import com.galvivo.adiz.rewarded.RewardedInterstitialAdMob
import java.util.concurrent.atomic.AtomicBoolean

object MediationAdapterAdMob : MediationAdapter(MediationType.ADMOB) {
    /**
     * Guards against a second MobileAds.initialize call, since requestConsentInfo can reach
     * initializeMobileAdsSdk both directly and from the consent callback. getAndSet checks and
     * sets in one atomic step, so two threads cannot both get through.
     */
    private val isMobileAdsInitializeCalled = AtomicBoolean(false)

    init {
        Logger.d("[MediationAdapterAdMob-${this.hashCode}] create.")
    }

    fun requestConsentInfo(activity: Activity, callback:(error: AdizError) -> Unit) {
        Logger.d("[MediationAdapterAdMob-${this.hashCode}] initializeSdk")

        // With GDPR off, no consent is asked for: the SDK starts at once and the callback receives
        // an AdizError built with no arguments.
        if (!AdizConfiguration.enableGDPR) {
            initializeMobileAdsSdk()
            callback(AdizError())
            return
        }

        // The consent callback starts the SDK only if the updated consent allows ads, then hands
        // the same error to the caller in every case.
        ConsentManagerImpl.requestConsentInfo(activity) {
            Logger.d("[MediationAdapterAdMob-${this.hashCode}] requestConsentInfo errorCode : ${it.code}, errorMessage : ${it.message}")
            if(ConsentManagerImpl.googleCanRequestAds) {
                initializeMobileAdsSdk()
            }
            callback(it)
        }

        // If googleCanRequestAds is already true when the request is issued, the SDK starts
        // without waiting for the callback. The atomic guard turns any later call from the
        // callback into a no-op.
        if(ConsentManagerImpl.googleCanRequestAds) {
            initializeMobileAdsSdk()
        }
    }

    private fun initializeMobileAdsSdk() {
        Logger.d("[MediationAdapterAdMob-${this@MediationAdapterAdMob.hashCode}] initializeMobileAdsSdk")

        // Only the first call initializes the Mobile Ads SDK.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return
        }

        // The SDK is initialized with the application-level context from AdizInitializer, not the
        // activity. The completion listener logs each network adapter's state and then mutes ad
        // audio.
        MobileAds.initialize(AdizInitializer.initContext) {initializationStatus->
            initializationStatus.adapterStatusMap?.forEach {
                val key = it.key
                val value = it.value
                Logger.d("[Adiz] adapterStatusMap key : $key, state : ${value.initializationState}, description : ${value.description}")
            }

            MobileAds.setAppMuted(true)
        }
    }

    override fun init(activity: Activity, hiveAdKey: String, adType: AdizAdType, listener: AdizListener) {
        Logger.d("[MediationAdapterAdMob] init hiveAdKey : $hiveAdKey, adType : $adType")

        // The checks run in this order: consent, then SDK initialization, then unit lookup. Each
        // failure reports to the listener and returns before any ad already stored under the key
        // is touched.
        if (AdizConfiguration.enableGDPR && !ConsentManagerImpl.googleCanRequestAds) {
            listener.onFail(AdizError(AdizError.CANNOT_REQUEST_ADS, "Can't request ads."))
            return
        }

        if (!AdizImpl.isSdkInitialize) {
            listener.onFail(AdizError(AdizError.NEED_INITIALIZE, "Need Ads Initialize."))
            return
        }

        // Look up the configured ad unit for this key
        val adUnit = AdizConfiguration.adUnitMap[hiveAdKey]
        if (adUnit == null) {
            listener.onFail(AdizError(AdizError.INVALID_UNIT_ID, "Invalid unit id."))
            return
        }

        Logger.d("[MediationAdapterAdMob] init adUnit : $adUnit")

        // Each handled type is stored under hiveAdKey after its init is called. Load, show and
        // destroy look it up there. An ad already stored under the key is destroyed first.
        adObjectMap[hiveAdKey]?.destroy()
        // Each branch wraps the resolved unit in the matching format class, calls init with the
        // listener and then stores the object. For any other adType, no new object is stored.
        when(adType) {
            AdizAdType.INTERSTITIAL -> {
                InterstitialAdMob(adUnit).apply {
                    init(activity, listener)

                    adObjectMap[hiveAdKey] = this
                }
            }

            AdizAdType.BANNER -> {
                BannerAdMob(adUnit).apply {
                    // Banner and native ads take the adapter's bannerSize as it is at the moment
                    // init runs; later changes to the field do not reach ads already built.
                    setBannerSize(this@MediationAdapterAdMob.bannerSize)

                    init(activity, listener)

                    adObjectMap[hiveAdKey] = this
                }
            }

            AdizAdType.NATIVE -> {
                NativeAdMob(adUnit).apply {
                    setBannerSize(this@MediationAdapterAdMob.bannerSize)

                    init(activity, listener)

                    adObjectMap[hiveAdKey] = this
                }
            }

            AdizAdType.REWARDED -> {
                RewardedAdMob(adUnit).apply {
                    init(activity, listener)

                    adObjectMap[hiveAdKey] = this
                }
            }

            AdizAdType.REWARDED_INTERSTITIAL -> {
                RewardedInterstitialAdMob(adUnit).apply {
                    init(activity, listener)

                    adObjectMap[hiveAdKey] = this
                }
            }

            AdizAdType.APPOPEN -> {
                AppOpenAdMob(adUnit).apply {
                    init(activity, listener)

                    adObjectMap[hiveAdKey] = this
                }
            }

            else-> {
                // Nothing
            }
        }

        Logger.d("[MediationAdapterAdMob] init adObjectMap : $adObjectMap")
    }

    override fun load(hiveAdKey: String, adType: AdizAdType) {
        Logger.d("[MediationAdapterAdMob] load()")

        // Delegates to the stored object's own load. The call reports nothing back here, so load
        // results travel through the listener given at init.
        adObjectMap[hiveAdKey]?.let { impl->
            Logger.d("[MediationAdapterAdMob] adUnitMap load() ${impl.javaClass.simpleName} $adType")
            impl.load()
        } ?: run {
            Logger.d("[MediationAdapterAdMob] load() adUnitMap has no adType $adType")
        }
    }

    override fun show(hiveAdKey: String, adType: AdizAdType) {
        adObjectMap[hiveAdKey]?.let { impl->
            Logger.d("[MediationAdapterAdMob] adUnitMap show() ${impl.javaClass.simpleName} $adType")
            impl.show()
        } ?: run {
            Logger.d("[MediationAdapterAdMob] adUnitMap show() has no adType $adType")
        }
    }

    /**
     * This is the variant used when a screen position is given. It forwards the position to the
     * stored object's show(position).
     */
    override fun show(hiveAdKey: String, adType: AdizAdType, position: PositionType) {
        adObjectMap[hiveAdKey]?.let { impl->
            Logger.d("[MediationAdapterAdMob] adUnitMap show() position : $position")
            impl.show(position)
        } ?: run {
           Logger.d("[MediationAdapterAdMob] adUnitMap showAd() has no banner")
        }
    }

    override fun destroy(hiveAdKey: String, adType: AdizAdType) {
        Logger.d("[MediationAdapterAdMob] destroy")

        adObjectMap[hiveAdKey]?.let {adBaseModule ->
            Logger.d("[MediationAdapterAdMob] adUnitMap destroy() ${adBaseModule.javaClass.simpleName} $adType")
            adBaseModule.destroy()
            // The entry is removed after destroy, so later load, show or destroy calls for this
            // key only log until init is called again.
            adObjectMap.remove(hiveAdKey)
        } ?: run {
            Logger.d("[MediationAdapterAdMob] adUnitMap destroy() has no adType $adType")
        }
    }
}
