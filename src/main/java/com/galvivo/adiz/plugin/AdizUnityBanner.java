/*
 * Adapts an AdizBanner ad to Unity. Only the three-argument initialize creates the ad: it maps an
 * integer size code to a BannerSize, builds the ad with a listener that forwards each event to
 * Unity, and sets the init flag. The two-argument form only logs. load, show, destroy and the
 * state queries reach the ad after the flag check, and show(int) maps a position code to top or
 * bottom placement. destroy releases the ad and clears the flag, so initialize must run again
 * before reuse.
 */
package com.galvivo.adiz.plugin;

import android.app.Activity;

import com.galvivo.adiz.AdizAdType;
import com.galvivo.adiz.AdizError;
import com.galvivo.adiz.AdizListener;
import com.galvivo.adiz.Logger;
import com.galvivo.adiz.base.AdizBanner;
import com.galvivo.adiz.common.AdRevenueData;
import com.galvivo.adiz.common.BannerSize;
import com.galvivo.adiz.common.PositionType;

import org.json.JSONObject;

public class AdizUnityBanner extends AdizUnityAdBase {
    private AdizBanner ad = null;

    public AdizUnityBanner() {
        Logger.INSTANCE.d("[AdizUnityBanner] create.");
        adizAdType = AdizAdType.BANNER;
    }

    /**
     * The activity is not kept; initialize takes the activity needed to create the banner.
     */
    public AdizUnityBanner(Activity m_activity) {
        Logger.INSTANCE.d("[AdizUnityBanner] create with activity.");
        adizAdType = AdizAdType.BANNER;
    }

    @Override
    protected void initialize(Activity m_activity, String hiveAdKey) {
        // No ad is created and the flag stays false, so load, show and the queries called after
        // this form return early.
        Logger.INSTANCE.d("[AdizUnityBanner] init(Activity activity, String hiveAdKey). Not Support.");
    }

    @Override
    protected void initialize(Activity m_activity, String hiveAdKey, int bannerSize) {
        Logger.INSTANCE.d("[AdizUnityBanner] init");
        this.hiveAdKey = hiveAdKey;

        // For example, a bannerSize of 2 gives LARGE, and an unrecognized code such as 9 gives
        // NORMAL.
        BannerSize size = getBannerSize(bannerSize);
        Logger.INSTANCE.d("[AdizUnityBanner] init bannerSize : " + size.name());
        // The listener turns every banner event into a Unity message of the same name through
        // sendUnityMessageData, which adds the type and key.
        ad = AdizBanner.initialize(m_activity, hiveAdKey, size, new AdizListener() {
            @Override
            public void onLoad() {
                Logger.INSTANCE.d("[AdizUnityBanner] onLoad");

                sendUnityMessageData("onLoad", new JSONObject());
            }

            @Override
            public void onFail(AdizError error) {
                Logger.INSTANCE.d("[AdizUnityBanner] onFail");
                JSONObject jsonData = new JSONObject();
                try {
                    jsonData.put("error_code", error.getCode());
                    // A null error message is sent as an empty string, so both error fields are
                    // always in the payload.
                    jsonData.put("error_message", error.getMessage() == null ? "" : error.getMessage());
                } catch (Exception e) {
                    Logger.INSTANCE.i("AdizUnityPlugin jsonData put exception " + e.toString());
                }

                sendUnityMessageData("onFail", jsonData);
            }

            @Override
            public void onShow() {
                Logger.INSTANCE.d("[AdizUnityBanner] onShow");
                sendUnityMessageData("onShow", new JSONObject());
            }

            @Override
            public void onClick() {
                Logger.INSTANCE.d("[AdizUnityBanner] onClick");
                sendUnityMessageData("onClick", new JSONObject());
            }

            @Override
            public void onPaidEvent(AdRevenueData data) {
                Logger.INSTANCE.d("[AdizUnityBanner] onPaidEvent revenue " + data.getRevenue() + " currency " + data.getCurrency());
                JSONObject jsonData = new JSONObject();
                try {
                    // The revenue and currency from the paid event go into the payload beside the
                    // type and key.
                    jsonData.put("revenue", data.getRevenue());
                    jsonData.put("currency", data.getCurrency());
                } catch (Exception e) {
                    Logger.INSTANCE.i("AdizUnityPlugin jsonData put exception " + e.toString());
                }

                sendUnityMessageData("onPaidEvent", jsonData);
            }

            @Override
            public void onClose() {
                Logger.INSTANCE.d("[AdizUnityBanner] onClose");
                sendUnityMessageData("onClose", new JSONObject());
            }
        });

        // The flag is set after ad is assigned, so guarded methods always find a banner object.
        isAdInit = true;
    }

    @Override
    protected void load() {
        Logger.INSTANCE.d("[AdizUnityBanner] load");
        if (!isAdInit()) {
            return;
        }
        ad.load();
    }

    @Override
    protected void show() {
        Logger.INSTANCE.d("[AdizUnityBanner] show");
        if (!isAdInit()) {
            return;
        }
        // Without a position, the banner's own show decides where it appears.
        ad.show();
    }

    @Override
    protected void show(int position) {
        Logger.INSTANCE.d("[AdizUnityNative] show position " + position);
        if (!isAdInit()) {
            return;
        }

        // TOP is preset, so only code 1 gives BOTTOM: 0 gives TOP, 1 gives BOTTOM, and any other
        // value such as 5 also gives TOP.
        PositionType type = PositionType.TOP;
        switch (position) {
            case 0:
                type = PositionType.TOP;
                break;

            case 1:
                type = PositionType.BOTTOM;
                break;
            default:
                break;
        }

        ad.show(type);
    }

    @Override
    protected void destroy() {
        if (!isAdInit()) {
            return;
        }
        ad.destroy();
        // Dropping the reference and clearing the flag sends later calls to the guard, until
        // initialize creates a new banner.
        ad = null;

        isAdInit = false;
    }

    @Override
    protected boolean isInitialized() {
        if (!isAdInit()) {
            return false;
        }
        // Returns false while not initialized; otherwise it reports the banner's own state.
        return ad.isInitialized();
    }

    @Override
    protected boolean isLoaded() {
        if (!isAdInit()) {
            return false;
        }
        return ad.isLoaded();
    }

    /**
     * BannerType를 변환-한다.
     *
     * @param nSize Banner Size
     * @return BannerSize를 반환-한다.
     */
    private BannerSize getBannerSize(int nSize) {
        // NORMAL is preset, so codes outside 0 to 3, such as -1 or 4, fall back to it. The cases
        // map 0 to NORMAL, 1 to MEDIUM, 2 to LARGE and 3 to FULL.
        BannerSize result = BannerSize.NORMAL;
        switch (nSize) {
            case 0: {
                result = BannerSize.NORMAL;
                break;
            }
            case 1: {
                result = BannerSize.MEDIUM;
                break;
            }
            case 2: {
                result = BannerSize.LARGE;
                break;
            }
            case 3: {
                result = BannerSize.FULL;
                break;
            }
        }

        return result;
    }
}
