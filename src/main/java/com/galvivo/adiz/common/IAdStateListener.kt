/*
 * Declares callbacks for an ad's lifecycle, from init and load through opening, clicks, closing
 * and destruction, plus failure, reward and paid-revenue events that carry their data.
 */
package com.galvivo.adiz.common

import com.galvivo.adiz.AdizError
import com.galvivo.adiz.rewarded.RewardItem

public interface IAdStateListener {
    fun onAdStateInit();
    fun onAdStateLoaded();
    fun onAdStateOpened();
    fun onAdStatePreOpen();
    fun onAdStateClosed();
    fun onAdStateClick();
    fun onAdStateFailed(error: AdizError);
    fun onAdStateDestroyed();
    fun onAdStateRewarded(rewardItem: RewardItem);
    fun onAdStatePaidEvent(adRevenueData:AdRevenueData);
}
