/*
 * Stand-in for the Kuaishou content SDK's load manager, not rebuilt here.
 */
package com.kwad.sdk.api;

public class KsLoadManager {
    public KsContentPage loadContentPage(KsScene scene) {
        return new KsFeedPage(scene);
    }

    public KsTubePage loadTubePage(KsScene scene, boolean hideTitleBar) {
        return new KsFeedPage(scene);
    }
}
