/*
 * Wraps one AdizRewardedInterstitial ad for Unity, in the same way as the rewarded wrapper.
 * initialize builds the ad from a key and registers a listener that relays load, fail, show,
 * click, paid, close and reward events as named messages with JSON payloads via
 * sendUnityMessageData. load, show and the two queries forward to the ad only when the inherited
 * isAdInit() check passes. destroy drops the ad and clears isAdInit, so a new initialize is
 * required before the wrapper works again.
 */
package com.galvivo.adiz.plugin;

import android.app.Activity;

import com.galvivo.adiz.AdizAdType;
import com.galvivo.adiz.AdizError;
import com.galvivo.adiz.AdizListener;
import com.galvivo.adiz.Logger;
import com.galvivo.adiz.base.AdizRewardedInterstitial;
import com.galvivo.adiz.common.AdRevenueData;
import com.galvivo.adiz.rewarded.RewardItem;

import org.json.JSONObject;

public class AdizUnityRewardedInterstitial extends AdizUnityAdBase {

    /**
     * Null before initialize and again after destroy.
     */
    private AdizRewardedInterstitial ad = null;

    public AdizUnityRewardedInterstitial() {
        Logger.INSTANCE.d("[AdizUnityRewardedInterstitial] create.");

        // Both constructors only log and set adizAdType; no ad exists until initialize runs.
        adizAdType = AdizAdType.REWARDED_INTERSTITIAL;
    }

    public AdizUnityRewardedInterstitial(Activity activity) {
        Logger.INSTANCE.d("[AdizUnityRewardedInterstitial] create with activity.");

        adizAdType = AdizAdType.REWARDED_INTERSTITIAL;
    }

    @Override
    protected void initialize(Activity activity, String hiveAdKey) {
        Logger.INSTANCE.d("[AdizUnityRewardedInterstitial] init");

        this.hiveAdKey = hiveAdKey;

        // load and show return nothing; their outcome reaches Unity through this listener.
        ad = AdizRewardedInterstitial.initialize(activity, hiveAdKey,
                new AdizListener() {
                    @Override
                    public void onLoad() {
                        Logger.INSTANCE.d("[AdizUnityRewardedInterstitial] onLoad");

                        sendUnityMessageData("onLoad", new JSONObject());
                    }

                    @Override
                    public void onFail(AdizError error) {
                        Logger.INSTANCE.d("[AdizUnityRewardedInterstitial] onFail");

                        JSONObject jsonData = new JSONObject();

                        // error_message falls back to an empty string when the SDK gives none. A
                        // put failure is logged, and the payload is sent with whatever was added.
                        try {
                            jsonData.put("error_code", error.getCode());
                            jsonData.put("error_message", error.getMessage() == null ? "" : error.getMessage());
                        } catch (Exception e) {
                            Logger.INSTANCE.i("AdizUnityPlugin jsonData put exception " + e.toString());
                        }

                        sendUnityMessageData("onFail", jsonData);
                    }

                    @Override
                    public void onShow() {
                        Logger.INSTANCE.d("[AdizUnityRewardedInterstitial] onShow");

                        sendUnityMessageData("onShow", new JSONObject());
                    }

                    @Override
                    public void onClick() {
                        Logger.INSTANCE.d("[AdizUnityRewardedInterstitial] onClick");

                        sendUnityMessageData("onClick", new JSONObject());
                    }

                    @Override
                    public void onPaidEvent(AdRevenueData adRevenueData) {
                        Logger.INSTANCE.d("[AdizUnityRewardedInterstitial] onPaidEvent revenue " + adRevenueData.getRevenue() + " currency " + adRevenueData.getCurrency());

                        JSONObject jsonData = new JSONObject();

                        // The revenue and currency keys carry the AdRevenueData values unchanged.
                        try {
                            jsonData.put("revenue", adRevenueData.getRevenue());
                            jsonData.put("currency", adRevenueData.getCurrency());
                        } catch (Exception e) {
                            Logger.INSTANCE.i("AdizUnityPlugin jsonData put exception " + e.toString());
                        }

                        sendUnityMessageData("onPaidEvent", jsonData);
                    }

                    @Override
                    public void onClose() {
                        Logger.INSTANCE.d("[AdizUnityRewardedInterstitial] onClose");

                        sendUnityMessageData("onClose", new JSONObject());
                    }

                    @Override
                    public void onRewarded(RewardItem rewardItem) {
                        Logger.INSTANCE.d("[AdizUnityRewardedInterstitial] onRewarded");

                        JSONObject jsonData = new JSONObject();

                        // The reward payload uses the same item_type and item_amount keys as the
                        // rewarded wrapper.
                        try {
                            jsonData.put("item_type", rewardItem.getItemType());
                            jsonData.put("item_amount", rewardItem.getItemAmount());
                        } catch (Exception e) {
                            Logger.INSTANCE.i("AdizUnityRewardedInterstitial jsonData put exception " + e.toString());
                        }

                        sendUnityMessageData("onRewarded", jsonData);
                    }
                });

        // The flag is raised after ad is assigned, which keeps the guarded methods from reaching a
        // null ad.
        isAdInit = true;
    }

    @Override
    protected void load() {
        Logger.INSTANCE.d("[AdizUnityRewardedInterstitial] load");

        // No-op before initialize or after destroy.
        if (!isAdInit())
            return ;

        ad.load();
    }

    @Override
    protected void show() {
        Logger.INSTANCE.d("[AdizUnityRewardedInterstitial] show");

        if (!isAdInit())
            return ;

        ad.show();
    }

    @Override
    protected void destroy() {
        if (!isAdInit())
            return ;

        // The ad is released first, then nulled, and the flag is cleared, so later calls become
        // no-ops.
        ad.destroy();
        ad = null;
        isAdInit = false;
    }

    @Override
    protected boolean isInitialized() {
        // Reports false for a wrapper with no ad instead of dereferencing null.
        if (!isAdInit())
            return false;

        return ad.isInitialized();
    }

    @Override
    protected boolean isLoaded() {
        // Delegates to the SDK's loaded state only while an ad exists.
        if (!isAdInit())
            return false;

        return ad.isLoaded();
    }
}
