/*
 * Wraps an AdMob app open ad that displays itself when the app comes back to the foreground, not
 * when show() is called. load() moves to the main thread, registers activity lifecycle callbacks
 * and a process lifecycle observer, and starts the ad request. The load callback stores the ad and
 * reports its state through the base class. On each process ON_START, showAdIfAvailable displays
 * the stored ad or, if it has aged past the reload limit, reloads instead. Closing, a failed load
 * and destroy() all drop the ad and unregister both observers, so load() must run again before
 * another ad can appear.
 */
package com.galvivo.adiz.appopen

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.galvivo.adiz.AdizAdType
import com.galvivo.adiz.AdizListener
import com.galvivo.adiz.Logger
import com.galvivo.adiz.common.AdMobBase
import com.galvivo.adiz.common.AdMobError
import com.galvivo.adiz.common.AdUnit
import java.util.Date
import java.util.UUID

class AppOpenAdMob(adUnit: AdUnit = AdUnit()) : AdMobBase(AdizAdType.APPOPEN, adUnit), Application.ActivityLifecycleCallbacks, LifecycleEventObserver {
    /**
     * Hour limit passed to isValidTime before each display; when that check fails the ad is
     * reloaded rather than shown.
     */
    private val NEED_RELOAD_HOUR_FOR_APPOPEN = 3     // 앱 오프닝 재 로딩 시간
    private var appOpenAd: AppOpenAd? = null
    /**
     * Optional receiver that every application activity event is forwarded to; while it is null
     * the events are only logged.
     */
    private var lifecycleCallbacks: AppOpenLifecycleCallbacks? = null
    /**
     * Stops double registration; only registerLifeCycleCallback sets it and only
     * unregisterLifeCycleCallback clears it.
     */
    private var isRegisterLifecycle = false

    override fun init(activity: Activity, listener: AdizListener) {
        Logger.d("[AppOpenAdMob-$hashCode] init")
        super.init(activity, listener)


    }

    override fun load() {
        Logger.d("[AppOpenAdMob-$hashCode] load")
        if(!isLoadAvailable()) return

        // Posted to the main looper because internalLoad registers a ProcessLifecycleOwner
        // observer and starts the ad load, both of which expect the main thread. A destroy() that
        // runs before the post cancels the load.
        Handler(Looper.getMainLooper()).post {
            if(isReady()) internalLoad(getAdUnitId())
        }
    }

    private fun internalLoad(unitId: String) {
        Logger.d("[AppOpenAdMob-$hashCode] load adUnitId : $unitId")

        // The observers go in before the request so the ad can show on the next foreground once it
        // arrives; a repeated load while they are registered adds nothing.
        registerLifeCycleCallback()

        // set transaction ID
        transactionId = UUID.randomUUID().toString().replace("-","") // no use dash
        val adRequest = AdRequest.Builder().build()

        AppOpenAd.load(activity, unitId, adRequest, object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Logger.d("[AppOpenAdMob-$hashCode] onAdFailedToLoad. reason : $adError")
                appOpenAd = null
                // The cause text is used only when it exists and does not print as "null";
                // otherwise the SDK message becomes the error text.
                val cause = if(adError.cause != null && adError.cause.toString() != "null") adError.cause.toString() else adError.message
                val error = AdMobError(adError.code, cause)
                onAdStateFailed(error)
                transactionId = ""
                // A failed load leaves nothing to show, so the foreground hooks are removed until
                // the next load registers them again.
                unregisterLifeCycleCallback()
            }

            override fun onAdLoaded(ad: AppOpenAd) {
                Logger.d("[AppOpenAdMob-$hashCode] onAdLoaded. ${ad.responseInfo}")
                appOpenAd = ad
                loadTime = Date().time
                onAdStateLoaded()
                // Full-screen and paid-event listeners come from the base class and are attached
                // only to a successfully loaded ad.
                appOpenAd?.setFullScreenContentCallback(contentCallback)
                appOpenAd?.setOnPaidEventListener(paidEventListener)
            }
        });
    }

    override fun show() {
        // Deliberately a no-op; this ad type is displayed only from onStateChanged on the app's
        // return to the foreground.
        Logger.d("[AppOpenAdMob-$hashCode] show (not supproted)")
        // nothing
    }

    override fun destroy() {
        Logger.d("[AppOpenAdMob-$hashCode] destroy")

        if(!isReady()) return

        super.destroy()
        unregisterLifeCycleCallback()
        appOpenAd = null
        lifecycleCallbacks = null
    }

    override fun onAdStateClosed() {
        super.onAdStateClosed()
        Logger.d("[AppOpenAdMob-$hashCode] onAdStateClosed")
        // An app open ad is single use: after it closes, no further ad appears on foreground until
        // load() runs again.
        unregisterLifeCycleCallback()
        appOpenAd = null
    }

    // Lifecycle
    fun setAppOpenLifecycleCallbacks(callbacks: AppOpenLifecycleCallbacks) {
        lifecycleCallbacks = callbacks
    }

    /**
     * Each activity callback here only logs and forwards to lifecycleCallbacks; the application
     * delivers them because registerLifeCycleCallback registered this object.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Logger.d("[AppOpenAdMob-$hashCode] onActivityCreated")
        lifecycleCallbacks?.onActivityCreated(activity, savedInstanceState)
    }

    override fun onActivityStarted(activity: Activity) {
        Logger.d("[AppOpenAdMob-$hashCode] onActivityStarted")
        lifecycleCallbacks?.onActivityStarted(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        Logger.d("[AppOpenAdMob-$hashCode] onActivityResumed")
        lifecycleCallbacks?.onActivityResumed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        Logger.d("[AppOpenAdMob-$hashCode] onActivityPaused")
        lifecycleCallbacks?.onActivityPaused(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        Logger.d("[AppOpenAdMob-$hashCode] onActivityStopped")
        lifecycleCallbacks?.onActivityStopped(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        Logger.d("[AppOpenAdMob-$hashCode] onActivitySaveInstanceState")
        lifecycleCallbacks?.onActivitySaveInstanceState(activity, outState)
    }

    override fun onActivityDestroyed(activity: Activity) {
        Logger.d("[AppOpenAdMob-$hashCode] onActivityDestroyed")
        lifecycleCallbacks?.onActivityDestroyed(activity)
    }

    /**
     * Checks run in order: no ad, already showing, then age; only an ad that passes all three is
     * shown, on the activity given at init.
     */
    private fun showAdIfAvailable() {
        Logger.d("[AppOpenAdMob-$hashCode] showAdIfAvailable")

        if(appOpenAd == null) {
            Logger.d("[AppOpenAdMob-$hashCode] appOpenAd is null.")
            return
        }

        if(isShowing) {
            Logger.d("[AppOpenAdMob-$hashCode] The app open ad is already showing.")
            return
        }

        // A stale ad is never shown; the fresh ad from this load can only appear on a later
        // ON_START.
        if(!isValidTime(NEED_RELOAD_HOUR_FOR_APPOPEN)) {
            Logger.d("[AppOpenAdMob-$hashCode] The app open ad is not ready yet. or reload")
            load()
            return
        }

        // Pre-open state is reported before the SDK show call; the elvis branch only logs if the
        // ad was cleared in between.
        onAdStatePreOpen()
        appOpenAd?.show(activity)
            ?: Logger.d("[AppOpenAdMob-$hashCode] showAdIfAvailable() appOpenAd is null")
    }

    /**
     * ProcessLifecycleOwner sends ON_START when the app as a whole enters the foreground, not for
     * every activity; all other events are ignored.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        Logger.d("[AppOpenAdMob-$hashCode] onStateChanged event : ${event.name}")
        when(event) {
            Lifecycle.Event.ON_START -> {
                showAdIfAvailable()
            }
            else -> {}
        }
    }

    // register life cycle  callback for foreground
    private fun registerLifeCycleCallback() {
        Logger.d("[AppOpenAdMob-$hashCode] registerLifeCycleCallback")
        // The application is reached through the activity, so nothing is registered until init has
        // supplied one.
        if(!isRegisterLifecycle && isActivityInitialized()) {
            activity.application.registerActivityLifecycleCallbacks(this)

            // ProcessLifecycleOwner observers must be added on the main thread, so the add is
            // posted even though the flag is set at once.
            Handler(Looper.getMainLooper()).post {
                ProcessLifecycleOwner.get().lifecycle.addObserver(this@AppOpenAdMob)
            }
            isRegisterLifecycle = true
        }
    }

    private fun unregisterLifeCycleCallback() {
        Logger.d("[AppOpenAdMob-$hashCode] unregisterLifeCycleCallback")
        // Not gated by isRegisterLifecycle, so it also runs on close, failure and destroy when
        // nothing may be registered.
        if(isActivityInitialized()) {
            activity.application.unregisterActivityLifecycleCallbacks(this)

            Handler(Looper.getMainLooper()).post {
                ProcessLifecycleOwner.get().lifecycle.removeObserver(this@AppOpenAdMob)
            }
            isRegisterLifecycle = false
        }
    }
}
