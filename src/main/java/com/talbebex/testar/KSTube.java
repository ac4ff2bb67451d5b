/*
 * Shows a KsTubePage content page, loaded through KsAdSDK, in R.id.container, and hides the
 * countdown view because nothing here drives it. The page and video listeners are attached before
 * the page fragment is placed, so they are in place for the first events. Only a playback error
 * does anything: it shows the failing item's text in a long toast. Page enter, leave, pause and
 * resume, and video start, resume, pause and completion, are received and ignored.
 */
package com.talbebex.testar;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsTubePage;
import com.talbebex.testar.util.VideoCountDown;

public class KSTube extends AppCompatActivity {
    KsTubePage mKsTubePage;
    VideoCountDown tv_skip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tube_page);
        tv_skip = findViewById(R.id.tv_skip);
        tv_skip.setVisibility(View.GONE);
        KsScene scene = new KsScene.Builder(6432000034L).build();
        // The second argument of loadTubePage is passed as true, and the returned page is used
        // directly.
        mKsTubePage = KsAdSDK.getLoadManager().loadTubePage(scene, true);
        mKsTubePage.setPageListener(new KsContentPage.PageListener() {
            @Override
            public void onPageEnter(KsContentPage.ContentItem contentItem) {

            }

            @Override
            public void onPageLeave(KsContentPage.ContentItem contentItem) {

            }

            @Override
            public void onPagePause(KsContentPage.ContentItem contentItem) {

            }

            @Override
            public void onPageResume(KsContentPage.ContentItem contentItem) {

            }
        });

        mKsTubePage.setVideoListener(new KsContentPage.VideoListener() {
            @Override
            public void onVideoPlayStart(KsContentPage.ContentItem contentItem) {

            }

            @Override
            public void onVideoPlayResume(KsContentPage.ContentItem contentItem) {

            }

            @Override
            public void onVideoPlayPaused(KsContentPage.ContentItem contentItem) {

            }

            @Override
            public void onVideoPlayCompleted(KsContentPage.ContentItem contentItem) {

            }

            @Override
            public void onVideoPlayError(KsContentPage.ContentItem contentItem, int i, int i1) {
                // The error codes i and i1 are not used; only the item's toString text reaches the
                // user.
                String info = contentItem.toString();
                Toast.makeText(KSTube.this, info, Toast.LENGTH_LONG).show();
            }
        });

        // commitAllowingStateLoss lets the swap run even after the activity state was saved,
        // though the change may be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mKsTubePage.getFragment()).commitAllowingStateLoss();
    }
}
