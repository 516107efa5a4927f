/*
 * Runs as an androidx.startup initializer that keeps the application context in a companion field
 * and touches ConsentProviderAdMob so that object initializes; AdizImpl.initialize refuses to
 * proceed until this has run.
 */
package com.galvivo.adiz

import android.content.Context
import androidx.startup.Initializer
import com.galvivo.adiz.consent.provider.ConsentProviderAdMob

class AdizInitializer : Initializer<AdizInitializer> {
    companion object {
        lateinit var initContext: Context

        fun isInitContextInitialized(): Boolean {
            return ::initContext.isInitialized
        }
    }

    override fun create(context: Context): AdizInitializer {
        // The application context, not the passed one, goes into the static field, so it outlives
        // any single component.
        initContext = context.applicationContext
        Logger.d("AdizInitializer create.")

        // Referenced to trigger object initialization
        ConsentProviderAdMob

        return this
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}
