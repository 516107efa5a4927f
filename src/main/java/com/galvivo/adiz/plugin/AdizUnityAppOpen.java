/*
 * Adapts an AdizAppOpen ad to Unity. initialize stores the key, creates the ad with a listener and
 * sets the init flag, and the listener turns each ad event into a Unity message through the
 * inherited sendUnityMessageData. load, destroy and the state queries reach the ad only after the
 * flag check. destroy drops the ad and clears the flag, so initialize must run again before
 * further use. show only logs.
 */
package com.galvivo.adiz.plugin;

import android.app.Activity;

import com.galvivo.adiz.AdizAdType;
import com.galvivo.adiz.AdizError;
import com.galvivo.adiz.AdizListener;
import com.galvivo.adiz.Logger;
import com.galvivo.adiz.base.AdizAppOpen;
import com.galvivo.adiz.common.AdRevenueData;

import org.json.JSONObject;

public class AdizUnityAppOpen extends AdizUnityAdBase {
    /**
     * Null before initialize and after destroy; the inherited init flag tracks when it may be
     * used.
     */
    private AdizAppOpen ad = null;

    public AdizUnityAppOpen() {
        Logger.INSTANCE.d("[AdizUnityAppOpen] create.");
        adizAdType = AdizAdType.APPOPEN;
    }

    /**
     * The activity is not kept; initialize takes the activity needed to create the ad.
     */
    public AdizUnityAppOpen(Activity m_activity) {
        Logger.INSTANCE.d("[AdizUnityAppOpen] create with activity.");
        adizAdType = AdizAdType.APPOPEN;
    }

    @Override
    protected void initialize(Activity m_activity, String hiveAdKey) {
        Logger.INSTANCE.d("[AdizUnityAppOpen] init");
        this.hiveAdKey = hiveAdKey;
        // The anonymous listener calls the inherited sendUnityMessageData, which reads hiveAdKey
        // and adizAdType when each event fires.
        ad = AdizAppOpen.initialize(m_activity, hiveAdKey, new AdizListener() {
            @Override
            public void onLoad() {
                Logger.INSTANCE.d("[AdizUnityAppOpen] onLoad");

                // An empty payload is enough, because sendUnityMessageData adds the type and key.
                sendUnityMessageData("onLoad", new JSONObject());
            }

            @Override
            public void onFail(AdizError error) {
                Logger.INSTANCE.d("[AdizUnityAppOpen] onFail");
                JSONObject jsonData = new JSONObject();
                try {
                    jsonData.put("error_code", error.getCode());
                    // A null error message is sent as an empty string, so the payload always
                    // carries both error_code and error_message.
                    jsonData.put("error_message", error.getMessage() == null ? "" : error.getMessage());
                } catch (Exception e) {
                    Logger.INSTANCE.i("AdizUnityPlugin jsonData put exception " + e.toString());
                }

                sendUnityMessageData("onFail", jsonData);
            }

            @Override
            public void onShow() {
                Logger.INSTANCE.d("[AdizUnityAppOpen] onShow");
                sendUnityMessageData("onShow", new JSONObject());
            }

            @Override
            public void onClick() {
                Logger.INSTANCE.d("[AdizUnityAppOpen] onClick");
                sendUnityMessageData("onClick", new JSONObject());
            }

            @Override
            public void onPaidEvent(AdRevenueData data) {
                Logger.INSTANCE.d("[AdizUnityAppOpen] onPaidEvent revenue " + data.getRevenue() + " currency " + data.getCurrency());
                JSONObject jsonData = new JSONObject();
                try {
                    // The revenue and currency of the paid event are copied into the payload
                    // beside the type and key.
                    jsonData.put("revenue", data.getRevenue());
                    jsonData.put("currency", data.getCurrency());
                } catch (Exception e) {
                    Logger.INSTANCE.i("AdizUnityPlugin jsonData put exception " + e.toString());
                }

                sendUnityMessageData("onPaidEvent", jsonData);
            }

            @Override
            public void onClose() {
                Logger.INSTANCE.d("[AdizUnityAppOpen] onClose");
                sendUnityMessageData("onClose", new JSONObject());
            }
        });

        // The flag is set only after ad has been assigned, so methods that pass the guard find a
        // non-null ad.
        isAdInit = true;
    }

    @Override
    protected void load() {
        Logger.INSTANCE.d("[AdizUnityAppOpen] load");
        if (!isAdInit()) {
            return;
        }
        ad.load();
    }

    @Override
    protected void show() {
        // App-open ads are not shown through this wrapper, and the inherited show(int) also ends
        // here.
        Logger.INSTANCE.d("[AdizUnityAppOpen] show() is not support.");
    }

    @Override
    protected void destroy() {
        if (!isAdInit()) {
            return;
        }
        ad.destroy();
        // Clearing the reference and the flag makes later load or query calls stop at the guard
        // instead of reaching the destroyed ad.
        ad = null;

        isAdInit = false;
    }

    @Override
    protected boolean isInitialized() {
        if (!isAdInit()) {
            return false;
        }
        // Returns false while not initialized; otherwise it reports the ad's own state.
        return ad.isInitialized();
    }

    @Override
    protected boolean isLoaded() {
        if (!isAdInit()) {
            return false;
        }
        return ad.isLoaded();
    }
}
