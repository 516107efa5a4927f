/*
 * Holds the state and lifecycle shared by every ad wrapper: the key and type that identify the
 * slot in MediationAdapter, a status, and an inner listener. That listener forwards each event to
 * the caller's listener and then advances status. Public operations first check SDK
 * initialization, which itself reports a failure, and then delegate to the adapter by key and
 * type.
 */
package com.galvivo.adiz.base

import com.galvivo.adiz.AdizAdType
import com.galvivo.adiz.AdizError
import com.galvivo.adiz.AdizImpl
import com.galvivo.adiz.AdizListener
import com.galvivo.adiz.Logger
import com.galvivo.adiz.adapter.MediationAdapter
import com.galvivo.adiz.common.AdRevenueData
import com.galvivo.adiz.rewarded.RewardItem

open class AdizBase(hiveAdKey: String, adType: AdizAdType, listener: AdizListener) {
	/**
	 * Subclasses hand this wrapper, not the caller's listener, to the adapter so that status
	 * follows the ad's events.
	 */
	protected var innerListener: AdizListener

	/**
	 * Set to Initialized during construction, then to Loaded, Showing and Closed by events, and
	 * reset to NotInitialized by destroy. onFail leaves it unchanged.
	 */
	var status = AdStatus.NotInitialized

	val isInitialized: Boolean
		get() {
			if (!isSdkInitialize) {
				return false
			}

			return status != AdStatus.NotInitialized
		}
	val isLoaded: Boolean
		get() {
			if (!isSdkInitialize) {
				return false
			}

			return status == AdStatus.Loaded
		}

	/**
	 * Reading this has a side effect: each false result also sends onFail with NEED_INITIALIZE.
	 * Checking isInitialized or isLoaded before SDK setup therefore notifies the listener.
	 */
	protected val isSdkInitialize: Boolean
		get() {

			if (!AdizImpl.isSdkInitialize) {
				val error = AdizError(AdizError.NEED_INITIALIZE, "Need Ads Initialize.")
				innerListener.onFail(error)
				return false
			}
			return true
		}

	enum class AdStatus {
		NotInitialized,
		Initialized,
		Loaded,
		Showing,
		Closed
	}

	var hiveAdKey: String
	var adType: AdizAdType

	init {

		status = AdStatus.Initialized

		this.hiveAdKey = hiveAdKey
		this.adType = adType

		// Assigned before any subclass init block runs, because the superclass initializer
		// completes first, so subclass constructors can already pass it to MediationAdapter.init.
		innerListener = object : AdizListener() {
			override fun onLoad() {
				Logger.d("[AdizBase] onLoad")

				listener.onLoad()
				// The caller's listener runs before status changes, so inside its onLoad isLoaded
				// still reports the previous state. onShow and onClose follow the same order.
				status = AdStatus.Loaded
			}

			override fun onFail(loadError: AdizError) {
				Logger.d("[AdizBase] onFail $loadError")

				listener.onFail(loadError)
			}

			override fun onShow() {
				Logger.d("[AdizBase] onShow")

				listener.onShow()
				status = AdStatus.Showing
			}

			override fun onClick() {
				Logger.d("[AdizBase] onClick")

				listener.onClick()
			}

			override fun onClose() {
				Logger.d("[AdizBase] onClose")

				listener.onClose()
				status = AdStatus.Closed
			}

			override fun onPaidEvent(adRevenueData: AdRevenueData) {
				Logger.d("[AdizBase] onPaidEvent $adRevenueData")

				listener.onPaidEvent(adRevenueData)
			}

			override fun onRewarded(rewardItem: RewardItem) {
				Logger.d("[AdizBase] onRewarded $rewardItem")

				listener.onRewarded(rewardItem)
			}
		}
	}

	open fun load() {
		Logger.d("[AdizBase] load")

		if (!isSdkInitialize) return

		MediationAdapter.load(hiveAdKey, adType)
	}

	open fun show() {
		Logger.d("[AdizBase] show")
		if (!isSdkInitialize) return

		MediationAdapter.show(hiveAdKey, adType)
	}

	open fun destroy() {
		Logger.d("[AdizBase] destroy")
		if (!isSdkInitialize) return

		MediationAdapter.destroy(hiveAdKey, adType)

		// Reset only after the adapter destroy. If the SDK check fails, status keeps its old
		// value.
		status = AdStatus.NotInitialized
	}
}
