/*
 * Stand-in for the Kuaishou content SDK's tube page, not rebuilt here.
 */
package com.kwad.sdk.api;

import androidx.fragment.app.Fragment;

public interface KsTubePage {
    void setPageListener(KsContentPage.PageListener listener);

    void setVideoListener(KsContentPage.VideoListener listener);

    Fragment getFragment();
}
