/*
 * Drives the mission tab of MainActivity under Robolectric. Each test either signs in or builds
 * its own activity controller, then switches the bottom bar to the second tab. It lays the
 * fragment's RecyclerView out by hand so its rows exist to be read and tapped. The fields main and
 * tabs are set by missionTab and read later by assertions on started activities and hidden
 * fragments, so missionTab must run before those checks. The remaining tests check the ad reward
 * dialog and open the XGame and XuanShang screens directly.
 */
package com.talbebex.testar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.talbebex.testar.adapter.MainRecordAdapter;
import com.talbebex.testar.fragment.MainFragment;
import com.talbebex.testar.fragment.MissionFragment;
import com.talbebex.testar.start.Device;
import com.talbebex.testar.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The mission tab's daily tasks, the ad reward, XGame and XuanShang. */
public class MissionTest extends AppTestBase {
    private MainActivity main;
    private MainFragment tabs;

    private MissionFragment missionTab(String code) {
        return missionTab(signIn(code));
    }

    /**
     * Index 1 of both the bottom bar and mFragments is the mission tab. The cast assumes the first
     * fragment the manager holds is the MainFragment.
     */
    private MissionFragment missionTab(MainActivity activity) {
        main = activity;
        tabs = (MainFragment) main.getSupportFragmentManager().getFragments().get(0);
        tap(tabs.mBottomBar.getItem(1));
        return (MissionFragment) tabs.mFragments[1];
    }

    private static RecyclerView rows(View root) {
        RecyclerView recycler = root.findViewById(R.id.recycler);
        // A RecyclerView creates no child views until it is measured and laid out. The fixed 720
        // by 1280 box lets getChildAt return the rows the tests read by position.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 720, 1280);
        return recycler;
    }

    private static void assertRow(RecyclerView recycler, int position, String name, String state) {
        assertText(name, recycler.getChildAt(position), R.id.txe);
        assertText(state, recycler.getChildAt(position), R.id.txestate);
    }

    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails the test unless the latest dialog is still open before its title is read.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    @Test
    public void dailyTasksShowGoldOfMaxGoldAndReloadOnResume() {
        // Its own controller: the reload needs the screen paused and resumed.
        SharedPreferencesUtils.putStringValue("logincode", "LC-ALICE-7F3A");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            Device.settle();
            MissionFragment mission = missionTab(controller.get());
            RecyclerView recycler = rows(mission.getView());
            assertEquals(5, recycler.getAdapter().getItemCount());
            assertRow(recycler, 0, "趣味小游戏", "3 / 10");
            assertRow(recycler, 2, "浏览资讯", "0 / 6");

            // Changing the stored login code before the resume makes the reload fetch another
            // account's progress. The changed counts afterwards show the list was refetched rather
            // than kept.
            SharedPreferencesUtils.putStringValue("logincode", "LC-CAROL-5E1B");
            controller.pause().stop().restart().start().resume();
            Device.settle();
            recycler = rows(mission.getView());
            assertRow(recycler, 0, "趣味小游戏", "10 / 10");
            assertRow(recycler, 4, "飞机大战", "2 / 3");
        } finally {
            // Ending the lifecycle in finally closes the activity even when an assertion above
            // fails.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aTaskTapDispatchesByLx() {
        RecyclerView recycler = rows(missionTab("LC-BOB-2C9D").getView());
        MainRecordAdapter adapter = (MainRecordAdapter) recycler.getAdapter();
        // The seed's rows have lx 7, 11, 6, 17, 18; row 1 (lx 11, the novel tab) is tapped last.
        int[] row = {0, 2, 3, 4};
        Class<?>[] opened = {QuXianGame.class, ZiXunActivity.class, QianHeActivity.class, XGame.class};
        for (int i = 0; i < row.length; i++) {
            tap(recycler.getChildAt(row[i]));
            assertEquals(opened[i], nextStarted(main));
        }
        // The value is changed on the bound item without notifying the adapter, so the tap handler
        // must read the item's current value. "20" still opens XGame, while "12" starts nothing.
        adapter.getItem(4).lx = "20";
        tap(recycler.getChildAt(4));
        assertEquals(XGame.class, nextStarted(main));
        adapter.getItem(4).lx = "12";
        tap(recycler.getChildAt(4));
        assertNull(nextStarted(main));

        // Row 1 switches MainFragment to tab 3 instead of starting an activity. The mission
        // fragment becomes hidden, tab 3 becomes visible, and nothing is started.
        tap(recycler.getChildAt(1));
        assertTrue(tabs.mFragments[1].isHidden());
        assertFalse(tabs.mFragments[3].isHidden());
        assertNull(nextStarted(main));
    }

    @Test
    public void adRewardShowsTheAmountAndOkCloses() {
        MissionFragment mission = missionTab("LC-ALICE-7F3A");
        // The id string is passed as given. Settling lets the reply arrive, and the dialog title
        // then shows the amount it carried.
        mission.getAdReward("AD-REWARD-03|1");
        Device.settle();
        assertEquals("获得1元", dialogTitle());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Pressing the positive button must dismiss the reward dialog.
        tap(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void adRewardFailureShowsTheServersMessage() {
        MissionFragment mission = missionTab("LC-BOB-2C9D");
        // An unknown ad id makes the server's error text the dialog title instead of an amount.
        mission.getAdReward("AD-UNKNOWN-99|0");
        Device.settle();
        assertEquals("广告不存在", dialogTitle());
    }

    @Test
    public void xGameListsTheServersGamesBannerOpensRankListBackCloses() {
        XGame game = open(XGame.class);
        RecyclerView recycler = rows(game.getWindow().getDecorView());
        // The three rows come from the server reply. Each row's second text view holds the game's
        // description, checked on row 1.
        assertEquals(3, recycler.getAdapter().getItemCount());
        assertRow(recycler, 1, "人人大作战", "坚持三分钟奖励翻倍");
        // The banner opens RankList; the back view then finishes XGame.
        tap(game.findViewById(R.id.banner));
        assertEquals(RankList.class, nextStarted(game));
        tap(game.findViewById(R.id.toback));
        assertTrue(game.isFinishing());
    }

    @Test
    public void xuanShangShowsThreeRowsBackCloses() {
        XuanShang xuanShang = open(XuanShang.class);
        RecyclerView recycler = rows(xuanShang.getWindow().getDecorView());
        // The three rows repeat one text in both views, as row 2 shows.
        assertEquals(3, recycler.getAdapter().getItemCount());
        assertRow(recycler, 2, "悬赏3", "悬赏3");
        tap(xuanShang.findViewById(R.id.toback));
        assertTrue(xuanShang.isFinishing());
    }
}
