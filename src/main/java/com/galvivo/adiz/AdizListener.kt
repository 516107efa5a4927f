package com.galvivo.adiz

import com.galvivo.adiz.common.AdRevenueData
import com.galvivo.adiz.rewarded.RewardItem

/**
 * Listener for ad events
 */
abstract class AdizListener {
    /**
     * Called when failing to load ad
     */
    abstract fun onFail(loadError: AdizError)

    /**
     * Called when ad is loaded
     */
    abstract fun onLoad()

    /**
     * Called when ad is shown
     */
    abstract fun onShow()

    /**
     * Called when ad is clicked
     */
    abstract fun onClick()

    /**
     * Called when ad is closed
     */
    open fun onClose() {}

    /**
     * Called when user has earned reward
     */
    open fun onRewarded(rewardItem: RewardItem) {}

    /**
     * Called when ad is generated revenue
     */
    abstract fun onPaidEvent(adRevenueData: AdRevenueData)
}
