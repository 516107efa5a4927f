/*
 * Forwards a placement id to the shared AdizConfiguration and returns the ad key it maps to.
 */
package com.galvivo.adiz.plugin;

import com.galvivo.adiz.AdizConfiguration;

public class AdizUnityNativeBridge {

    public String getHiveAdKeyFromPlacementId(String placementId) {
        return AdizConfiguration.INSTANCE.getHiveAdKeyFromPlacementId(placementId);
    }
}
