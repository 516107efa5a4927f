// Stand-in for Google Mobile Ads: a banner that fills with a plain text view and reports its
// impression and one paid event the first time it is shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private boolean loaded;
    private boolean impressed;

    public AdView(Context context) {
        super(context);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.load(adUnitId, () -> {
            TextView text = new TextView(getContext());
            text.setText("Test banner " + adSize.getWidth() + "x" + adSize.getHeight());
            text.setTextColor(Color.BLACK);
            text.setBackgroundColor(Color.rgb(255, 204, 0));
            text.setOnClickListener(v -> {
                if (adListener != null) adListener.onAdClicked();
            });
            removeAllViews();
            addView(text);
            loaded = true;
            if (adListener != null) adListener.onAdLoaded();
            if (isShown()) onShown();
        }, error -> {
            if (adListener != null) adListener.onAdFailedToLoad(error);
        });
    }

    /** Releases the ad: its content goes, and its listeners hear nothing more. */
    public void destroy() {
        adListener = null;
        onPaidEventListener = null;
        removeAllViews();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (loaded && isShown()) onShown();
    }

    private void onShown() {
        if (impressed) return;
        impressed = true;
        if (adListener != null) adListener.onAdImpression();
        if (onPaidEventListener != null) {
            onPaidEventListener.onPaidEvent(new AdValue(FullScreenAd.PAID_VALUE_MICROS, "USD"));
        }
    }
}
