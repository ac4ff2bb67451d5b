/*
 * Stand-in for the Kuaishou content SDK's entry point (com.kwad.sdk.api), not rebuilt here: it
 * loads the stand-in content and tube pages.
 */
package com.kwad.sdk.api;

public class KsAdSDK {
    private static final KsLoadManager loadManager = new KsLoadManager();

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
