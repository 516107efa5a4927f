/*
 * Wraps a native ad slot that is sized with BannerSize and placed by position, following the same
 * path as the banner wrapper. Construction registers key, type, size and inner listener with
 * MediationAdapter. Loading and destroying come from AdizBase, and display goes through a show
 * that takes a position. The factories resolve the key from the NATIVE default, an explicit value,
 * or a placement id.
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

class AdizNative(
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

        // This must stay in the subclass init, since hiveAdKey and innerListener are set only once
        // AdizBase's initializer has run.
        MediationAdapter.init(this.activity, hiveAdKey, adType, this.size, innerListener)
    }

    /**
     * This overloads show, so the inherited no-argument show() is still callable and reaches the
     * adapter without a position. Unlike the banner version, the log here omits the position.
     */
    fun show(position: PositionType) {
        Logger.d("[AdizNative] show")

        if (!isSdkInitialize) return

        MediationAdapter.show(hiveAdKey, adType, position)
    }

    companion object {
        val adType = AdizAdType.NATIVE

        @JvmStatic
        fun initialize(activity: Activity, size: BannerSize, adsListener: AdizListener): AdizNative {
            Logger.d("[AdizNative] init size : $size")
            // Delegates to the explicit-key overload, so on this path the size is logged twice.
            return initialize(activity, AdizConfiguration.getDefaultHiveAdKey(adType), size, adsListener)
        }

        @JvmStatic
        fun initialize(
            activity: Activity,
            hiveAdKey: String,
            size: BannerSize,
            adsListener: AdizListener
        ): AdizNative {
            Logger.d("[AdizNative] init size : $size")
            return AdizNative(activity, hiveAdKey, adType, size, adsListener)
        }

        @JvmStatic
        fun initializeWithPlacementId(
            activity: Activity,
            placementId: String,
            size: BannerSize,
            adsListener: AdizListener
        ): AdizNative {
            val hiveAdKey = AdizConfiguration.getHiveAdKeyFromPlacementId(placementId)
            Logger.d("[AdizNative] initializeWithPlacementId hiveAdKey : $hiveAdKey")
            return initialize(activity, hiveAdKey, size, adsListener)
        }
    }
}
