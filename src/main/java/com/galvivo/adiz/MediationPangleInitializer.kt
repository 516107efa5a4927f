/*
 * Hooks Pangle into AndroidX App Startup: after AdizInitializer has run, it references the Pangle
 * adapter and consent provider objects so that their object initialization happens at app start.
 */
package com.galvivo.adiz

import android.content.Context
import android.util.Log
import androidx.startup.Initializer
import com.galvivo.adiz.adapter.MediationAdapterPangle
import com.galvivo.adiz.consent.provider.ConsentProviderPangle

class MediationPangleInitializer : Initializer<MediationPangleInitializer> {
    override fun dependencies(): List<Class<out Initializer<*>>> {
        // Listing AdizInitializer makes App Startup create it before this initializer.
        return listOf(AdizInitializer::class.java)
    }

    override fun create(context: Context): MediationPangleInitializer {
        Log.i("Adiz", "MediationPangleInitializer create.")
        // Touch the objects so their initializers run
        MediationAdapterPangle
        ConsentProviderPangle
        // App Startup keeps the returned instance as the result for this initializer.
        return this
    }

}
