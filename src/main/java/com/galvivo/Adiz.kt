/*
 * Public entry point whose methods are static for Java callers. Each call writes a debug line
 * through Logger and then forwards its arguments unchanged to AdizImpl, except setTestDevice,
 * which goes to ConsentManagerImpl. The object holds no state of its own. Results come back to
 * callers only through the return value of getVersion and the SdkInitializationListener callback.
 */
package com.galvivo

import android.app.Activity
import com.galvivo.adiz.AdizConfiguration
import com.galvivo.adiz.AdizError
import com.galvivo.adiz.AdizImpl
import com.galvivo.adiz.Logger
import com.galvivo.adiz.consent.ConsentManagerImpl
import org.json.JSONObject

object Adiz {

    @JvmStatic
    fun initialize(activity: Activity, sdkInitializationListener: SdkInitializationListener) {
        Logger.d("[Adiz] initialize")
        // Both initializers call the same AdizImpl.initialize and differ only in this boolean,
        // which is true here and false in initializeForNonGDPR.
        AdizImpl.initialize(activity, true, sdkInitializationListener)
    }

    @JvmStatic
    fun initializeForNonGDPR(activity: Activity, sdkInitializationListener: SdkInitializationListener) {
        Logger.d("[Adiz] initializeForNonGDPR")
        AdizImpl.initialize(activity, false, sdkInitializationListener)
    }
    
    @JvmStatic
    fun setZone(zoneType: AdizConfiguration.ZoneType) {
        Logger.d("[Adiz] setZone $zoneType")
        AdizImpl.setZone(zoneType)
    }

    @JvmStatic
    fun setLogEnable(isOn: Boolean) {
        Logger.d("[Adiz] setLogEnable $isOn")
        AdizImpl.setLogEnable(isOn)
    }

    @JvmStatic
    fun setAppId(appId: String) {
        Logger.d("[Adiz] setAppId $appId")
        AdizImpl.setAppId(appId)
    }

    @JvmStatic
    fun setTestMode(isOn: Boolean) {
        Logger.d("[Adiz] setTestMode $isOn")
        AdizImpl.setTestMode(isOn)
    }

    @JvmStatic
    fun getVersion(): String {
        // The version is read before logging so the log line shows the same value that is
        // returned.
        val version = AdizImpl.getVersion()
        Logger.d("[Adiz] getVersion $version")
        return version
    }

    @JvmStatic
    fun setTestDevice(hashedId: String) {
        Logger.d("[Adiz] setTestDevice : $hashedId")
        // Unlike the other setters, this one is handled by the consent component rather than
        // AdizImpl.
        ConsentManagerImpl.setTestDevice(hashedId)
    }

    /**
     * Callback passed to both initializers. Both parameters are nullable, so implementations must
     * null-check error and jsonData before using them.
     */
    interface SdkInitializationListener {
        fun onComplete(error: AdizError?, jsonData: JSONObject?)
    }
}
