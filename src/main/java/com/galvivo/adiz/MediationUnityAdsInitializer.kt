/*
 * Hooks Unity Ads into AndroidX App Startup: after AdizInitializer has run, it references the
 * Unity Ads adapter and consent provider objects so that their object initialization happens at
 * app start.
 */
package com.galvivo.adiz

import android.content.Context
import android.util.Log
import androidx.startup.Initializer
import com.galvivo.adiz.adapter.MediationUnityAds
import com.galvivo.adiz.consent.provider.ConsentProviderUnityAds

class MediationUnityAdsInitializer: Initializer<MediationUnityAdsInitializer> {
    override fun dependencies(): List<Class<out Initializer<*>>> {
        // This dependency makes App Startup finish AdizInitializer before create here runs.
        return listOf(AdizInitializer::class.java)
    }

    override fun create(context: Context): MediationUnityAdsInitializer {
        Log.i("Adiz", "MediationUnityAdsInitializer create.")
        // Touch the objects so their initializers run
        MediationUnityAds
        ConsentProviderUnityAds
        // Returning this gives App Startup the instance it caches for this initializer.
        return this
    }

}
