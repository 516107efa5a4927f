// Stand-in for Google Mobile Ads.
package com.google.android.gms.ads;

public class ResponseInfo {
    private final String adUnitId;

    ResponseInfo(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public String toString() {
        return "{ adUnitId: " + adUnitId + ", adapter: stand-in }";
    }
}
