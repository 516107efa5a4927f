/*
 * Static facade for privacy consent that holds no state of its own. Each method logs a debug line
 * and forwards to the matching ConsentManagerImpl call, so all behavior lives in that class.
 */
package com.galvivo

import android.app.Activity
import com.galvivo.adiz.AdizError
import com.galvivo.adiz.Logger
import com.galvivo.adiz.consent.ConsentManagerImpl
import com.galvivo.adiz.consent.PrivacySettings

object AdizConsentManager {

    @JvmStatic
    fun showPrivacyOptionsForm(activity: Activity, consentListener: ConsentListener) {
        Logger.d("[AdizConsentManager] showPrivacyOptionsForm")
        // This method returns nothing, so any outcome can reach the caller only through
        // consentListener.
        ConsentManagerImpl.showPrivacyOptionsForm(activity, consentListener)
    }

    @JvmStatic
    fun isPrivacyOptionsRequired(): Boolean {
        Logger.d("[AdizConsentManager] isPrivacyOptionsRequired")
        return ConsentManagerImpl.isPrivacyOptionsRequired()
    }

    @JvmStatic
    fun setUserPrivacySettings(settings: PrivacySettings) {
        Logger.d("[AdizConsentManager] setUserPrivacySettings : $settings")
        ConsentManagerImpl.setUserPrivacySettings(settings)
    }

    /**
     * Callback for showPrivacyOptionsForm. Its error parameter is nullable, so handlers must
     * null-check it before reading it.
     */
    interface ConsentListener {
        fun onResult(error: AdizError?)
    }

}
