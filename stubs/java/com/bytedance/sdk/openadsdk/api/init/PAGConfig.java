// Stand-in for the Pangle ad SDK (not served here): keeps the values set.
package com.bytedance.sdk.openadsdk.api.init;

public class PAGConfig {
    private static int gdprConsent = -1;
    private static int childDirected = -1;

    public static void setGDPRConsent(int consent) {
        gdprConsent = consent;
    }

    public static void setChildDirected(int directed) {
        childDirected = directed;
    }

    public static int getChildDirected() {
        return childDirected;
    }
}
