/*
 * Creates rewarded ads. Each companion factory resolves a hive ad key, either the default for the
 * REWARDED type or one looked up from a placement ID, and ends in the key-taking initialize, which
 * constructs the object. The constructor's init block hands the key, the type and the inherited
 * innerListener to MediationAdapter.init, so every factory call starts a fresh mediation setup.
 */
package com.galvivo.adiz.base

import android.app.Activity
import com.galvivo.adiz.AdizAdType
import com.galvivo.adiz.AdizConfiguration
import com.galvivo.adiz.AdizListener
import com.galvivo.adiz.Logger
import com.galvivo.adiz.adapter.MediationAdapter

class AdizRewarded(activity : Activity, hiveAdKey : String, adType: AdizAdType, listener: AdizListener) : AdizBase(hiveAdKey, adType, listener) {

    companion object {

        val adType = AdizAdType.REWARDED

        // generate an ad
        @JvmStatic
        fun initialize(activity : Activity, adsListener: AdizListener): AdizRewarded {
            Logger.d("[AdizRewarded] init")

            // Used when the caller has no key: the key comes from configuration for the REWARDED
            // type.
            val hiveAdKey = AdizConfiguration.getDefaultHiveAdKey(adType)
            return initialize(activity, hiveAdKey, adsListener)
        }

        // generate an ad
        @JvmStatic
        fun initialize(activity : Activity, hiveAdKey : String, adsListener: AdizListener): AdizRewarded {
            Logger.d("[AdizRewarded] init")

            return AdizRewarded(activity, hiveAdKey, adType, adsListener)
        }

        // generate an ad
        @JvmStatic
        fun initializeWithPlacementId(activity : Activity, placementId : String, adsListener: AdizListener): AdizRewarded {
            // The placement ID only selects the key and is not passed on past this lookup.
            val hiveAdKey = AdizConfiguration.getHiveAdKeyFromPlacementId(placementId)
            Logger.d("[AdizRewarded] initializeWithPlacementId hiveAdKey : $hiveAdKey")

            return initialize(activity, hiveAdKey, adsListener)
        }
    }

    var activity : Activity = activity

    init {
        MediationAdapter.init(activity, hiveAdKey, adType, innerListener)
    }

}
