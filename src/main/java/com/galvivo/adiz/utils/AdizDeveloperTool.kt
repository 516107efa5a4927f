/*
 * Opens the Google Mobile Ads ad inspector on the activity's UI thread and logs any error the
 * inspector reports.
 */
package com.galvivo.adiz.utils

import android.app.Activity
import com.google.android.gms.ads.MobileAds
import com.galvivo.adiz.Logger

object AdizDeveloperTool {
    @JvmStatic
    fun openAdInspector(activity: Activity) {
        activity.runOnUiThread {
            MobileAds.openAdInspector(activity) { adInspectorError ->
                Logger.d("[AdizDeveloperTool] openAdInspector error : $adInspectorError")
            }
        }
    }
}
