/*
 * Drives the home tab of MainFragment through a signed-in MainActivity and checks what the tab
 * shows and where its taps lead. The tests cover the clipboard code dialog, the update dialog,
 * daily sign-in, notices, new-user tasks, products, shortcuts and getBei. Each test calls home()
 * for a fresh main screen, then finds views in the home fragment, reads the latest dialog or popup
 * from Robolectric's shadows and the next started activity, and checks which fragment is on top of
 * fl_container.
 */
package com.talbebex.testar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.view.View;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sunfusheng.marqueeview.MarqueeView;
import com.talbebex.testar.adapter.NewTaskAdapter;
import com.talbebex.testar.fragment.*;
import com.talbebex.testar.model.*;
import com.talbebex.testar.start.Device;
import com.talbebex.testar.util.SharedPreferencesUtils;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.*;

/** The main screen and the home tab (the tabs are in StartTest). */
public class HomeTest extends AppTestBase {
    private MainActivity main;
    private MainFragment mf;
    private HomeFragment home;

    private void home() {
        main = signIn("LC-ALICE-7F3A");
        mf = (MainFragment) top();
        // Index 0 of mFragments is the home tab; directShortcuts reads index 1 as the tab that the
        // tip view reveals.
        home = (HomeFragment) mf.mFragments[0];
    }

    private Fragment top() { return main.getSupportFragmentManager().findFragmentById(R.id.fl_container); }
    private View v(int id) { return home.getView().findViewById(id); }
    /**
     * getChildAt counts only the laid-out rows, so rows scrolled out of view cannot be reached
     * this way.
     */
    private View row(int list, int i) { return ((RecyclerView) v(list)).getChildAt(i); }
    /**
     * Returns the latest alert dialog shown, or null if none has been shown since
     * ShadowAlertDialog.reset.
     */
    private static AlertDialog dialog() { return ShadowAlertDialog.getLatestAlertDialog(); }
    private static PopupWindow pop() { return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(); }
    private static void ok() { tap(dialog().getButton(AlertDialog.BUTTON_POSITIVE)); }

    @Test
    public void clipboardCodeOpensPdd() {
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The code sits between the &￥ and ￥& markers, with other text on either side.
        clip.setPrimaryClip(ClipData.newPlainText("t", "x&￥PDD8A7K2￥&y"));
        home();
        // The test looks for the code dialog only after Device.advance(1).
        Device.advance(1);
        assertText("拼多多 百亿补贴 纸巾24包", dialog().getWindow().getDecorView(), R.id.koutext);
        // The test expects the clipboard text to be gone once the code has been read.
        assertNull(clip.getPrimaryClip().getItemAt(0).getText());
        ok();
        // Accepting the dialog puts a PDDMain page on top, and its "msg" argument carries goods id
        // 58213.
        assertEquals("58213", ((PDDIntent) top().getArguments().getSerializable("msg")).goods_id);
    }

    @Test
    public void clipboardMarkers() {
        home();
        // The reset drops the update dialog shown at start-up, so only a dialog opened by these
        // codes would count.
        ShadowAlertDialog.reset();
        // None of these opens a dialog: markers with no code between them, a code without markers,
        // and a code that brings back no item.
        for (String text : new String[]{"&￥PDD8A7K2￥&", "PDD8A7K2", "x&￥NOPE￥&y"}) {
            mf.getkouling(text);
            Device.settle();
        }
        assertNull(dialog());
        // With the markers in reverse order, getkouling throws StringIndexOutOfBoundsException,
        // and the test expects exactly that.
        assertThrows(StringIndexOutOfBoundsException.class, () -> mf.getkouling("x￥&PDD8A7K2&￥"));
        mf.getkouling("x&￥TB3QX91M￥&y");
        Device.settle();
        ok();
        // This code's dialog is accepted, but no page is pushed and MainFragment stays on top.
        assertSame(mf, top());
    }

    @Test
    public void updateOkOpensUpdataApp() {
        home();
        // With the backend's default version the update dialog appears at start-up and can be
        // cancelled, which is the optional bx 0 case.
        assertTrue(shadowOf(dialog()).isCancelable());
        ok();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UpdataApp.class, classOf(intent));
        // The dialog's download url is passed on to UpdataApp as the "url" extra.
        assertTrue(intent.getStringExtra("url").endsWith("/testar-2.3.1.apk"));
    }

    @Test
    public void updateForcedForBx1NoneForSameVersion() {
        // bx 1 makes the update forced: the dialog cannot be cancelled and its negative button is
        // hidden.
        backend.setVersion("2.4.0", 1);
        home();
        assertFalse(shadowOf(dialog()).isCancelable());
        assertEquals(View.GONE, dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // When the server's version equals App.getVersion, no dialog appears, even with bx 1.
        backend.setVersion(App.getVersion(main), 1);
        ShadowAlertDialog.reset();
        home();
        assertNull(dialog());
    }

    @Test
    public void signInOnceADay() {
        home();
        HomeFragment other = home;               // the same account on a second screen
        home();
        assertText("签到领币", home.getView(), R.id.sign);
        tap(v(R.id.sign));
        assertText("已签到", home.getView(), R.id.sign);
        home();
        assertText("已签到", home.getView(), R.id.sign);
        // One sign-in raises the balance from 12.50 to 13.00, as the reopened screen shows.
        assertText("13.00", home.getView(), R.id.banlence);
        // The first screen's button still shows sign-in as not done, yet a second sign-in on the
        // same day is refused with a toast.
        tap(other.getView().findViewById(R.id.sign));
        assertEquals("今日已签到", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noticesOpenNews() {
        home();
        MarqueeView marquee = (MarqueeView) v(R.id.marqueeView);
        // Two notices give two marquee children, and tapping the one currently shown opens
        // NewsActivity.
        assertEquals(2, marquee.getChildCount());
        assertEquals("邀请好友得红包", ((TextView) marquee.getChildAt(1)).getText().toString());
        tap(marquee.getCurrentView());
        assertEquals(NewsActivity.class, nextStarted(main));
    }

    @Test
    public void newTasksOpenByLx() {
        home();
        // A row's money text is "+" then je then dw, so je 0.5 and dw 元 give +0.5元. Tapping a row
        // opens a screen chosen by its lx, and row 3 opens nothing.
        assertText("+0.5元", row(R.id.newtask, 0), R.id.money);
        assertText("完成实名认证", row(R.id.newtask, 0), R.id.remark);
        tap(row(R.id.newtask, 0));
        assertEquals(WxGZActivity.class, nextStarted(main));
        tap(row(R.id.newtask, 1));
        assertEquals(KFActivity.class, nextStarted(main));
        tap(row(R.id.newtask, 3));
        assertNull(nextStarted(main));
    }

    @Test
    public void newTaskFlagText() {
        home();
        List<NewTask> tasks = Arrays.asList(new NewTask(), new NewTask(), new NewTask());
        // Flags "0", "1" and "2" give the two status texts and then an empty one.
        for (int i = 0; i < 3; i++) tasks.get(i).flag = "" + i;
        ((RecyclerView) v(R.id.newtask)).setAdapter(new NewTaskAdapter(R.layout.item_newtask, tasks));
        Device.settle();
        String[] texts = {"未完成", "已完成", ""};
        for (int i = 0; i < 3; i++) assertText(texts[i], row(R.id.newtask, i), R.id.flag);
    }

    @Test
    public void onlineProductsOpenSelfMain() {
        home();
        // Only the three online products are listed, and row 2 is product 104.
        assertEquals(3, ((RecyclerView) v(R.id.recycler2)).getChildCount());
        assertText("儿童益智积木", row(R.id.recycler2, 2), R.id.pdd_title);
        tap(row(R.id.recycler2, 2));
        assertEquals("104", top().getArguments().getString("pid"));
    }

    @Test
    public void guidedShortcutsShowHowTo() {
        home();
        // A first tap on these shortcuts shows a how-to popup instead of going anywhere. Its
        // cancel button then goes on to the target: a QuXianGame screen, or the YouXuanFragment
        // page with the popup closed.
        tap(v(R.id.redbag));
        assertNull(nextStarted(main));
        tap(pop().getContentView().findViewById(R.id.cancel_button));
        assertEquals(QuXianGame.class, nextStarted(main));
        tap(v(R.id.pdd));
        tap(pop().getContentView().findViewById(R.id.cancel_button));
        assertFalse(pop().isShowing());
        assertTrue(top() instanceof YouXuanFragment);
    }

    @Test
    public void guidedShortcutLaterTapsGoAtOnce() {
        home();
        tap(v(R.id.choicegame));
        PopupWindow first = pop();
        first.dismiss();
        assertNull(nextStarted(main));
        for (int i = 0; i < 2; i++) {
            tap(v(R.id.choicegame));
            // Later taps create no new popup and open XGame at once, even after the main screen
            // has been reopened.
            assertSame(first, pop());
            assertEquals(XGame.class, nextStarted(main));
            home();
        }
    }

    @Test
    public void directShortcuts() {
        home();
        int[] ids = {R.id.toplay, R.id.tonovel, R.id.txgame, R.id.xuanshang, R.id.jymh};
        // Each id opens the screen at the same index.
        Class<?>[] screens = {BaiduSearch.class, Share.class, Chuanqi.class, XuanShang.class, UpVideo.class};
        for (int i = 0; i < ids.length; i++) {
            tap(v(ids[i]));
            assertEquals(screens[i], nextStarted(main));
        }
        // Tapping the first banner page opens RankList.
        tap(((RecyclerView) ((Banner) v(R.id.banner)).getViewPager2().getChildAt(0)).getChildAt(0));
        assertEquals(RankList.class, nextStarted(main));
        tap(v(R.id.tip));
        // The tip view switches MainFragment to its second tab, so mFragments[1] is no longer
        // hidden.
        assertFalse(mf.mFragments[1].isHidden());
    }

    @Test
    public void getBeiHidesCccWhenAuthorised() throws Exception {
        home();
        home.getBei();
        Device.settle();
        // For the first code, getBei hides ccc and sets xurl to a link ending in =880101. With
        // another stored code, ccc is shown again.
        assertEquals(View.GONE, v(R.id.ccc).getVisibility());
        // xurl is private, so the test reads it by reflection.
        Field xurl = HomeFragment.class.getDeclaredField("xurl");
        xurl.setAccessible(true);
        assertTrue(xurl.get(home).toString().endsWith("=880101"));
        SharedPreferencesUtils.putStringValue("logincode", "LC-BOB-2C9D");
        home.getBei();
        Device.settle();
        assertEquals(View.VISIBLE, v(R.id.ccc).getVisibility());
    }
}
