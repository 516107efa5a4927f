package com.galvivo.adiz

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalritra.maldives.Host
import com.galvivo.Adiz
import com.galvivo.adiz.adapter.MediationAdapterAdMob
import com.galvivo.adiz.common.AdBaseModule
import com.galvivo.adiz.common.AdRevenueData
import com.galvivo.adiz.rewarded.RewardItem
import com.galvivo.adiz.protocol.UrlManager
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.time.Duration

/**
 * What the SDK's tests share: the app started as a device starts it, the Adiz server stand-in on
 * loopback with the DEV zone pointed at it, and waiting for answers that reach the main thread.
 */
object SdkHost {
    const val APP_ID = "com.dalritra.maldives"

    val serverUrl: String by lazy {
        val java = File(System.getProperty("java.home"), "bin/java").path
        val process = ProcessBuilder(java, "stubs/adiz-server/AdizServer.java", "0").redirectErrorStream(true).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        process.inputStream.bufferedReader().readLine().substringAfter(" on ")
    }

    /** The activity that [startApp] started. */
    lateinit var controller: ActivityController<Activity>

    fun startApp(): Activity {
        Host.startApp()
        pointDevZoneAt(serverUrl)
        Adiz.setAppId(APP_ID)
        controller = Robolectric.buildActivity(Activity::class.java).setup()
        return controller.get()
    }

    /** The app goes to the background and comes back to the foreground. */
    fun backgroundAndBack() {
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        controller.start().resume()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun pointDevZoneAt(url: String) {
        UrlManager.AdServer.dev = url.toByteArray().joinToString("") { "%02x".format(it) }
        Adiz.setZone(AdizConfiguration.ZoneType.DEV)
    }

    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            // Frames (layout, drawing) come with the clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            check(System.currentTimeMillis() < end) { "Timed out waiting." }
            Thread.sleep(5)
        }
    }

    /** Makes the ad loaded under [hiveAdKey] look [minutes] old, as time would. */
    fun ageLoadedAd(hiveAdKey: String, minutes: Long) {
        AdBaseModule::class.java.getDeclaredField("loadTime").apply { isAccessible = true }
            .setLong(MediationAdapterAdMob.adObjectMap[hiveAdKey]!!, System.currentTimeMillis() - minutes * 60 * 1000)
    }

    /** The ad callbacks that reached Unity, each as "method type key". */
    fun unityAdEvents() = ShadowLog.getLogsForTag("Unity").map { it.msg }
        .filter { it.startsWith("AdizCallbackManager.on") && !it.contains("onSdkInitialize") }
        .map { line -> JSONObject(line.substringAfter(' ')).let { "${line.substringAfter('.').substringBefore(' ')} ${it.getString("type")} ${it.getString("key")}" } }

    fun initialize(activity: Activity, gdpr: Boolean): Pair<AdizError, JSONObject?> {
        var answer: Pair<AdizError, JSONObject?>? = null
        val listener = object : Adiz.SdkInitializationListener {
            override fun onComplete(error: AdizError?, jsonData: JSONObject?) {
                answer = error!! to jsonData
            }
        }
        if (gdpr) Adiz.initialize(activity, listener) else Adiz.initializeForNonGDPR(activity, listener)
        waitFor { answer != null }
        return answer!!
    }
}

/** Writes down each event an ad reports, in order. */
class RecordingListener : AdizListener() {
    val events = mutableListOf<String>()
    var error: AdizError? = null
    var revenue: AdRevenueData? = null
    var reward: RewardItem? = null

    override fun onFail(loadError: AdizError) { events += "fail"; error = loadError }
    override fun onLoad() { events += "load" }
    override fun onShow() { events += "show" }
    override fun onClick() { events += "click" }
    override fun onClose() { events += "close" }
    override fun onPaidEvent(adRevenueData: AdRevenueData) { events += "paid"; revenue = adRevenueData }
    override fun onRewarded(rewardItem: RewardItem) { events += "reward"; reward = rewardItem }
}

/** The view under this one whose text starts with [text]. */
fun View.findByText(text: String): View =
    if (this is TextView && this.text.startsWith(text)) this
    else (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { runCatching { group.getChildAt(it).findByText(text) }.getOrNull() } }
        ?: throw NoSuchElementException(text)

/** The first view of [type] in this view's tree, or null. */
fun <T : View> View.find(type: Class<T>): T? =
    if (type.isInstance(this)) type.cast(this)
    else (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).find(type) } }
