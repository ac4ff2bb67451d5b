/*
 * Stand-in for the Kuaishou content SDK's content page, not rebuilt here: the listeners the app
 * implements and the page's members it calls.
 */
package com.kwad.sdk.api;

import androidx.fragment.app.Fragment;

public interface KsContentPage {
    void setPageListener(PageListener listener);

    void setVideoListener(VideoListener listener);

    void setShareListener(KsShareListener listener);

    void setAddSubEnable(boolean enable);

    /** True when the page used the Back press itself. */
    boolean onBackPressed();

    Fragment getFragment();

    interface PageListener {
        void onPageEnter(ContentItem item);

        void onPageLeave(ContentItem item);

        void onPagePause(ContentItem item);

        void onPageResume(ContentItem item);
    }

    interface VideoListener {
        void onVideoPlayStart(ContentItem item);

        void onVideoPlayResume(ContentItem item);

        void onVideoPlayPaused(ContentItem item);

        void onVideoPlayCompleted(ContentItem item);

        void onVideoPlayError(ContentItem item, int what, int extra);
    }

    interface KsShareListener {
        void onClickShareButton(String shareInfo);
    }

    class ContentItem {
        public String id;
        public int position;

        public ContentItem(String id, int position) {
            this.id = id;
            this.position = position;
        }

        @Override
        public String toString() {
            return "ContentItem{id=" + id + ", position=" + position + "}";
        }
    }
}
