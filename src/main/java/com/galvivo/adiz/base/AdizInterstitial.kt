/*
 * Wraps an interstitial ad slot and registers it with MediationAdapter on construction. It relies
 * on AdizBase for load, show and destroy, which address the adapter by the stored key and the
 * INTERSTITIAL type. The three factories differ only in how the key is obtained: the type's
 * default, an explicit value, or a lookup from a placement id.
 */
package com.galvivo.adiz.base

import android.app.Activity
import com.galvivo.adiz.AdizAdType
import com.galvivo.adiz.AdizConfiguration
import com.galvivo.adiz.AdizListener
import com.galvivo.adiz.Logger
import com.galvivo.adiz.adapter.MediationAdapter
import kotlin.jvm.JvmStatic

class AdizInterstitial(
        activity: Activity,
        hiveAdKey: String,
        adType: AdizAdType,
        listener: AdizListener
) : AdizBase(hiveAdKey, adType, listener) {
    var activity: Activity

    init {

        this.activity = activity

        // innerListener is already built here because the AdizBase initializer has finished.
        MediationAdapter.init(this.activity, hiveAdKey, adType, innerListener)
    }

    companion object {
        val adType = AdizAdType.INTERSTITIAL

        @JvmStatic
        fun initialize(activity: Activity, adsListener: AdizListener): AdizInterstitial {
            return initialize(activity, AdizConfiguration.getDefaultHiveAdKey(adType), adsListener)
        }

        @JvmStatic
        fun initialize(
                activity: Activity,
                hiveAdKey: String,
                adsListener: AdizListener
        ): AdizInterstitial {
            return AdizInterstitial(activity, hiveAdKey, adType, adsListener)
        }

        @JvmStatic
        fun initializeWithPlacementId(
                activity: Activity,
                placementId: String,
                adsListener: AdizListener
        ): AdizInterstitial {
            // The key is logged and passed on without any check, so construction proceeds with
            // whatever key the lookup returns.
            val hiveAdKey = AdizConfiguration.getHiveAdKeyFromPlacementId(placementId)
            Logger.d("[AdizInterstitial] initializeWithPlacementId hiveAdKey : $hiveAdKey")
            return initialize(activity, hiveAdKey, adsListener)
        }
    }
}
