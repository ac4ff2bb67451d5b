/*
 * Checks the video reward screen and the tube page under Robolectric by letting seconds pass with
 * Device.advance, then reading the skip countdown label and the toasts. Each screen opened through
 * videos is kept in pages, so closePages can take down any screen a test left open. The login code
 * is written to shared preferences before the activity is set up, and the tests expect different
 * codes to give different results. beforeTheReward swaps the OkHttp client for one whose
 * interceptor puts a step on the main thread while the first reward request is still in flight.
 */
package com.talbebex.testar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.kwad.sdk.api.KsFeedPage;
import com.talbebex.testar.start.Device;
import com.talbebex.testar.util.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The short-video reward (KSActivity) and the tube page (KSTube). */
public class VideoTest extends AppTestBase {
    /**
     * Every controller that videos builds goes here, so closePages can reach screens that a test
     * never destroyed.
     */
    private final List<ActivityController<KSActivity>> pages = new ArrayList<>();

    /** Opens KSActivity for code through a controller of its own, so that a test can pause it. */
    private ActivityController<KSActivity> videos(String code) {
        // The code has to be stored before setup, because setup creates the activity.
        // Device.settle then lets the first replies arrive before the test reads the screen.
        SharedPreferencesUtils.putStringValue("logincode", code);
        ActivityController<KSActivity> controller = Robolectric.buildActivity(KSActivity.class).setup();
        pages.add(controller);
        Device.settle();
        return controller;
    }

    @After
    public void closePages() {
        for (ActivityController<KSActivity> controller : pages) {
            // Screens that the test destroyed itself are skipped, so each screen is taken down
            // only once.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    private static String skip(KSActivity page) {
        return text(page, R.id.tv_skip);
    }

    private static void next(KSActivity page) {
        tap(page.findViewById(android.R.id.button1));
    }

    @Test
    public void thirtySecondsOfAVideoEarnTheRewardAndRestartTheCountdown() {
        // The countdown starts at 30. After 29 one-second steps it shows 1. The thirtieth second
        // brings the reward toast and resets the label to 30, and one more second shows 29.
        KSActivity page = videos("LC-ALICE-7F3A").get();
        assertEquals("视频 1", text(page, android.R.id.text1));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_skip).getVisibility());
        assertEquals("30", skip(page));
        Device.advance(29);
        assertEquals("1", skip(page));
        Device.advance(1);
        assertEquals("恭喜获得1活跃度", ShadowToast.getTextOfLatestToast());
        assertEquals("30", skip(page));
        Device.advance(1);
        assertEquals("29", skip(page));

        // The same fragment, taken away and put back, shows the feed again.
        FragmentManager fm = page.getSupportFragmentManager();
        Fragment feed = fm.findFragmentById(R.id.container);
        // commitNow runs each transaction at once, so the fragment's view is torn down and built
        // again before settle runs.
        fm.beginTransaction().remove(feed).commitNow();
        fm.beginTransaction().add(R.id.container, feed).commitNow();
        Device.settle();
        assertEquals("视频 1", text(page, android.R.id.text1));

        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    /** Runs action on the main thread, once, while the reward request is on its way. */
    private void beforeTheReward(Runnable action) {
        // compareAndSet lets only the first DuanShiPin.ashx request run the action. A later reward
        // that goes through the same client runs nothing.
        AtomicBoolean once = new AtomicBoolean();
        // The new client is built from backend.client(), so requests still reach the same backend.
        // It stays in place for the rest of the test.
        OkHttpUtils.initClient(backend.client().newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().endsWith("DuanShiPin.ashx") && once.compareAndSet(false, true)) {
                // The action is queued on the main thread before the request goes on, so it is
                // waiting before the reply can be handled.
                OkHttpUtils.runOnMain(action);
            }
            return chain.proceed(chain.request());
        }).build());
    }

    @Test
    public void aRewardReplyAfterTheNextVideoOrTheScreenClosedStartsNoSecondCountdown() {
        ActivityController<KSActivity> first = videos("LC-ALICE-7F3A");
        // The next video is tapped while the first reward request is in flight. Thirty seconds
        // later exactly two toasts have shown.
        beforeTheReward(() -> first.get().findViewById(android.R.id.button1).performClick());
        Device.advance(30);
        assertEquals("恭喜获得1活跃度", ShadowToast.getTextOfLatestToast());
        Device.advance(30);
        assertEquals(2, ShadowToast.shownToastCount());
        first.pause().stop().destroy();

        ActivityController<KSActivity> closed = videos("LC-ALICE-7F3A");
        next(closed.get());
        // Here the screen is destroyed while the reward request is in flight. Across 31 seconds
        // the toast count stays at the 2 already shown in this test.
        beforeTheReward(() -> closed.pause().stop().destroy());
        Device.advance(31);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void tubePageShowsTheFeedWithoutCountdownAndToastsAPlayError() {
        KSTube tube = open(KSTube.class);
        assertEquals("视频 1", text(tube, android.R.id.text1));
        assertEquals(View.GONE, tube.findViewById(R.id.tv_skip).getVisibility());
        ((KsFeedPage.FeedFragment) tube.mKsTubePage.getFragment()).playError(1, 2);
        assertEquals("ContentItem{id=6432000034-0, position=0}", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void countdownHidesWhenTheDaysVideosAreDone() {
        // The first video earns the reward. After next and another 30 seconds, the countdown is
        // gone and no second toast has shown. The screen opened with the other code has no
        // countdown from the start.
        KSActivity bob = videos("LC-BOB-2C9D").get();
        Device.advance(30);
        assertEquals("恭喜获得1活跃度", ShadowToast.getTextOfLatestToast());
        next(bob);
        Device.advance(30);
        assertEquals(View.GONE, bob.findViewById(R.id.tv_skip).getVisibility());
        assertEquals(1, ShadowToast.shownToastCount());

        KSActivity carol = videos("LC-CAROL-5E1B").get();
        assertEquals(View.GONE, carol.findViewById(R.id.tv_skip).getVisibility());
    }

    @Test
    public void progressIsSentAsLxAndStartsAgainAfterEachReply() {
        KSActivity page = videos("LC-ALICE-7F3A").get();
        // After next, 30 seconds earn 2 points, not 1. Another 30 seconds without next give the
        // other toast. Then next and 30 seconds earn 1 point again.
        next(page);
        Device.advance(30);
        assertEquals("恭喜获得2活跃度", ShadowToast.getTextOfLatestToast());
        Device.advance(30);
        assertEquals("请先观看视频", ShadowToast.getTextOfLatestToast());
        next(page);
        Device.advance(30);
        assertEquals("恭喜获得1活跃度", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void countdownKeepsItsSecondsWhilePausedAndSkipsCompletedVideos() {
        ActivityController<KSActivity> first = videos("LC-ALICE-7F3A");
        // Trace: 10 s gives 20. A paused 10 s keeps 20. After resume, 5 s gives 15. next does not
        // reset the count, and 5 s more gives 10.
        Device.advance(10);
        assertEquals("20", skip(first.get()));
        first.pause();
        Device.advance(10);
        assertEquals("20", skip(first.get()));
        first.resume();
        Device.advance(5);
        assertEquals("15", skip(first.get()));
        next(first.get());
        Device.advance(5);
        assertEquals("10", skip(first.get()));
        first.pause().stop().destroy();

        ActivityController<KSActivity> replay = videos("LC-ALICE-7F3A");
        KSActivity again = replay.get();
        // On the reopened screen the countdown stays at 30, even across pause and resume, until
        // next is tapped. Then 5 s gives 25, and no toast shows at any point.
        Device.advance(5);
        assertEquals("30", skip(again));
        replay.pause().resume();
        Device.advance(5);
        assertEquals("30", skip(again));
        next(again);
        Device.advance(5);
        assertEquals("25", skip(again));
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
