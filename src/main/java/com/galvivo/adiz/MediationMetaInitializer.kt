/*
 * Runs as an androidx.startup initializer that references the Meta mediation adapter and consent
 * provider objects so each initializes at app startup.
 */
package com.galvivo.adiz

import android.content.Context
import android.util.Log
import androidx.startup.Initializer
import com.galvivo.adiz.adapter.MediationAdapterMeta
import com.galvivo.adiz.consent.provider.ConsentProviderMeta

internal class MediationMetaInitializer : Initializer<MediationMetaInitializer> {
    override fun create(context: Context): MediationMetaInitializer {
        Log.i("Adiz", "MediationMetaInitializer create.")

        // Referenced to trigger object initialization
        MediationAdapterMeta
        ConsentProviderMeta

        return this
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        // Listing AdizInitializer makes it run first, so the stored context exists before these
        // objects load.
        return listOf(AdizInitializer::class.java)
    }
}
