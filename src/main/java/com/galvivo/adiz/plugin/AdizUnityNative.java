/*
 * Wraps one AdizNative ad for the Unity side. initialize builds the ad from a key and an int size
 * code, and its listener turns each ad event into a named message with a JSON payload, sent
 * through sendUnityMessageData. load, show, isInitialized and isLoaded forward to the ad only when
 * the inherited isAdInit() check passes. destroy releases the ad and clears isAdInit, so
 * initialize must run again before the ad can be used. Int codes from Unity for size and position
 * are mapped to SDK enums, with fallbacks for unknown values.
 */
package com.galvivo.adiz.plugin;

import android.app.Activity;

import com.galvivo.adiz.AdizAdType;
import com.galvivo.adiz.AdizError;
import com.galvivo.adiz.AdizListener;
import com.galvivo.adiz.Logger;
import com.galvivo.adiz.base.AdizNative;
import com.galvivo.adiz.common.AdRevenueData;
import com.galvivo.adiz.common.BannerSize;
import com.galvivo.adiz.common.PositionType;

import org.json.JSONObject;

public class AdizUnityNative extends AdizUnityAdBase {

    /**
     * Null until the three-argument initialize runs, and null again after destroy.
     */
    private AdizNative ad = null;

    public AdizUnityNative() {
        Logger.INSTANCE.d("[AdizUnityNative] create.");

        adizAdType = AdizAdType.NATIVE;
    }

    public AdizUnityNative(Activity activity) {
        Logger.INSTANCE.d("[AdizUnityNative] create with activity.");

        adizAdType = AdizAdType.NATIVE;
    }

    @Override
    protected void initialize(Activity activity, String hiveAdKey) {
        // This two-argument overload only logs; it neither creates ad nor sets isAdInit.
        Logger.INSTANCE.d("[AdizUnityNative] init(Activity activity, String hiveAdKey). Not Support.");
    }

    @Override
    protected void initialize(Activity activity, String hiveAdKey, int bannerSize) {
        Logger.INSTANCE.d("[AdizUnityNative] init");

        this.hiveAdKey = hiveAdKey;

        // Unknown size codes fall back to NORMAL; see getBannerSize.
        BannerSize convertedBannerSize = getBannerSize(bannerSize);
        Logger.INSTANCE.d("[AdizUnityNative] init bannerSize : " + convertedBannerSize.name());

        ad = AdizNative.initialize(activity, hiveAdKey, convertedBannerSize,
                new AdizListener() {
                    @Override
                    public void onLoad() {
                        Logger.INSTANCE.d("[AdizUnityNative] onLoad");

                        // Events that carry no data pass an empty JSONObject rather than null.
                        sendUnityMessageData("onLoad", new JSONObject());
                    }

                    @Override
                    public void onFail(AdizError error) {
                        Logger.INSTANCE.d("[AdizUnityNative] onFail");

                        JSONObject jsonData = new JSONObject();

                        // A null error message is sent as an empty string. If a put throws, the
                        // exception is logged and the partly filled object is still sent.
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
                        Logger.INSTANCE.d("[AdizUnityNative] onShow");

                        sendUnityMessageData("onShow", new JSONObject());
                    }

                    @Override
                    public void onClick() {
                        Logger.INSTANCE.d("[AdizUnityNative] onClick");

                        sendUnityMessageData("onClick", new JSONObject());
                    }

                    @Override
                    public void onPaidEvent(AdRevenueData adRevenueData) {
                        // Revenue and currency go into the payload as AdRevenueData returns them,
                        // with no conversion.
                        Logger.INSTANCE.d("[AdizUnityNative] onPaidEvent revenue " + adRevenueData.getRevenue() + " currency " + adRevenueData.getCurrency());

                        JSONObject jsonData = new JSONObject();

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
                        Logger.INSTANCE.d("[AdizUnityNative] onClose");

                        sendUnityMessageData("onClose", new JSONObject());
                    }
                });

        // Set only after ad is assigned, so the guards in load, show and the queries do not reach
        // a null ad.
        isAdInit = true;
    }

    @Override
    protected void load() {
        Logger.INSTANCE.d("[AdizUnityNative] load");

        // Skipped silently when the inherited isAdInit() check fails, for example before
        // initialize or after destroy.
        if (!isAdInit())
            return ;

        ad.load();
    }

    @Override
    protected void show() {
        Logger.INSTANCE.d("[AdizUnityNative] show");

        if (!isAdInit())
            return;

        ad.show();
    }

    @Override
    protected void show(int position) {
        Logger.INSTANCE.d("[AdizUnityNative] show position " + position);

        if (!isAdInit())
            return;

        // Position codes: 0 is TOP and 1 is BOTTOM. Any other value keeps the TOP default, so
        // show(5) places the ad at the top.
        PositionType positionType = PositionType.TOP;
        switch (position) {
            case 0:
                positionType = PositionType.TOP;
                break;
            case 1:
                positionType = PositionType.BOTTOM;
                break;
        }
        ad.show(positionType);
    }

    @Override
    protected void destroy() {
        if (!isAdInit())
            return ;

        // Nulling ad and clearing the flag make a second destroy a no-op and force a fresh
        // initialize before reuse.
        ad.destroy();
        ad = null;
        isAdInit = false;
    }

    @Override
    protected boolean isInitialized() {
        // Returns false instead of touching ad when it was never created or was already destroyed.
        if (!isAdInit())
            return false;

        return ad.isInitialized();
    }

    @Override
    protected boolean isLoaded() {
        if (!isAdInit())
            return false;

        return ad.isLoaded();
    }

    private BannerSize getBannerSize(int bannerSize) {
        // Size codes: 0 is NORMAL, 1 MEDIUM, 2 LARGE and 3 FULL. Any other code, for example 7 or
        // -1, stays NORMAL.
        BannerSize convertedBannerSize = BannerSize.NORMAL;
        switch (bannerSize) {
            case 0:
                convertedBannerSize = BannerSize.NORMAL;
                break;
            case 1:
                convertedBannerSize = BannerSize.MEDIUM;
                break;
            case 2:
                convertedBannerSize = BannerSize.LARGE;
                break;
            case 3:
                convertedBannerSize = BannerSize.FULL;
                break;
        }
        return convertedBannerSize;
    }
}
