/*
 * Holds the shared lifecycle of one ad unit for one mediation type. init stores the activity and
 * listener and resets the flags. Subclasses implement load and show, gate them with
 * isLoadAvailable or isShowAvailable, and report SDK events through the IAdStateListener methods.
 * Each callback updates isInit, isLoaded and isShowing through changeAdStatus, most send an
 * analytics event through adLog, and many forward to the listener.
 */
package com.galvivo.adiz.common

import android.app.Activity
import com.galvivo.adiz.AdizAdType
import com.galvivo.adiz.AdizError
import com.galvivo.adiz.AdizListener
import com.galvivo.adiz.Logger
import com.galvivo.adiz.adapter.MediationType
import com.galvivo.adiz.rewarded.RewardItem
import java.util.Date

abstract class AdBaseModule(
    adType: AdizAdType,
    adUnit: AdUnit,
    val mediationType: MediationType
) : IAdStateListener {
    lateinit var activity: Activity
    protected var listener: AdizListener? = null
    protected var isInit = false
    protected var isLoaded = false
    protected var isShowing = false
    var adType = adType
    var adUnit = adUnit
    protected var loadTime = 0L
    /**
     * Captured once at construction from this object's hashCode().
     */
    protected val hashCode = hashCode()

    /**
     * 해당 string 변수로 서버 로그 조회 가능.
     */
    protected var transactionId: String = ""
        set(value) {
            // Each assignment after construction also updates adLog's session key; the initializer
            // writes the backing field directly, so the setter never runs before init assigns
            // adLog.
            field = value
            adLog.updateSessionKey(field)
        }
    private val adLog: AdLog

    /**
     * Each status carries two event names; for example, Show maps to "open" and "show", and Click
     * maps to "click" and "adClick".
     */
    enum class AdStatus(
        val hiveEventType: String, val marketingEventType: String
    ) {
        Init("init", "init"), Load("load", "load"), Fail("fail", "fail"), Show(
            "open", "show"
        ),
        Close("closed", "close"), Click("click", "adClick"), Destroy("destroy", "destroy");
    }

    init {
        // adLog receives the unit id, the type strings, the placement id and the transaction id as
        // they are at construction.
        adLog = AdLog(
            getAdUnitId(),
            mediationType.serverResponseStr,
            transactionId,
            this.adType.serverResponseStr,
            adUnit.placement_id
        )
        Logger.d("[AdBaseMoudle] create.")
    }

    /**
     * Looks up the unit id in adUnit.platform under this mediation type's server string; a null
     * platform yields an empty id, which isReady rejects.
     */
    fun getAdUnitId(): String {
        return adUnit.platform?.optString(
            mediationType.serverResponseStr
        ) ?: ""
    }

    fun isActivityInitialized(): Boolean {
        return this::activity.isInitialized
    }

    open fun init(activity: Activity, listener: AdizListener) {
        this.activity = activity
        this.listener = listener
        onAdStateInit()
    }

    abstract fun load()
    abstract fun show()

    open fun show(position: PositionType) {
        show()
    }

    /**
     * The listener is cleared before the Destroy status, so destroy produces no listener callback
     * and no analytics event.
     */
    open fun destroy() {
        listener = null
        transactionId = ""
        onAdStateDestroyed()
    }


    /**
     * A missing activity reports NEED_INITIALIZE before an uninitialized or empty unit id reports
     * INVALID_UNIT_ID.
     */
    protected fun isReady(): Boolean {
        if (!isActivityInitialized()) {
            val error = AdizError(
                AdizError.NEED_INITIALIZE, "Activity is null."
            )
            listener?.onFail(error)
            return false
        }
        if (!isInit || getAdUnitId().isEmpty()) {
            val error = AdizError(
                AdizError.INVALID_UNIT_ID, "Invalid unit id."
            )
            listener?.onFail(error)
            return false
        }
        return true
    }

    protected fun isLoadAvailable(): Boolean {
        if (!isReady()) {
            return false
        }
        // Only Init, Fail, Close and Destroy clear isLoaded, so a loaded ad must reach one of
        // those before it can load again.
        if (isLoaded) {
            listener?.onFail(
                AdizError(
                    AdizError.ALREADY_LOADED, "Already loaded."
                )
            )
            return false
        }
        return true
    }

    protected fun isShowAvailable(): Boolean {
        if (!isReady()) {
            return false
        }
        if (!isLoaded) {
            listener?.onFail(
                AdizError(
                    AdizError.NEED_LOAD, "Need load."
                )
            )
            return false
        }
        // An ad that is already showing is refused with only a log line; the listener hears
        // nothing.
        if (isShowing) {
            Logger.d("[${adType.value}] Show fail. isShowing")
            return false
        }
        if (!isValidTime()) {
            listener?.onFail(
                AdizError(
                    AdizError.NEED_RELOAD, "Need reload."
                )
            )
            return false
        }
        return true
    }

    /**
     * With the default of one hour, adLimit is 3,600,000 ms; an ad checked 3,700,000 ms after
     * loadTime is marked Fail, which clears isLoaded and isShowing.
     */
    protected fun isValidTime(hour: Int = 1): Boolean {
        val now = Date().time
        val elapsedTime = now - loadTime
        val adLimit: Long = hour * 60L * 60L * 1000L
        Logger.d("[AdBaseModule] isValidTime elapsedTime : $elapsedTime, adLimit : $adLimit")
        if (elapsedTime > adLimit) {
            changeAdStatus(AdStatus.Fail)
            return false
        }
        return true
    }

    /**
     * Click has no branch and leaves every flag unchanged; only Init and Destroy touch isInit.
     */
    private fun changeAdStatus(adStatus: AdStatus) {
        when (adStatus) {
            AdStatus.Init -> {
                isInit = true
                isLoaded = false
                isShowing = false
            }
            AdStatus.Load -> {
                isLoaded = true
            }
            AdStatus.Fail -> {
                isLoaded = false
                isShowing = false
            }
            AdStatus.Show -> {
                isShowing = true
            }
            AdStatus.Close -> {
                isShowing = false
                isLoaded = false
            }
            AdStatus.Destroy -> {
                isInit = false
                isLoaded = false
                isShowing = false
            }
            else -> {

            }
        }
    }

    override fun onAdStateInit() {
        changeAdStatus(AdStatus.Init)
    }

    override fun onAdStateLoaded() {
        adLog.sendAnalyticsLog(AdStatus.Load)
        changeAdStatus(AdStatus.Load)
        listener?.onLoad()
    }

    override fun onAdStateFailed(error: AdizError) {
        changeAdStatus(AdStatus.Fail)
        listener?.onFail(error)
    }

    /**
     * onShow reaches the listener before onAdStateOpened sets isShowing.
     */
    override fun onAdStatePreOpen() {
        listener?.onShow()
    }

    override fun onAdStateOpened() {
        adLog.sendAnalyticsLog(AdStatus.Show)
        changeAdStatus(AdStatus.Show)
    }

    override fun onAdStateClick() {
        adLog.sendAnalyticsLog(AdStatus.Click)
        changeAdStatus(AdStatus.Click)
        listener?.onClick()
    }

    override fun onAdStateClosed() {
        adLog.sendAnalyticsLog(AdStatus.Close)
        changeAdStatus(AdStatus.Close)
        // Banner and native ads get no onClose callback, though their flags are still reset.
        when (adType) {
            AdizAdType.BANNER, AdizAdType.NATIVE -> {

            }
            else -> {
                listener?.onClose()
            }
        }
    }

    override fun onAdStatePaidEvent(adRevenueData: AdRevenueData) {
        adLog.sendAnalyticsRevenueLog(adRevenueData)
        listener?.onPaidEvent(adRevenueData)
    }

    override fun onAdStateRewarded(rewardItem: RewardItem) {
        adLog.sendAnalyticsRewardLog(rewardItem)
        listener?.onRewarded(rewardItem)
    }

    override fun onAdStateDestroyed() {
        changeAdStatus(AdStatus.Destroy)
    }
}
