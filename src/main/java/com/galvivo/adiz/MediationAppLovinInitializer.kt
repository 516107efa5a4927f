/*
 * Runs as an androidx.startup initializer that references the AppLovin mediation adapter and
 * consent provider objects so each initializes at app startup.
 */
package com.galvivo.adiz

import android.content.Context
import android.util.Log
import androidx.startup.Initializer
import com.galvivo.adiz.adapter.MediationAdapterAppLovin
import com.galvivo.adiz.consent.provider.ConsentProviderAppLovin

internal class MediationAppLovinInitializer : Initializer<MediationAppLovinInitializer> {
    override fun create(context: Context): MediationAppLovinInitializer {
        Log.i("Adiz", "MediationAppLovinInitializer create.")

        // Referenced to trigger object initialization
        MediationAdapterAppLovin
        ConsentProviderAppLovin

        return this
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        // Declaring AdizInitializer here makes androidx.startup create it first, so initContext is
        // set before these objects initialize.
        return listOf(AdizInitializer::class.java)
    }
}
