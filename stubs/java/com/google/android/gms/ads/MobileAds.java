// Stand-in for Google Mobile Ads (an ad service that is not served here): no ads are fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();
    private static boolean appMuted;

    /**
     * The listener gets one READY entry at once, while the real SDK reports each mediation adapter
     * it starts.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        InitializationStatus status = new InitializationStatus(Collections.singletonMap(
                "com.google.android.gms.ads.MobileAds", new AdapterStatus(AdapterStatus.State.READY, "Stand-in ready.")));
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(status));
    }

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }

    public static boolean isAppMuted() {
        return appMuted;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdInspectorClosed(null));
    }

    /** Loads fill when the unit id has the AdMob form; others fail with INVALID_REQUEST (1). */
    static void load(String adUnitId, Runnable fill, java.util.function.Consumer<LoadAdError> fail) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // No ad is requested here, unlike the real SDK: any id of this form fills.
            if (adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+")) {
                fill.run();
            } else {
                fail.accept(new LoadAdError(1, "Invalid request: ad unit id " + adUnitId + ".", "com.google.android.gms.ads"));
            }
        });
    }
}
