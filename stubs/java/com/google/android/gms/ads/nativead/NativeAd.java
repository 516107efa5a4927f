// Stand-in for Google Mobile Ads: a native ad with plain fixed assets.
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;

/**
 * Assets here are fixed values and one shared icon colour, while the SDK's native ad carries the
 * assets of the ad it loaded.
 */
public class NativeAd {
    private final AdListener adListener;
    private final Image icon = new Image(new ColorDrawable(Color.rgb(30, 136, 229)));
    private final MediaContent mediaContent = new MediaContent();
    private OnPaidEventListener onPaidEventListener;
    private boolean impressed;
    private boolean destroyed;

    public NativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    public String getHeadline() {
        return "Test native ad";
    }

    public String getBody() {
        return "Stand-in native ad body.";
    }

    public String getCallToAction() {
        return "Install";
    }

    public String getStore() {
        return "Google Play";
    }

    public String getAdvertiser() {
        return "Stand-in advertiser";
    }

    public Double getStarRating() {
        return 4.5;
    }

    public Image getIcon() {
        return icon;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public Bundle getExtras() {
        return new Bundle();
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public void destroy() {
        destroyed = true;
    }

    void recordImpression() {
        if (impressed || destroyed) return;
        impressed = true;
        adListener.onAdImpression();
        if (onPaidEventListener != null) {
            // The paid value is the same fixed micros amount in USD on every impression, while the
            // SDK reports the value of the ad shown.
            onPaidEventListener.onPaidEvent(new AdValue(FullScreenAd.PAID_VALUE_MICROS, "USD"));
        }
    }

    void recordClick() {
        if (!destroyed) adListener.onAdClicked();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public static class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
