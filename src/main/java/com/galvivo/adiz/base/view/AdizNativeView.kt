/*
 * Base for views that display a Google Mobile Ads NativeAd.
 */
package com.galvivo.adiz.base.view

import com.google.android.gms.ads.nativead.NativeAd

abstract class AdizNativeView : AdizBaseView() {
    abstract fun setNativeAd(nativeAd: NativeAd)
}
