/*
 * Shows a medium native ad. Construction inflates the layout and keeps its NativeAdView.
 * setNativeAd logs the ad's assets, registers each asset view on that NativeAdView, fills each
 * view from the ad or hides it when the asset is missing, and binds the ad last. Most views are
 * set visible or hidden explicitly on every call, so the same view can be filled again with
 * another ad.
 */
package com.galvivo.adiz.base.view

import android.view.LayoutInflater
import android.view.ViewGroup
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.galvivo.adiz.AdizInitializer
import com.galvivo.adiz.Logger
import com.galvivo.adiz.base.databinding.AdizNativeMediumViewBinding

class AdizNativeMediumView : AdizNativeView() {
    private var binding: AdizNativeMediumViewBinding = AdizNativeMediumViewBinding.inflate(LayoutInflater.from(AdizInitializer.initContext), this, true)
    /**
     * Points at the inflated layout's NativeAdView, the root that the asset views are registered
     * on.
     */
    var nativeAdView: NativeAdView

    init {
        Logger.d("[AdizNativeMediumView] init")
        nativeAdView = binding.adizNativeMediumAdView
        // Uses the same detach-then-add step as the banner view: inflation attached the root, and
        // addView rejects a child that already has a parent.
        removeAdBaseView()
        addView(binding.root)
    }

    public override fun removeAdBaseView() {
        Logger.d("[AdizNativeMediumView] removeAdBaseView")
        if(binding.root != null) {
            binding.root.parent?.let {
                Logger.d("[AdizNativeMediumView] removeView")
                (it as ViewGroup).removeView(binding.root)
            }
        }
    }

    override fun setNativeAd(nativeAd: NativeAd) {
        Logger.d("[AdizNativeMediumView] headline : ${nativeAd.headline}")
        Logger.d("[AdizNativeMediumView] callToAction : ${nativeAd.callToAction}")
        Logger.d("[AdizNativeMediumView] store : ${nativeAd.store}")
        Logger.d("[AdizNativeMediumView] advertiser : ${nativeAd.advertiser}")
        Logger.d("[AdizNativeMediumView] starRating : ${nativeAd.starRating}")
        Logger.d("[AdizNativeMediumView] body : ${nativeAd.body}")

        // Asset views are registered here, before nativeAdView.setNativeAd is called at the end,
        // which is the order the native ad view expects.
        nativeAdView.mediaView = binding.adizNativeMediumMediaView
        nativeAdView.headlineView = binding.adizNativeMediumHeadlineTextview
        nativeAdView.bodyView = binding.adizNativeMediumBody
        nativeAdView.callToActionView = binding.adizNativeMediumCallToAction
        nativeAdView.iconView = binding.adizNativeMediumIcon
        nativeAdView.starRatingView = binding.adizNativeMediumRatingBar

        // Set other ad assets.
        binding.adizNativeMediumHeadlineTextview.text = nativeAd.headline
        // Without media content the media view is left as it was.
        nativeAd.mediaContent?.let {
            binding.adizNativeMediumMediaView.setMediaContent(it)
        }

        // Hide the body if the ad has none
        if (nativeAd.body != null) {
            binding.adizNativeMediumBody.visibility = VISIBLE
            binding.adizNativeMediumBody.text = nativeAd.body
        } else {
            // INVISIBLE keeps the body's space, so the layout does not shift; the icon below uses
            // GONE and collapses instead.
            binding.adizNativeMediumBody.visibility = INVISIBLE
        }

        if (nativeAd.callToAction == null) {
            binding.adizNativeMediumCallToAction.visibility = INVISIBLE
        }
        else {
            binding.adizNativeMediumCallToAction.visibility = VISIBLE
            binding.adizNativeMediumCallToAction.text = nativeAd.callToAction
        }

        if (nativeAd.icon != null) {
            binding.adizNativeMediumIcon.setImageDrawable(nativeAd.icon?.drawable)
            binding.adizNativeMediumIcon.visibility = VISIBLE
        } else {
            binding.adizNativeMediumIcon.visibility = GONE
        }

        // Reset first, since an earlier ad with neither a store nor an advertiser left this view
        // INVISIBLE.
        binding.adizNativeMediumStoreTextview.visibility = VISIBLE
        // Show the store, falling back to the advertiser; hide the text if neither is set
        nativeAd.store?.let {
            nativeAdView.storeView = binding.adizNativeMediumStoreTextview
            binding.adizNativeMediumStoreTextview.text = it
        } ?: let {
            nativeAd.advertiser?.let {
                nativeAdView.advertiserView = binding.adizNativeMediumStoreTextview
                binding.adizNativeMediumStoreTextview.text = it
            } ?: let {
                binding.adizNativeMediumStoreTextview.visibility = INVISIBLE
            }
        }

        nativeAd.starRating?.let {
            // For example, a rating of 4.5 is shown as 4.5f, while a rating of 0 or a null rating
            // hides the bar entirely.
            if (it > 0) {
                binding.adizNativeMediumRatingBar.rating = it.toFloat()
                binding.adizNativeMediumRatingBar.visibility = VISIBLE
            } else {
                binding.adizNativeMediumRatingBar.visibility = GONE
            }
        } ?: let {
            binding.adizNativeMediumRatingBar.visibility = GONE
        }

        // Associate the native ad view with the native ad object.
        nativeAdView.setNativeAd(nativeAd)

        // Get the video controller for the ad.
        nativeAd.mediaContent?.videoController

    }
}
