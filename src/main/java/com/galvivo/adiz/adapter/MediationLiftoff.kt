/*
 * Placeholder adapter for Liftoff. All four overrides do nothing, so the listener given to init is
 * never called; only construction writes a log line.
 */
package com.galvivo.adiz.adapter

import android.app.Activity
import com.galvivo.adiz.AdizAdType
import com.galvivo.adiz.AdizListener
import com.galvivo.adiz.Logger

object MediationLiftoff: MediationAdapter(MediationType.LIFTOFF) {

    init {
        Logger.d("[MediationLiftoff-${this.hashCode}] create.")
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
