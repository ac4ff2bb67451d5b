/*
 * Stand-in for the Kuaishou content SDK's video feed, not rebuilt here. Its fragment plays the part
 * of the feed: when shown it reports the page entered and the current item's video started, when
 * paused it reports the video paused, and its button (the user's swipe) plays the current item to
 * its end and moves to the next one.
 */
package com.kwad.sdk.api;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class KsFeedPage implements KsContentPage, KsTubePage {
    private final KsScene scene;
    private final FeedFragment fragment = new FeedFragment();
    private PageListener pageListener;
    private VideoListener videoListener;

    KsFeedPage(KsScene scene) {
        this.scene = scene;
        fragment.page = this;
    }

    @Override
    public void setPageListener(PageListener listener) {
        pageListener = listener;
    }

    @Override
    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    /**
     * The listener is dropped, so onClickShareButton never fires in this stub, whereas the SDK's
     * page reports taps on its share button to it.
     */
    @Override
    public void setShareListener(KsShareListener listener) {
    }

    @Override
    public void setAddSubEnable(boolean enable) {
    }

    /**
     * Always false here, so the feed never consumes Back and the host handles every press, whereas
     * the SDK's page may use the press itself and then returns true.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public Fragment getFragment() {
        return fragment;
    }

    public static class FeedFragment extends Fragment {
        KsFeedPage page;
        private ContentItem item;
        private boolean playing;
        private TextView title;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout root = new LinearLayout(getContext());
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER);
            root.setBackgroundColor(Color.rgb(33, 33, 33));
            title = new TextView(getContext());
            title.setId(android.R.id.text1);
            title.setTextColor(Color.WHITE);
            title.setTextSize(20);
            Button next = new Button(getContext());
            next.setId(android.R.id.button1);
            next.setText("下一个");
            next.setOnClickListener(v -> next());
            root.addView(title);
            root.addView(next);
            showItem();
            return root;
        }

        @Override
        public void onResume() {
            super.onResume();
            if (playing) {
                return;
            }
            playing = true;
            if (item == null) {
                item = newItem(0);
                if (page.pageListener != null) page.pageListener.onPageEnter(item);
                if (page.videoListener != null) page.videoListener.onVideoPlayStart(item);
            } else {
                if (page.pageListener != null) page.pageListener.onPageResume(item);
                if (page.videoListener != null) page.videoListener.onVideoPlayResume(item);
            }
            showItem();
        }

        @Override
        public void onPause() {
            super.onPause();
            if (!playing) {
                return;
            }
            playing = false;
            if (page.pageListener != null) page.pageListener.onPagePause(item);
            if (page.videoListener != null) page.videoListener.onVideoPlayPaused(item);
        }

        /** The current video plays to its end and the feed moves on to the next one. */
        public void next() {
            if (item == null) {
                return;
            }
            if (page.videoListener != null) page.videoListener.onVideoPlayCompleted(item);
            if (page.pageListener != null) page.pageListener.onPageLeave(item);
            item = newItem(item.position + 1);
            if (page.pageListener != null) page.pageListener.onPageEnter(item);
            if (playing && page.videoListener != null) page.videoListener.onVideoPlayStart(item);
            showItem();
        }

        /** The current video fails to play, as a broken stream would. */
        public void playError(int what, int extra) {
            if (item != null && page.videoListener != null) {
                page.videoListener.onVideoPlayError(item, what, extra);
            }
        }

        private ContentItem newItem(int position) {
            return new ContentItem(page.scene.getPosId() + "-" + position, position);
        }

        private void showItem() {
            if (title != null && item != null) {
                title.setText("视频 " + (item.position + 1));
            }
        }
    }
}
