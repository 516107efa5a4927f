/*
 * Placeholder adapter for AppLovin. Every override is empty, so init never calls its listener and
 * load, show and destroy do nothing; the only action is the creation log.
 */
package com.galvivo.adiz.adapter

import android.app.Activity
import com.galvivo.adiz.AdizAdType
import com.galvivo.adiz.AdizListener
import com.galvivo.adiz.Logger

object MediationAdapterAppLovin: MediationAdapter(MediationType.APPLOVIN) {

    init {
        Logger.d("[MediationAdapterAppLovin-${this.hashCode}] create.")
    }

    override fun init(activity: Activity, hiveAdKey: String, adType: AdizAdType, listener: AdizListener) {

    }

    override fun load(hiveAdKey: String, adType: AdizAdType) {

    }

    override fun show(hiveAdKey: String, adType: AdizAdType) {

    }

    override fun destroy(hiveAdKey: String, adType: AdizAdType) {

    }
}
