// Stand-in for the User Messaging Platform. The device is outside the EEA unless debug settings
// with a test device say EEA. There, until a choice is stored, consent is required and the forms
// ask for it in a dialog with "Consent" and "Do not consent".
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
    private static final String PREFERENCES = "ump_stand_in";
    private static final String CHOICE = "consent_choice";
    private static Consent consent;

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consent == null) {
            consent = new Consent(context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE));
        }
        return consent;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        Consent info = (Consent) getConsentInformation(activity);
        if (info.eea && !info.preferences.contains(CHOICE)) {
            showForm(activity, info, listener);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
        }
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        Consent info = (Consent) getConsentInformation(activity);
        if (info.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            showForm(activity, info, listener);
        } else {
            listener.onConsentFormDismissed(new FormError(3, "Privacy options form is not required."));
        }
    }

    private static void showForm(Activity activity, Consent info, ConsentForm.OnConsentFormDismissedListener listener) {
        // A plain dialog stores only a consent or no-consent choice here, unlike the UMP SDK,
        // whose form is loaded from its service.
        new AlertDialog.Builder(activity)
                .setTitle("Consent")
                .setMessage("May this app use your data for personalised ads?")
                .setCancelable(false)
                .setPositiveButton("Consent", (dialog, which) -> {
                    info.preferences.edit().putString(CHOICE, "consent").apply();
                    listener.onConsentFormDismissed(null);
                })
                .setNegativeButton("Do not consent", (dialog, which) -> {
                    info.preferences.edit().putString(CHOICE, "no_consent").apply();
                    listener.onConsentFormDismissed(null);
                })
                .show();
    }

    private static class Consent implements ConsentInformation {
        final SharedPreferences preferences;
        boolean eea;

        Consent(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
            ConsentDebugSettings debug = params.debugSettings;
            // EEA is set only by debug settings with at least one test id, whatever that id is,
            // while the UMP SDK uses the device's location and applies debug geography only when
            // an id matches this device.
            eea = debug != null && debug.debugGeography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA
                    && !debug.testDeviceHashedIds.isEmpty();
            new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
        }

        @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            return eea ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
        }

        @Override
        public boolean canRequestAds() {
            return !eea || preferences.contains(CHOICE);
        }

        @Override
        public void reset() {
            eea = false;
            preferences.edit().clear().apply();
        }
    }
}
