package com.galvivo.analytics

import com.galvivo.analytics.provider.AnalyticsProviderAdapter.AnalyticsProviderType

/**
 * Finds the provider modules that the app adds: a provider of type Adjust is the object
 * com.galvivo.analytics.provider.AnalyticsProviderAdjust, when it is on the class path.
 */
object AnalyticsModule {

    class Provider(private val moduleClass: Class<*>) {
        @Suppress("UNCHECKED_CAST")
        fun <T> getProviderModuleInstance(): T? =
            runCatching { moduleClass.getField("INSTANCE").get(null) as T }.getOrNull()
    }

    fun getProvider(type: AnalyticsProviderType): Provider? =
        runCatching { Provider(Class.forName("com.galvivo.analytics.provider.AnalyticsProvider${type.value}")) }.getOrNull()
}
