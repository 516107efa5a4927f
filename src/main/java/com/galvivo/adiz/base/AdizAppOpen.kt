/*
 * Wraps an app-open ad slot. Construction registers the slot with MediationAdapter under its key,
 * and loading goes through the inherited AdizBase.load. Showing is not done through show(); it is
 * handled by lifecycle callbacks attached to the AdMob ad object. All three companion factories
 * resolve a key (the APPOPEN default, an explicit key, or one looked up from a placement id) and
 * end in the constructor.
 */
package com.galvivo.adiz.base

import android.app.Activity
import com.galvivo.adiz.AdizAdType
import com.galvivo.adiz.AdizConfiguration
import com.galvivo.adiz.AdizListener
import com.galvivo.adiz.Logger
import com.galvivo.adiz.adapter.MediationAdapter
import com.galvivo.adiz.adapter.MediationAdapterAdMob
import com.galvivo.adiz.appopen.AppOpenAdMob
import com.galvivo.adiz.appopen.AppOpenLifecycleCallbacks
import kotlin.jvm.JvmStatic

class AdizAppOpen(activity: Activity, hiveAdKey: String, adType: AdizAdType, listener: AdizListener) :
    AdizBase(hiveAdKey, adType, listener) {

    var activity: Activity

    init {
        this.activity = activity

        // Passing innerListener rather than the caller's listener lets adapter events update the
        // inherited status before they are forwarded.
        MediationAdapter.init(this.activity, hiveAdKey, adType, innerListener)
    }

    /**
     * Overridden to only log, so the inherited path through MediationAdapter.show is never taken
     * for this type.
     */
    override fun show() {
        Logger.d("[AdizAppOpen] show is not support.")
    }

    fun setAppOpenLifecycleListener(lifecycleCallbacks: AppOpenLifecycleCallbacks) {
        // The cast throws if adObjectMap has no entry for hiveAdKey or holds an object of another
        // type.
        val ad: AppOpenAdMob = MediationAdapterAdMob.adObjectMap[hiveAdKey] as AppOpenAdMob
        ad.setAppOpenLifecycleCallbacks(lifecycleCallbacks)
    }

    companion object {
        val adType: AdizAdType = AdizAdType.APPOPEN


        @JvmStatic
        fun initialize(activity: Activity, adsListener: AdizListener): AdizAppOpen {
            return initialize(activity, AdizConfiguration.getDefaultHiveAdKey(adType), adsListener)
        }

        @JvmStatic
        fun initialize(activity: Activity, hiveAdKey: String, adsListener: AdizListener): AdizAppOpen {
            return AdizAppOpen(activity, hiveAdKey, adType, adsListener)
        }

        @JvmStatic
        fun initializeWithPlacementId(activity: Activity, placementId: String, adsListener: AdizListener): AdizAppOpen {
            // The resolved key is logged and used as is, with no check that the placement id was
            // known.
            val hiveAdKey = AdizConfiguration.getHiveAdKeyFromPlacementId(placementId)
            Logger.d("[AdizAppOpen] initializeWithPlacementId hiveAdKey : $hiveAdKey")
            return initialize(activity, hiveAdKey, adsListener)
        }
    }
}
