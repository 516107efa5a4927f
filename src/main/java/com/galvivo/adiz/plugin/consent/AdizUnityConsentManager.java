/*
 * Exposes static entry points for the Unity side to ask whether privacy options are required, to
 * show the privacy options form, and to set age-related privacy flags, each delegating to
 * AdizConsentManager. The form's result arrives asynchronously through a listener. It is packed
 * into JSON with error_code and error_message and pushed back to Unity as an onCommonResult
 * message.
 */
package com.galvivo.adiz.plugin.consent;

import android.app.Activity;

import com.galvivo.AdizConsentManager;
import com.galvivo.adiz.AdizError;
import com.galvivo.adiz.Logger;
import com.galvivo.adiz.consent.PrivacySettings;
import com.galvivo.adiz.plugin.AdizUnityPlugin;

import org.json.JSONObject;

public class AdizUnityConsentManager {

    public static boolean isPrivacyOptionsRequired() {
        return AdizConsentManager.isPrivacyOptionsRequired();
    }

    public static void showPrivacyOptionsForm(Activity context) {
        AdizConsentManager.showPrivacyOptionsForm(
                context,
                new AdizConsentManager.ConsentListener() {
                    @Override
                    public void onResult(AdizError error) {
                        Logger.i("AdizUnityPlugin jsonData is null. newJsonData create.");

                        // A new object is built for each result; any exception while filling it,
                        // including one from a null error, is logged and the empty or partly
                        // filled object is still sent.
                        JSONObject newJsonData = new JSONObject();
                        try {
                            newJsonData.put("error_code", error.getCode());
                            // A null message becomes an empty string, so the key is present with a
                            // string value.
                            newJsonData.put("error_message", error.getMessage() == null ? "" : error.getMessage());
                        } catch (Exception e) {
                            Logger.i("AdizUnityConsentManager newJsonData put exception " + e.toString());
                        }

                        AdizUnityPlugin.sendMessageToUnity(
                                "onCommonResult",
                                newJsonData.toString()
                        );
                    }
                }
        );
    }

    public static void setUserPrivacySettings(boolean isUnderAgeForGDPR, boolean isChildDirectedTreatmentForCOPPA) {
        Logger.i("AdizUnityPlugin setUserPrivacySettings isUnderAgeForGDPR : " + isUnderAgeForGDPR + " isChildDirectedTreatmentForCOPPA : " + isChildDirectedTreatmentForCOPPA);
        // The GDPR flag maps to the under-age-of-consent tag and the COPPA flag to the
        // child-directed tag on the built settings.
        AdizConsentManager.setUserPrivacySettings(
                new PrivacySettings.Builder()
                        .setTagForUnderAgeOfConsent(isUnderAgeForGDPR)
                        .setTagForChildDirectedTreatment(isChildDirectedTreatmentForCOPPA)
                        .build()
        );
    }
}
