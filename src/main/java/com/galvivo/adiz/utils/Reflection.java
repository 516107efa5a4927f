/*
 * Reaches analytics classes by name through reflection, so this code has no compile-time
 * dependency on them. The send methods resolve the Analytics class, take its singleton from the
 * public static INSTANCE field, and invoke a method on it. Failures inside the reflective calls
 * are logged at debug level and swallowed, so a missing analytics module turns each call into a
 * no-op. The revenue path also builds an AnalyticsAdRevenue object from JSON fields before
 * invoking.
 */
package com.galvivo.adiz.utils;

import com.galvivo.adiz.Logger;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class Reflection {
    /**
     * Calls a no-argument method declared directly on the named class, not an inherited one, with
     * a null receiver, so the method must be static; it returns null when the class or method is
     * missing, when the method is not static, or when the result is not a non-null Boolean.
     */
    public static Boolean getValueByStaticMethod(String className, String methodName) {
        Boolean value = null;
        try {
            Class<?> targetClass = Class.forName(className);
            Method method = targetClass.getDeclaredMethod(methodName);
            value = ((Boolean) method.invoke(null)).booleanValue();
        } catch (Exception e) {
            Logger.d("[Reflection] getDeclaredMethod exception " + e.toString());
        }
        return value;
    }

    public static void sendAnalyticsLog(JSONObject jsonObject) {
        Logger.d("[Reflection] sendAnalyticsLog " + jsonObject.toString());
        try {
            Class<?> analyticsClass = Class.forName("com.galvivo.Analytics");
            Method method = analyticsClass.getMethod("sendAnalyticsLog", JSONObject.class);
            Object analyticsInstance = analyticsClass.getField("INSTANCE").get(null);
            method.invoke(analyticsInstance, jsonObject);
        } catch (Throwable e) {
            Logger.d("[Reflection] sendAnalyticsLog exception " + e.toString());
        }
    }

    public static void sendAdRevenueEvent(JSONObject jsonObject) {
        Logger.d("[Reflection] sendAdRevenueEvent " + jsonObject.toString());

        Class<?> analyticsClass = null;
        Class<?> adRevenueClass = null;

        try {
            analyticsClass = Class.forName("com.galvivo.Analytics");
            adRevenueClass = Class.forName("com.galvivo.Analytics$AnalyticsAdRevenue");
        } catch (Exception e) {
            Logger.d("[Reflection] Find Analytics class exception : " + e.toString());
            return;
        }

        if (analyticsClass == null || adRevenueClass == null) {
            return;
        }

        try {
            Object analyticsInstance = analyticsClass.getField("INSTANCE").get(null);
            // This order must match the AnalyticsAdRevenue constructor exactly, a primitive double
            // followed by five strings, in the same order as the arguments passed to newInstance.
            Class<?>[] paramTypes = {
                    double.class,
                    String.class,
                    String.class,
                    String.class,
                    String.class,
                    String.class
            };

            // Missing fields fall back to defaults of 0.0 for revenue, empty strings, and USD for
            // currency; for example {"revenue":0.5,"adType":"banner"} yields (0.5, "", "",
            // "banner", "", "USD").
            double revenue = jsonObject.optDouble("revenue", 0.0);
            String adPlatform = jsonObject.optString("adPlatform");
            String adUnitId = jsonObject.optString("adUnitId");
            String adType = jsonObject.optString("adType");
            String adPlacement = jsonObject.optString("adPlacement");
            String currency = jsonObject.optString("currency", "USD");

            Constructor<?> constructor = adRevenueClass.getDeclaredConstructor(paramTypes);
            Object adRevenueInstance = constructor.newInstance(revenue, adPlatform, adUnitId, adType, adPlacement, currency);

            // The method is looked up using the loaded revenue class itself, because its parameter
            // type is only known at runtime.
            Method method = analyticsClass.getMethod("sendAdRevenueEvent", adRevenueClass);
            method.invoke(analyticsInstance, adRevenueInstance);
        } catch (Throwable e) {
            Logger.d("[Reflection] sendAdRevenueEvent exception " + e.toString());
        }
    }

    public static void sendAdStandardEvent(JSONObject jsonObject) {
        Logger.d("[Reflection] sendAdStandardEvent " + jsonObject.toString());
        try {
            Class<?> analyticsClass = Class.forName("com.galvivo.Analytics");
            Method method = analyticsClass.getMethod("sendAdStandardEvent", JSONObject.class);
            Object analyticsInstance = analyticsClass.getField("INSTANCE").get(null);
            method.invoke(analyticsInstance, jsonObject);
        } catch (Throwable e) {
            Logger.d("[Reflection] sendAdStandardEvent exception " + e.toString());
        }
    }
}
