package com.galvivo.adiz.plugin

import com.dalritra.maldives.Host
import com.galvivo.adiz.SdkHost
import com.galvivo.adiz.findByText
import com.galvivo.adiz.protocol.UrlManager
import com.unity3d.player.UnityPlayerActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/**
 * The Unity scripts' part, in the Robolectric host: mvn -q test -Dtest=PluginExample
 * Starts the Adiz server stand-in, points the DEV zone at it, calls the plug-in as a script
 * would (initialize, then an interstitial loaded and shown) and prints each message that
 * reaches Unity.
 */
@RunWith(RobolectricTestRunner::class)
class PluginExample {
    private var printed = 0

    private fun printUnityMessages(until: String) {
        SdkHost.waitFor { ShadowLog.getLogsForTag("Unity").any { it.msg.contains(until) } }
        ShadowLog.getLogsForTag("Unity").drop(printed).forEach { println("Unity <- ${it.msg}") }
        printed = ShadowLog.getLogsForTag("Unity").size
    }

    @Test
    fun run() {
        Host.startApp()
        val activity = Robolectric.buildActivity(UnityPlayerActivity::class.java).setup().get()
        println("Adiz server stand-in: ${SdkHost.serverUrl}")
        UrlManager.AdServer.dev = SdkHost.serverUrl.toByteArray().joinToString("") { "%02x".format(it) }

        AdizUnityPlugin.setZone(3)
        AdizUnityPlugin.setAppId("com.dalritra.maldives")
        AdizUnityPlugin.setLogEnable(false)
        AdizUnityPlugin.initialize(activity)
        printUnityMessages(until = "onSdkInitialize")

        val interstitial = AdizUnityInterstitial(activity)
        interstitial.initialize(activity, "maldives_interstitial")
        interstitial.load()
        printUnityMessages(until = "onLoad")
        interstitial.show()
        printUnityMessages(until = "onPaidEvent")
        println("(the player closes the ad)")
        ShadowDialog.getLatestDialog().window!!.decorView.findByText("Close").performClick()
        printUnityMessages(until = "onClose")
    }
}
