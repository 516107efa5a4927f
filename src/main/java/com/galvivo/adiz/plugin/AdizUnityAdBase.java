/*
 * Shared base for the Unity-facing ad wrappers. It holds the ad type, the ad key and an init flag
 * that subclasses set in initialize and clear in destroy. Subclasses pass ad events to
 * sendUnityMessageData, which adds the type and key to a JSON payload and sends it to Unity under
 * a method name. The extra initialize overloads do nothing here, and show(int) falls back to
 * show(), so a subclass overrides only the forms it supports.
 */
package com.galvivo.adiz.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.galvivo.adiz.AdizAdType;
import com.galvivo.adiz.Logger;

import org.json.JSONObject;

public abstract class AdizUnityAdBase {
    /**
     * adiz init flag
     */
    protected Boolean isAdInit = false;
    /**
     * Set by each subclass constructor, and its server response string is sent as the "type" field
     * of every message.
     */
    protected AdizAdType adizAdType = null;

    /**
     * Empty until initialize stores a key; while it is empty, sendUnityMessageData adds neither
     * type nor key.
     */
    protected String hiveAdKey = "";

    /**
     * init Ad
     */
    protected abstract void initialize(Activity m_activity, String hiveAdKey);
    protected void initialize(Activity m_activity, int positionType) {

    }
    protected void initialize(Activity m_activity, String hiveAdKey, int size) {

    }

    /**
     * load Ad
     */
    protected abstract void load();

    /**
     * show Ad
     */
    protected abstract void show();
    /**
     * The position is ignored by default, so subclasses without placement support show the ad the
     * same way as show().
     */
    protected void show(int position) {
        this.show();
    }

    /**
     * destroy Ad
     */
    protected abstract void destroy();

    /**
     * check ad is initialize
     */
    protected abstract boolean isInitialized();

    /**
     * check ad is loaded
     */
    protected abstract boolean isLoaded();

    /**
     * check ad initialize flag
     */
    protected boolean isAdInit() {
        // Subclasses check this before touching their ad object, which is null before initialize
        // and after destroy.
        if (!isAdInit) {
            Logger.INSTANCE.d("[AdizUnityInterstitial] load() AdizInterstitial is null.");
            return false;
        }

        return true;
    }

    /**
     * send unity message.
     * @param method
     * @param object
     */
    protected void sendUnityMessageData(String method, JSONObject object) {

        // The "type" and "key" fields are added only when the payload, the ad type and the key are
        // all present. Otherwise a warning is logged, and the message is still sent at the end.
        if (object == null || adizAdType == null || TextUtils.isEmpty(hiveAdKey)) {
            Logger.INSTANCE.w("[AdizUnityAdBase] sendUnityMessageData invalid param." +
                    " adType : " + adizAdType.getServerResponseStr() + " hiveAdKey : " + hiveAdKey);
        } else {
            try {
                // put writes into the caller's object, so a payload that already has a "type" or
                // "key" entry has it replaced.
                object.put("type", adizAdType.getServerResponseStr());
                object.put("key", hiveAdKey);
            } catch (Exception e) {
                Logger.INSTANCE.w("[AdizUnityAdBase] sendUnityMessageData exception : " + e.getMessage());
            }

        }
        // Unity receives the payload serialized as a JSON string, delivered to the named method.
        AdizUnityPlugin.sendMessageToUnity(method, object.toString());
    }
}
