/*
 * Adapts an AdizInterstitial ad to Unity. initialize stores the key and creates the ad with a
 * listener that forwards its load, fail, show, click, paid and close events as Unity messages,
 * then sets the init flag. load, show, destroy and the state queries reach the ad only after
 * checking that flag. Calls made before initialize or after destroy therefore return early, with
 * false or with no action. Unlike the app-open wrapper, show displays the ad.
 */
package com.galvivo.adiz.plugin;

import android.app.Activity;

import com.galvivo.adiz.AdizAdType;
import com.galvivo.adiz.AdizError;
import com.galvivo.adiz.AdizListener;
import com.galvivo.adiz.Logger;
import com.galvivo.adiz.base.AdizInterstitial;
import com.galvivo.adiz.common.AdRevenueData;

import org.json.JSONObject;

public class AdizUnityInterstitial extends AdizUnityAdBase {
    /**
     * Null before initialize and after destroy; the inherited init flag tracks when it is usable.
     */
    private AdizInterstitial ad = null;

    public AdizUnityInterstitial() {
        Logger.INSTANCE.d("[AdizUnityInterstitial] create.");
        adizAdType = AdizAdType.INTERSTITIAL;
    }

    /**
     * The activity is not kept; initialize takes the activity needed to create the ad.
     */
    public AdizUnityInterstitial(Activity m_activity) {
        Logger.INSTANCE.d("[AdizUnityInterstitial] create with activity.");
        adizAdType = AdizAdType.INTERSTITIAL;
    }

    @Override
    protected void initialize(Activity m_activity, String hiveAdKey) {
        Logger.INSTANCE.d("[AdizUnityInterstitial] init");
        this.hiveAdKey = hiveAdKey;
        // Each listener callback builds a payload and hands it to sendUnityMessageData, which adds
        // the type and key when they are present.
        ad = AdizInterstitial.initialize(m_activity, hiveAdKey, new AdizListener() {
            @Override
            public void onLoad() {
                Logger.INSTANCE.d("[AdizUnityInterstitial] onLoad");

                sendUnityMessageData("onLoad", new JSONObject());
            }

            @Override
            public void onFail(AdizError error) {
                Logger.INSTANCE.d("[AdizUnityInterstitial] onFail");
                JSONObject jsonData = new JSONObject();
                try {
                    jsonData.put("error_code", error.getCode());
                    // A null error message becomes an empty string, so Unity always receives both
                    // error_code and error_message.
                    jsonData.put("error_message", error.getMessage() == null ? "" : error.getMessage());
                } catch (Exception e) {
                    Logger.INSTANCE.i("AdizUnityPlugin jsonData put exception " + e.toString());
                }

                sendUnityMessageData("onFail", jsonData);
            }

            @Override
            public void onShow() {
                Logger.INSTANCE.d("[AdizUnityInterstitial] onShow");
                sendUnityMessageData("onShow", new JSONObject());
            }

            @Override
            public void onClick() {
                Logger.INSTANCE.d("[AdizUnityInterstitial] onClick");
                sendUnityMessageData("onClick", new JSONObject());
            }

            @Override
            public void onPaidEvent(AdRevenueData data) {
                Logger.INSTANCE.d("[AdizUnityInterstitial] onPaidEvent revenue " + data.getRevenue() + " currency " + data.getCurrency());
                JSONObject jsonData = new JSONObject();
                try {
                    // The revenue and currency of the paid event are copied into the payload.
                    jsonData.put("revenue", data.getRevenue());
                    jsonData.put("currency", data.getCurrency());
                } catch (Exception e) {
                    Logger.INSTANCE.i("AdizUnityPlugin jsonData put exception " + e.toString());
                }

                sendUnityMessageData("onPaidEvent", jsonData);
            }

            @Override
            public void onClose() {
                Logger.INSTANCE.d("[AdizUnityInterstitial] onClose");
                sendUnityMessageData("onClose", new JSONObject());
            }
        });

        // The flag is set only after ad is assigned, so guarded methods never see a null ad.
        isAdInit = true;
    }

    @Override
    protected void load() {
        Logger.INSTANCE.d("[AdizUnityInterstitial] load");
        if (!isAdInit()) {
            return;
        }
        ad.load();
    }

    @Override
    protected void show() {
        Logger.INSTANCE.d("[AdizUnityInterstitial] show");
        if (!isAdInit()) {
            return;
        }
        // show(int) is not overridden here, so a positioned show from Unity also reaches this
        // method, and the position is ignored.
        ad.show();
    }

    @Override
    protected void destroy() {
        if (!isAdInit()) {
            return;
        }
        ad.destroy();
        // Clearing the reference and the flag stops later calls at the guard until initialize runs
        // again.
        ad = null;

        isAdInit = false;
    }

    @Override
    protected boolean isInitialized() {
        if (!isAdInit()) {
            return false;
        }
        // Returns false while not initialized; otherwise it reports the interstitial's own state.
        return ad.isInitialized();
    }

    @Override
    protected boolean isLoaded() {
        if (!isAdInit()) {
            return false;
        }
        // Returns false before initialize or after destroy; otherwise it reports whether the
        // interstitial has finished loading.
        return ad.isLoaded();
    }
}
