/*
 * Runs as an androidx.startup initializer that references the Liftoff mediation object and consent
 * provider so each initializes at app startup.
 */
package com.galvivo.adiz

import android.content.Context
import android.util.Log
import androidx.startup.Initializer
import com.galvivo.adiz.adapter.MediationLiftoff
import com.galvivo.adiz.consent.provider.ConsentProviderLiftoff

internal class MediationLiftoffInitializer : Initializer<MediationLiftoffInitializer> {
    override fun create(context: Context): MediationLiftoffInitializer {
        Log.i("Adiz", "MediationLiftoffInitializer create.")

        // Referenced to trigger object initialization
        MediationLiftoff
        ConsentProviderLiftoff

        return this
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        // Listing AdizInitializer makes it run first, so the stored context exists before these
        // objects load.
        return listOf(AdizInitializer::class.java)
    }
}
