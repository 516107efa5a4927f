/*
 * Wraps a banner ad slot of a chosen BannerSize. The constructor registers key, type, size and the
 * inner listener with MediationAdapter, while load and destroy come from AdizBase. Display needs a
 * screen position. The factories take the key from the BANNER default, an explicit value, or a
 * placement id, logging the size before building the instance.
 */
package com.galvivo.adiz.base

import android.app.Activity
import com.galvivo.adiz.AdizAdType
import com.galvivo.adiz.AdizConfiguration
import com.galvivo.adiz.AdizListener
import com.galvivo.adiz.Logger
import com.galvivo.adiz.adapter.MediationAdapter
import com.galvivo.adiz.common.BannerSize
import com.galvivo.adiz.common.PositionType
import kotlin.jvm.JvmStatic

class AdizBanner(
    activity: Activity,
    hiveAdKey: String,
    adType: AdizAdType,
    size: BannerSize,
    listener: AdizListener
) : AdizBase(hiveAdKey, adType, listener) {
    var activity: Activity
    var size: BannerSize

    init {
        this.activity = activity
        this.size = size

        // The size-taking init overload is used here, unlike the interstitial and app-open
        // wrappers.
        MediationAdapter.init(this.activity, hiveAdKey, adType, this.size, innerListener)
    }

    /**
     * This overloads show rather than overriding it, so the inherited no-argument show() still
     * calls MediationAdapter.show without a position.
     */
    fun show(position: PositionType) {
        Logger.d("[AdizBanner] show position : $position")
        // When the check fails it has already sent NEED_INITIALIZE to the listener, so returning
        // silently is enough.
        if (!isSdkInitialize) return

        MediationAdapter.show(hiveAdKey, adType, position)
    }


    companion object {
        val adType = AdizAdType.BANNER

        @JvmStatic
        fun initialize(activity: Activity, size: BannerSize, adsListener: AdizListener): AdizBanner {
            Logger.d("[AdizBanner] init size : $size")
            // Delegates to the explicit-key overload, so on this path the size is logged twice.
            return initialize(activity, AdizConfiguration.getDefaultHiveAdKey(adType), size, adsListener)
        }

        @JvmStatic
        fun initialize(
            activity: Activity,
            hiveAdKey: String,
            size: BannerSize,
            adsListener: AdizListener
        ): AdizBanner {
            Logger.d("[AdizBanner] init size : $size")
            return AdizBanner(activity, hiveAdKey, adType, size, adsListener)
        }

        @JvmStatic
        fun initializeWithPlacementId(
            activity: Activity,
            placementId: String,
            size: BannerSize,
            adsListener: AdizListener
        ): AdizBanner {
            val hiveAdKey = AdizConfiguration.getHiveAdKeyFromPlacementId(placementId)
            Logger.d("[AdizBanner] initializeWithPlacementId hiveAdKey : $hiveAdKey")
            return initialize(activity, hiveAdKey, size, adsListener)
        }
    }
}
