/*
 * Base class for analytics provider adapters, with a companion that fans calls out to them.
 * Constructing an adapter registers it in the shared providerMap under its type. Most companion
 * functions then broadcast events and lifecycle calls to every registered adapter.
 * initializeProviders, onReferrerReceives and setConsent instead resolve instances through
 * AnalyticsModule.getProvider. onCreate stores the launch intent, and initializeProviders later
 * passes it to each adapter's init. Per-provider settings are read lazily from the Hive config
 * providers object.
 */
package com.galvivo.analytics.provider

import android.content.Context
import android.content.Intent
import android.util.Log
import com.galvivo.Analytics.AnalyticsAdRevenue
import com.galvivo.Analytics.AnalyticsRevenue
import com.galvivo.analytics.AnalyticsModule
import com.galvivo.base.Android
import com.galvivo.standalone.HiveLifecycle
import org.json.JSONObject
import java.util.Locale

abstract class AnalyticsProviderAdapter(val providerType: AnalyticsProviderType) {

    @Suppress("EnumEntryName")
    enum class StandardEventType(val value: String) {
        SIGN_IN("SignIn"),
        SIGN_OUT("SignOut"),
        PURCHASE_START("PurchaseStart"),
        PURCHASE_FINISH("PurchaseFinish"),
        PURCHASE_CANCELED("PurchaseCanceled"),
        SUBSCRIBE("Subscribe"),
        AD_IMPRESSION("AdImpression"),
        AD_CLICK("AdClick"),
        REVIEW("Review"),
        SHARE("Share"),
        NONE("None")
    }

    @Suppress("EnumEntryName")
    enum class AnalyticsProviderType(val value: String) {
        ADJUST("Adjust"),
        APPSFLYER("AppsFlyer"),
        SINGULAR("Singular"),
        FIREBASE("Firebase"),
        AIRBRIDGE("Airbridge");
    }

    companion object {
        /**
         * Keyed by provider type, so a later adapter of the same type replaces the earlier one.
         */
        private val providerMap = HashMap<AnalyticsProviderType, AnalyticsProviderAdapter>()
        /**
         * Null until onCreate runs; passed to each adapter's init by initializeProviders.
         */
        private var createIntent: Intent? = null

        /**
         * Returns null when AnalyticsModule has no provider for the type or the instance lookup
         * yields none.
         */
        fun getInstance(providerType: AnalyticsProviderType): AnalyticsProviderAdapter? {
            return AnalyticsModule.getProvider(providerType)?.getProviderModuleInstance<AnalyticsProviderAdapter>()
        }


        /**
         * True only when the name is non-null and Class.forName succeeds; a null name or any
         * thrown exception gives false.
         */
        private fun findClassForName(className: String?): Boolean {
            return runCatching {
                className?.let {
                    Class.forName(className)
                    true
                } ?: false
            }.getOrElse { false }
        }



        /**
         * Visits every type in enum order; each adapter's init result becomes its isEnable, so a
         * provider whose init returns false stays disabled.
         */
        fun initializeProviders(did: String?, analyticsId: String?) {
            AnalyticsProviderType.values().forEach { providerType ->
                getInstance(providerType)?.let {
                        val initializeState = it.init(did, analyticsId, createIntent)
                        it.isEnable = initializeState
                }
            }
        }

        /**
         * Matches names case-insensitively against registered adapters, so "appsflyer" matches
         * APPSFLYER; an unregistered type is skipped silently.
         */
        fun setEnableProvider(providerName: String, isEnable: Boolean) {
            AnalyticsProviderType.values().forEach { providerType ->
                if (providerType.value.equals(providerName, ignoreCase = true)) {
                    providerMap[providerType]?.isEnable = isEnable
                }
            }
        }

        /**
         * Sends to every registered adapter; this loop does not check isEnable.
         */
        fun sendEvents(eventName: String) {
            providerMap.forEach { (_, eventAdapter) ->
                eventAdapter.sendEvent(eventName)
            }
        }

        fun sendStandardEvents(standardEventType: StandardEventType,
                               customAttribute: Map<String, Any>? = null) {
            providerMap.forEach { (_, eventAdapter) ->
                eventAdapter.sendStandardEvent(standardEventType, customAttribute)
            }
        }

        /**
         * Goes through getInstance rather than providerMap, so only providers known to
         * AnalyticsModule receive the referrer.
         */
        fun onReferrerReceives(context: Context, intent: Intent) {
            AnalyticsProviderType.values().forEach { providerType ->
                getInstance(providerType)?.onReferrerReceive(context, intent)
            }
        }

        fun sendRevenueEvents(eventName: String, analyticsRevenue: AnalyticsRevenue) {
            providerMap.forEach { (_, eventAdapter) ->
                eventAdapter.sendRevenueEvent(eventName, analyticsRevenue)
            }
        }

        fun sendStandardRevenueEvents(standardEventType: StandardEventType, analyticsRevenue: AnalyticsRevenue) {
            providerMap.forEach { (_, eventAdapter) ->
                eventAdapter.sendStandardRevenueEvent(standardEventType, analyticsRevenue)
            }
        }

        fun sendAdRevenueEvents(analyticsAdRevenue: AnalyticsAdRevenue) {
            providerMap.forEach { (_, eventAdapter) ->
                eventAdapter.sendAdRevenueEvent(analyticsAdRevenue)
            }
        }

        fun sendAdStandardEvents(adData: JSONObject) {
            // "adClick" maps to AD_CLICK and "adImpression" to AD_IMPRESSION; a missing key or any
            // other value gives null.
            val standardEventType = when (adData.optString("eventType")) {
                "adClick" -> {
                    StandardEventType.AD_CLICK
                }
                "adImpression" -> {
                    StandardEventType.AD_IMPRESSION
                }
                else -> null
            }

            // A null type only logs a warning; otherwise the JSON is converted to a map once and
            // that same map goes to every adapter.
            standardEventType?.let {
                val adDataMap = Android.jsonToMap(adData)
                providerMap.forEach { (_, eventAdapter) ->
                    eventAdapter.sendAdStandardEvent(standardEventType, adDataMap)
                }
            } ?: Log.w("Hive", "[AnalyticsProviderAdapter] sendAdStandardEvents event type is 'NONE'.")
        }

        fun setAgeGateUnder13() {
            providerMap.forEach { (_, eventAdapter) ->
                eventAdapter.trackUnder13()
            }
        }

        fun setCustomUserId(userId: String?) {
            providerMap.forEach { (_, eventAdapter) ->
                eventAdapter.setCustomUserId(userId)
            }
        }

        fun setConsent(providerName: String, settings: Map<String, String>) {
            // Lowercasing with Locale.ROOT keeps the match independent of device locale, so
            // "FIREBASE" finds FIREBASE.
            val providerType = AnalyticsProviderType.values().find {
                it.value.lowercase(Locale.ROOT) == providerName.lowercase(Locale.ROOT)
            }

            // An unknown provider name, or one without an instance, leaves consent untouched.
            providerType?.let {
                val instance = getInstance(it)
                instance?.setConsent(settings)
            }
        }

        /**
         * lifecycle-events
         */
        fun onCreate(intent: Intent?) {
            // Must run before initializeProviders for the adapters' init to see the launch intent.
            createIntent = intent
        }

        fun onResumed() {
            providerMap.forEach { (_, eventAdapter) ->
                eventAdapter.onResume()
            }
        }

        fun onPaused() {
            providerMap.forEach { (_, eventAdapter) ->
                eventAdapter.onPause()
            }
        }

        fun onNewIntent(intent: Intent?) {
            providerMap.forEach { (_, eventAdapter) ->
                eventAdapter.onNewIntent(intent)
            }
        }
    }


    /**
     * Read once on first access; later changes to the Hive config are not picked up.
     */
    val providerJsonObject: JSONObject by lazy {
        getProviderFromHiveConfig()
    }

    /**
     * Not read or written in this class; available to subclasses.
     */
    protected val providerEvent: MutableMap<String, String> = mutableMapOf()
    /**
     * False until initializeProviders sets it from init's result.
     */
    protected var isEnable = false

    init {
        // Registration happens on construction, so every adapter created joins the broadcasts in
        // the companion.
        providerMap[providerType] = this
    }

    // get from config
    protected open fun getProviderFromHiveConfig(): JSONObject {

        // server config
        val config = HiveLifecycle.getHiveConfigProviders()?.let { providers ->
            try {
                // Keys are compared to providerType.value case-insensitively, and the first match
                // is returned straight from the function; an exception while reading yields an
                // empty object.
                val keys = providers.keys()
                while (keys.hasNext()) {
                    val resultKeyString = keys.next()
                    if (resultKeyString.equals(providerType.value, true)) {
                        val result = providers.getJSONObject(resultKeyString)
                        return result
                    }
                }
            } catch (e: Exception) {
                // no-op
            }
            // Returned when no key matches; a null providers object also ends in an empty object.
            JSONObject()
        }

        return config ?: JSONObject()
    }

    /**
     * The returned value becomes isEnable.
     */
    abstract fun init(did: String?, analyticsId: String?, onCreateIntent: Intent?): Boolean

    /**
     * EVENT
     */
    abstract fun sendEvent(eventName: String?)

    abstract fun sendRevenueEvent(eventName: String?, analyticsRevenue: AnalyticsRevenue?)

    abstract fun sendAdRevenueEvent(analyticsAdRevenue: AnalyticsAdRevenue?)

    /**
     * Default no-op; providers that handle standard events override it.
     */
    open fun sendStandardEvent(standardEventType: StandardEventType, attributes: Map<String, Any>? = null) {
    }

    open fun sendStandardRevenueEvent(standardEventType: StandardEventType, analyticsRevenue: AnalyticsRevenue) {

    }

    open fun sendAdStandardEvent(standardEventType: StandardEventType, attributes: Map<String, Any>? = null) {
    }

    /**
     * Lifecycle hooks default to no-ops and are called from onResumed and onPaused.
     */
    protected open fun onResume() {}

    protected open fun onPause() {}

    /**
     * Called by onReferrerReceives for each provider instance that getInstance finds.
     */
    abstract fun onReferrerReceive(context: Context?, intent: Intent?)

    protected open fun onNewIntent(intent: Intent?) {}

    /**
     * Default no-op; setAgeGateUnder13 calls it on every registered adapter.
     */
    open fun trackUnder13() {
    }

    open fun setCustomUserId(userId: String?) {
    }

    open fun setConsent(settings: Map<String, String>) {
    }
}
