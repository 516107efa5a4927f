/*
 * Bridges the Adiz SDK to a Unity game. Both initialize methods look up
 * UnityPlayer.UnitySendMessage by reflection, start the SDK, and report the result to Unity as an
 * onSdkInitialize message. The setters turn Unity arguments into SDK calls. sendMessageToUnity
 * posts a method name and a string payload to the AdizCallbackManager game object. The reflected
 * method is kept in a shared static field, so messages sent while it is null are dropped without
 * error. The two initialize methods differ only in which Adiz entry point they call.
 */
package com.galvivo.adiz.plugin;

import android.app.Activity;

import com.galvivo.Adiz;
import com.galvivo.adiz.AdizConfiguration;
import com.galvivo.adiz.AdizError;
import com.galvivo.adiz.Logger;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class AdizUnityPlugin {

    /**
     * Name of the Unity game object whose methods receive the callback messages.
     */
    private static String unityCallbackObj         = "AdizCallbackManager";
    /**
     * Stays null if the UnityPlayer class or its method cannot be found; sendMessageToUnity then
     * does nothing.
     */
    public  static Method method_unitySendMessage = null;

    public static void initialize(Activity activity) {
        Logger.INSTANCE.i("AdizUnityPlugin initialize");

        try {
            // Looking the class up by reflection avoids a compile-time dependency on the Unity
            // player classes. A lookup failure is only logged, and SDK initialization still goes
            // ahead.
            Class<?> unityClass = Class.forName("com.unity3d.player.UnityPlayer");
            method_unitySendMessage = unityClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
        } catch (Exception e) {
            Logger.INSTANCE.i("AdizUnityPlugin initialize exception : " + e.toString());
        }

        Adiz.initialize(activity, new Adiz.SdkInitializationListener() {
            @Override
            public void onComplete(AdizError error, JSONObject initResJson) {
                String jsonString = "";

                // The SDK's own result object is extended in place with error_code and
                // error_message. When that object is null, a new object holding just these two
                // keys is built instead, so Unity gets the error fields in both cases.
                if (initResJson != null) {
                    try {
                        initResJson.put("error_code", error.getCode());
                        initResJson.put("error_message", error.getMessage() != null ? error.getMessage() : "");
                    } catch (Exception e) {
                        Logger.INSTANCE.i("AdizUnityPlugin initialize jsonData put exception " + e.toString());
                    }

                    jsonString = initResJson.toString();
                } else {
                    Logger.INSTANCE.i("AdizUnityPlugin initialize jsonData is null. newJsonData create.");

                    JSONObject newJsonData = new JSONObject();

                    try {
                        newJsonData.put("error_code", error.getCode());
                        newJsonData.put("error_message", error.getMessage() != null ? error.getMessage() : "");
                    } catch (Exception e) {
                        Logger.INSTANCE.i("AdizUnityPlugin initialize newJsonData put exception " + e.toString());
                    }

                    jsonString = newJsonData.toString();
                }

                AdizUnityPlugin.sendMessageToUnity("onSdkInitialize", jsonString);
            }
        });
    }

    /**
     * Same flow as initialize, but starts the SDK through Adiz.initializeForNonGDPR.
     */
    public static void initializeForNonGDPR(Activity activity) {
        Logger.INSTANCE.i("AdizUnityPlugin initializeForNonGDPR");

        try {
            Class<?> unityClass = Class.forName("com.unity3d.player.UnityPlayer");
            method_unitySendMessage = unityClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
        } catch (Exception e) {
            Logger.INSTANCE.i("AdizUnityPlugin initializeForNonGDPR exception : " + e.toString());
        }

        Adiz.initializeForNonGDPR(activity, new Adiz.SdkInitializationListener() {
            @Override
            public void onComplete(AdizError error, JSONObject initResJson) {
                // Mirrors the callback in initialize; only the log text differs.
                String jsonString = "";

                if (initResJson != null) {
                    try {
                        initResJson.put("error_code", error.getCode());
                        initResJson.put("error_message", error.getMessage() != null ? error.getMessage() : "");
                    } catch (Exception e) {
                        Logger.INSTANCE.i("AdizUnityPlugin initializeForNonGDPR jsonData put exception " + e.toString());
                    }

                    jsonString = initResJson.toString();
                } else {
                    Logger.INSTANCE.i("AdizUnityPlugin initializeForNonGDPR jsonData is null. newJsonData create.");

                    JSONObject newJsonData = new JSONObject();

                    try {
                        newJsonData.put("error_code", error.getCode());
                        newJsonData.put("error_message", error.getMessage() != null ? error.getMessage() : "");
                    } catch (Exception e) {
                        Logger.INSTANCE.i("AdizUnityPlugin initializeForNonGDPR newJsonData put exception " + e.toString());
                    }

                    jsonString = newJsonData.toString();
                }

                AdizUnityPlugin.sendMessageToUnity("onSdkInitialize", jsonString);
            }
        });
    }

    public static void setLogEnable(boolean isEnable) {
        Logger.INSTANCE.i("AdizUnityPlugin setLogEnable : " + isEnable);

        Adiz.setLogEnable(isEnable);
    }

    public static void setZone(int zoneType) {
        Logger.INSTANCE.i("AdizUnityPlugin setZone : " + zoneType);

        // Zone codes: 0 is SANDBOX, 1 TEST, 2 REAL and 3 DEV. Any other value, for example 9,
        // falls back to REAL.
        AdizConfiguration.ZoneType convertedZoneType = AdizConfiguration.ZoneType.REAL;
        switch (zoneType) {
            case 0:
                convertedZoneType = AdizConfiguration.ZoneType.SANDBOX;
                break;
            case 1:
                convertedZoneType = AdizConfiguration.ZoneType.TEST;
                break;
            case 2:
                convertedZoneType = AdizConfiguration.ZoneType.REAL;
                break;
            case 3:
                convertedZoneType = AdizConfiguration.ZoneType.DEV;
                break;
        }

        Adiz.setZone(convertedZoneType);
    }

    public static void setAppId(String appId) {
        Logger.INSTANCE.i("AdizUnityPlugin setAppId : " + appId);

        Adiz.setAppId(appId);
    }

    public static void setTestMode(boolean isTestMode) {
        Logger.INSTANCE.i("AdizUnityPlugin setTestMode : " + isTestMode);

        Adiz.setTestMode(isTestMode);
    }

    public static String getVersion() {
        return Adiz.getVersion();
    }

    public static void setTestDevice(String testDevicesArrayStr) {
        Logger.INSTANCE.i("AdizUnityPlugin setTestDevice : " + testDevicesArrayStr);

        // The device list is passed on as the single string received from Unity; it is not parsed
        // here.
        Adiz.setTestDevice(testDevicesArrayStr);
    }

    public static void sendMessageToUnity(String methodName, String message) {
        Logger.INSTANCE.i("AdizUnityPlugin, sendMessageToUnity (" + methodName + ")");
        // Messages are dropped silently when the reflective lookup failed or no initialize method
        // has run yet.
        if (method_unitySendMessage != null) {
            try {
                // Invoked with a null receiver, which reflection accepts only for static methods.
                // Invocation errors are logged and swallowed.
                method_unitySendMessage.invoke(null, unityCallbackObj, methodName, message);

                Logger.INSTANCE.i("AdizUnityPlugin, sendMessageToUnity invoke (" + methodName + ")");
            } catch (Exception e) {
                Logger.INSTANCE.i("AdizUnityPlugin, sendMessageToUnity exception : " + e.toString());
            }
        }
    }
}
