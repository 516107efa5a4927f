/*
 * Renders a Google Mobile Ads NativeAd in a compact inflated layout. Construction inflates the
 * layout and re-attaches its root to this view. setNativeAd copies each asset into its child view,
 * hides the ones the ad lacks, registers those views on the NativeAdView and binds the ad last.
 * setPosition places the root at the top or bottom, always centered horizontally.
 */
package com.galvivo.adiz.base.view

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.galvivo.adiz.AdizInitializer
import com.galvivo.adiz.Logger
import com.galvivo.adiz.base.databinding.AdizNativeSmallViewBinding
import com.galvivo.adiz.common.PositionType

@SuppressLint("ViewConstructor")
class AdizNativeSmallView : AdizNativeView() {
    /**
     * Inflated from AdizInitializer.initContext rather than from a constructor argument;
     * attachToRoot true makes this view the root's parent right away.
     */
    private val binding = AdizNativeSmallViewBinding.inflate(
        LayoutInflater.from(AdizInitializer.initContext),
        this,
        true
    )

    /**
     * The Google Mobile Ads container from the layout, on which the asset views are registered and
     * the ad is bound.
     */
    var nativeAdView: NativeAdView

    init {
        Logger.d("[AdizNativeSmallView] init")
        nativeAdView = binding.adizNativeSmallAdView
        // inflate has already attached the root, so it is detached first; adding a view that still
        // has a parent throws IllegalStateException.
        removeAdBaseView()
        addView(binding.root)
    }

    override fun removeAdBaseView() {
        Logger.d("[AdizNativeSmallView] removeAdBaseView")
        if (binding.root.parent != null) {
            Logger.d("[AdizNativeSmallView] removeView")
            val parentView = binding.root.parent
            (parentView as ViewGroup).removeView(binding.root)
        }
    }

    override fun setNativeAd(nativeAd: NativeAd) {
        Logger.d("[AdizNativeSmallView] headline : ${nativeAd.headline}")
        Logger.d("[AdizNativeSmallView] callToAction : ${nativeAd.callToAction}")
        Logger.d("[AdizNativeSmallView] store : ${nativeAd.store}")
        Logger.d("[AdizNativeSmallView] advertiser : ${nativeAd.advertiser}")
        Logger.d("[AdizNativeSmallView] starRating : ${nativeAd.starRating}")
        Logger.d("[AdizNativeSmallView] body : ${nativeAd.body}")

        // These registrations come before the nativeAdView.setNativeAd call at the end, so the
        // bound ad knows which view carries each asset.
        nativeAdView.headlineView = binding.adizNativeSmallHeadlineTextview
        nativeAdView.callToActionView = binding.adizNativeSmallCallToAction
        nativeAdView.iconView = binding.adizNativeSamllIcon
        nativeAdView.starRatingView = binding.adizNativeSmallRatingBar

        binding.apply {
            adizNativeSmallHeadlineTextview.text = nativeAd.headline
            // A missing call to action uses INVISIBLE and keeps its space, while a missing icon
            // below uses GONE and frees it.
            nativeAd.callToAction?.let {
                adizNativeSmallCallToAction.visibility = View.VISIBLE
                adizNativeSmallCallToAction.text = nativeAd.callToAction
            } ?: run {
                adizNativeSmallCallToAction.visibility = View.INVISIBLE
            }

            nativeAd.icon?.let {
                adizNativeSamllIcon.setImageDrawable(nativeAd.icon?.drawable)
                adizNativeSamllIcon.visibility = View.VISIBLE
            } ?: run {
                adizNativeSamllIcon.visibility = View.GONE
            }

            // The store text view falls back to the advertiser when no store is given
            adizNativeSmallStoreTextview.visibility = View.VISIBLE
            // Store wins over advertiser, and only the matching property is registered: with store
            // null and advertiser set, the same text view shows the advertiser and becomes
            // advertiserView.
            nativeAd.store?.let {
                nativeAdView.storeView = adizNativeSmallStoreTextview
                adizNativeSmallStoreTextview.text = it
            } ?: nativeAd.advertiser?.let {
                nativeAdView.advertiserView = adizNativeSmallStoreTextview
                adizNativeSmallStoreTextview.text = it
            } ?: run {
                adizNativeSmallStoreTextview.visibility = View.INVISIBLE
            }

            nativeAd.starRating?.let {
                // A rating of zero or less hides the bar just like a null rating; 4.5 is shown as
                // 4.5f.
                if (it > 0.0) {
                    adizNativeSmallRatingBar.rating = it.toFloat()
                    adizNativeSmallRatingBar.visibility = View.VISIBLE
                } else {
                    adizNativeSmallRatingBar.visibility = View.GONE
                }
            } ?: run {
                adizNativeSmallRatingBar.visibility = View.GONE
            }
        }
        nativeAdView.setNativeAd(nativeAd)
    }

    override fun setPosition(position: PositionType) {
        val rlParam = RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        // Positions other than TOP and BOTTOM add no vertical rule, leaving only horizontal
        // centering.
        when (position) {
            PositionType.TOP -> rlParam.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            PositionType.BOTTOM -> rlParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            else -> {}
        }
        rlParam.addRule(RelativeLayout.CENTER_HORIZONTAL)
        binding.root.layoutParams = rlParam
    }
}
