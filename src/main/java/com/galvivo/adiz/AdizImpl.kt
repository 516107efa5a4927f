/*
 * Runs SDK startup on a background coroutine and holds setters that write into AdizConfiguration.
 * initialize first checks that AdizInitializer has stored a context, then records the GDPR flag,
 * copies optional age-gate values read by reflection into the consent privacy settings, and looks
 * up the advertising id. It then asks AdModuleNetwork for init data, whose test_type can switch on
 * test mode or register this device as a test device. Finally it requests the ad list for
 * AdizConfiguration.hiveAppId and starts the mediation adapters before reporting to the listener.
 * Because of that, setAppId has to run before initialize.
 */
package com.galvivo.adiz

import android.app.Activity
import android.provider.Settings
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.galvivo.Adiz
import com.galvivo.adiz.adapter.MediationAdapter
import com.galvivo.adiz.consent.ConsentManagerImpl
import com.galvivo.adiz.consent.PrivacySettings
import com.galvivo.adiz.network.AdModuleNetwork
import com.galvivo.adiz.utils.Reflection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.math.BigInteger
import java.security.MessageDigest
import java.util.Locale
import kotlin.coroutines.CoroutineContext

internal object AdizImpl {
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later initialize calls
     * can still start.
     */
    private val defaultDispatcher: CoroutineContext = Dispatchers.Default + SupervisorJob()
    private val initScope = CoroutineScope(defaultDispatcher)

    /**
     * Becomes true only on the success path, after mediation setup completes; failures leave it as
     * it was.
     */
    var isSdkInitialize: Boolean = false

    fun initialize(
        activity: Activity,
        useGDPR: Boolean,
        sdkInitializationListener: Adiz.SdkInitializationListener,
    ) {
        Logger.d("[AdizImpl] initialize")

        initScope.launch {
            // initContext is set by AdizInitializer.create at app startup; without it the listener
            // gets NEED_INITIALIZE with null data and nothing further runs.
            if (!AdizInitializer.isInitContextInitialized()) {
                sdkInitializationListener.onComplete(
                    AdizError(AdizError.NEED_INITIALIZE, "Context is not initialized."),
                    null
                )
                return@launch
            }
            AdizConfiguration.enableGDPR = useGDPR

            // If com.galvivo.Configuration is absent, Class.forName throws. The catch below then
            // skips privacy settings, and initialization still goes on.
            try {
                Class.forName("com.galvivo.Configuration")
                val ageGateU13: Boolean? = Reflection.getValueByStaticMethod(
                    "com.galvivo.Configuration",
                    "getAgeGateU13"
                )
                val ageGateU16Agree: Boolean? = Reflection.getValueByStaticMethod(
                    "com.galvivo.Configuration",
                    "getAgeGateU16Agree"
                )

                // Each age-gate value is applied only when reflection returned non-null, so a
                // missing getter leaves that builder field unset.
                val privacySettings = PrivacySettings.Builder().apply {
                    ageGateU13?.let {
                        setTagForChildDirectedTreatment(it)
                    }
                    ageGateU16Agree?.let {
                        setTagForUnderAgeOfConsent(it)
                    }
                }.build()
                ConsentManagerImpl.setUserPrivacySettings(privacySettings)
            } catch (e: Throwable) {
                Logger.w("[Adiz] initialize get ageGateU13 fail $e")
            }

            // A null id, from the age gate or a failed lookup, is still passed on to requestInit.
            val advertisingId = getAdvertisingId(activity)
            Logger.d("[AdizImpl] initialize advertisingId $advertisingId")

            // test_type is read only on success and is otherwise "none"; "demo" turns on test
            // mode, "real" registers the device hash, and any other value changes nothing.
            val (adModuleInitAdizError, data) = AdModuleNetwork.requestInit(advertisingId)
            val testType = if (adModuleInitAdizError.isSuccess()) {
                data.optString("test_type", "none")
            } else "none"
            if (testType == "demo") {
                setTestMode(true)
            } else if (testType == "real"){
                internalSetTestDevice(activity)
            }
            Logger.d("[AdizImpl] initialize adModuleInitResult AdizError ${adModuleInitAdizError}, Data : $data")

            AdModuleNetwork.requestAdList(AdizConfiguration.hiveAppId) { adModuleAdListAdizError, data ->
                if (adModuleAdListAdizError.isSuccess()) {
                    // On success the listener fires only from the mediation callback; on failure
                    // it fires at once and mediations are never started.
                    MediationAdapter.initializeMediations(activity) {
                        isSdkInitialize = true
                        sdkInitializationListener.onComplete(adModuleAdListAdizError, data)
                    }
                } else {
                    sdkInitializationListener.onComplete(adModuleAdListAdizError, data)
                }
            }
        }
    }

    fun setZone(zoneType: AdizConfiguration.ZoneType) {
        Logger.d("[AdizImpl] setZone $zoneType")
        AdizConfiguration.zone = zoneType
    }

    fun setLogEnable(isOn: Boolean) {
        Logger.d("[AdizImpl] setLogEnable $isOn")
        AdizConfiguration.logEnable = isOn
    }

    fun setAppId(appId: String) {
        Logger.d("[AdizImpl] setAppId $appId")
        AdizConfiguration.hiveAppId = appId
    }

    fun setTestMode(isOn: Boolean) {
        Logger.d("[AdizImpl] setTestMode $isOn")
        AdizConfiguration.useTestMode = isOn
    }

    fun getVersion(): String {
        val value = AdizConfiguration.sdkVersion
        Logger.d("[AdizImpl] getVersion $value")
        return value
    }

    /**
     * Suspends on the advertising id lookup; every exception from it becomes null.
     */
    private suspend fun getAdvertisingId(activity: Activity): String? {
        // 만 12세 이하 체크
        if (AdizConfiguration.ageGateU13) {
            return null
        }

        return try {
            val idInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity)
            idInfo.id
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * A null Android ID skips registration, and any exception is swallowed, so the test device is
     * silently left unset.
     */
    private fun internalSetTestDevice(activity: Activity) {
        val androidId = Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID)
        androidId?.let {
            try {
                val md = MessageDigest.getInstance("MD5")
                val byteData = md.digest(androidId.toByteArray())

                // Signum 1 makes the digest positive, but toString(16) drops leading zeros: a
                // first byte of 0x0A yields 31 digits, and padStart restores the 32.
                val hex = BigInteger(1, byteData).toString(16)

                val hashed = hex.padStart(32, '0').uppercase(Locale.ROOT)

                ConsentManagerImpl.setTestDevice(hashed)
            } catch (e: Throwable) {
            }
        }
    }
}
