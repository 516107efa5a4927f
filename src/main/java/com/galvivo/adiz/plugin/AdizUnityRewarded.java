/*
 * Wraps one AdizRewarded ad for Unity. initialize creates the ad from a key and registers a
 * listener that forwards each ad event, including the reward grant, as a named message with a JSON
 * payload through sendUnityMessageData. load, show, isInitialized and isLoaded reach the ad only
 * when the inherited isAdInit() check passes. destroy releases the ad and clears isAdInit, so
 * initialize has to be called again before reuse.
 */
package com.galvivo.adiz.plugin;

import android.app.Activity;

import com.galvivo.adiz.AdizAdType;
import com.galvivo.adiz.AdizError;
import com.galvivo.adiz.AdizListener;
import com.galvivo.adiz.Logger;
import com.galvivo.adiz.base.AdizRewarded;
import com.galvivo.adiz.common.AdRevenueData;
import com.galvivo.adiz.rewarded.RewardItem;

import org.json.JSONObject;

public class AdizUnityRewarded extends AdizUnityAdBase {

    /**
     * Assigned by initialize and reset to null by destroy.
     */
    private AdizRewarded ad = null;

    public AdizUnityRewarded() {
        Logger.INSTANCE.d("[AdizUnityRewarded] create.");

        adizAdType = AdizAdType.REWARDED;
    }

    public AdizUnityRewarded(Activity activity) {
        Logger.INSTANCE.d("[AdizUnityRewarded] create with activity.");

        adizAdType = AdizAdType.REWARDED;
    }

    @Override
    protected void initialize(Activity activity, String hiveAdKey) {
        Logger.INSTANCE.d("[AdizUnityRewarded] init");

        // Stored in the inherited hiveAdKey field before the ad is built.
        this.hiveAdKey = hiveAdKey;

        ad = AdizRewarded.initialize(activity, hiveAdKey,
                new AdizListener() {
                    @Override
                    public void onLoad() {
                        Logger.INSTANCE.d("[AdizUnityRewarded] onLoad");

                        // Events that carry no data pass an empty JSONObject rather than null.
                        sendUnityMessageData("onLoad", new JSONObject());
                    }

                    @Override
                    public void onFail(AdizError error) {
                        Logger.INSTANCE.d("[AdizUnityRewarded] onFail");

                        JSONObject jsonData = new JSONObject();

                        // A null error message is sent as an empty string. A failing put is
                        // logged, and the partly filled payload is still sent.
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
                        Logger.INSTANCE.d("[AdizUnityRewarded] onShow");

                        sendUnityMessageData("onShow", new JSONObject());
                    }

                    @Override
                    public void onClick() {
                        Logger.INSTANCE.d("[AdizUnityRewarded] onClick");

                        sendUnityMessageData("onClick", new JSONObject());
                    }

                    @Override
                    public void onPaidEvent(AdRevenueData adRevenueData) {
                        Logger.INSTANCE.d("[AdizUnityRewarded] onPaidEvent revenue " + adRevenueData.getRevenue() + " currency " + adRevenueData.getCurrency());

                        JSONObject jsonData = new JSONObject();

                        // Revenue and currency are copied as AdRevenueData returns them.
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
                        Logger.INSTANCE.d("[AdizUnityRewarded] onClose");

                        sendUnityMessageData("onClose", new JSONObject());
                    }

                    // The reward event is specific to rewarded ads. Its payload carries item_type
                    // and item_amount exactly as RewardItem returns them, and a put failure is
                    // logged without stopping the send.
                    @Override
                    public void onRewarded(RewardItem rewardItem) {
                        Logger.INSTANCE.d("[AdizUnityRewarded] onRewarded type : " + rewardItem.getItemType() + " amount : " + rewardItem.getItemAmount());

                        JSONObject jsonData = new JSONObject();

                        try {
                            jsonData.put("item_type", rewardItem.getItemType());
                            jsonData.put("item_amount", rewardItem.getItemAmount());
                        } catch (Exception e) {
                            Logger.INSTANCE.i("AdizUnityRewarded jsonData put exception " + e.toString());
                        }

                        sendUnityMessageData("onRewarded", jsonData);
                    }
                });

        // Set only after ad is assigned, so the guarded methods never see the flag without an ad
        // object.
        isAdInit = true;
    }

    @Override
    protected void load() {
        Logger.INSTANCE.d("[AdizUnityRewarded] load");

        // Skipped silently before initialize or after destroy.
        if (!isAdInit())
            return ;

        ad.load();
    }

    @Override
    protected void show() {
        Logger.INSTANCE.d("[AdizUnityRewarded] show");

        if (!isAdInit())
            return ;

        ad.show();
    }

    @Override
    protected void destroy() {
        if (!isAdInit())
            return ;

        // Clearing ad and the flag makes a repeated destroy a no-op.
        ad.destroy();
        ad = null;
        isAdInit = false;
    }

    @Override
    protected boolean isInitialized() {
        // Returns false rather than querying a missing ad.
        if (!isAdInit())
            return false;

        return ad.isInitialized();
    }

    @Override
    protected boolean isLoaded() {
        // Returns false before initialize or after destroy; otherwise it returns the SDK's own
        // loaded state.
        if (!isAdInit())
            return false;

        return ad.isLoaded();
    }
}
