/*
 * Follows the app from launch to the tab bar. Welcome hands off to LoginActivity and finishes.
 * Sign-in refuses an empty code, then stores the typed code and starts MainActivity. Switching
 * tabs in MainFragment swaps which fragment is hidden and posts a TabSelectedEvent on the default
 * EventBus. Assertions read started intents, the latest toast and shared preferences.
 */
package com.talbebex.testar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.talbebex.testar.fragment.HomeFragment;
import com.talbebex.testar.fragment.MainFragment;
import com.talbebex.testar.fragment.MissionFragment;
import com.talbebex.testar.util.SharedPreferencesUtils;
import com.talbebex.testar.util.TabSelectedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Start, sign in, tabs. */
public class StartTest extends AppTestBase {
    public static class TabEvents {
        final List<Integer> positions = new ArrayList<>();

        @Subscribe
        public void on(TabSelectedEvent event) {
            positions.add(event.position);
        }
    }

    @Test
    public void welcomeOpensLogin() {
        Welcome welcome = open(Welcome.class);
        assertEquals(LoginActivity.class, nextStarted(welcome));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void signInRefusesAnEmptyCodeThenOpensTheMainScreen() {
        LoginActivity login = open(LoginActivity.class);
        tap(login.findViewById(R.id.login));
        assertEquals("请输入登录码", ShadowToast.getTextOfLatestToast());
        // An empty code must show the prompt toast and start no activity.
        assertNull(nextStarted(login));

        ((EditText) login.findViewById(R.id.logincode)).setText("LC-ALICE-7F3A");
        tap(login.findViewById(R.id.login));
        // The typed code is saved under logincode by the time MainActivity is started.
        assertEquals("LC-ALICE-7F3A", SharedPreferencesUtils.getStringValue("logincode"));
        assertEquals(MainActivity.class, nextStarted(login));
    }

    @Test
    public void tabsShowTheirFragmentAndPostTheEvent() {
        MainActivity main = signIn("LC-ALICE-7F3A");
        MainFragment mainFragment = (MainFragment) main.getSupportFragmentManager().getFragments().get(0);
        assertEquals(5, mainFragment.mBottomBar.getChildCount());
        // The first bottom-bar item's second child shows the count 9 for this account.
        assertEquals("9", ((TextView) mainFragment.mBottomBar.getItem(0).getChildAt(1)).getText().toString());
        assertTrue(mainFragment.mFragments[0] instanceof HomeFragment);
        assertFalse(mainFragment.mFragments[0].isHidden());
        assertTrue(mainFragment.mFragments[1].isHidden());

        TabEvents events = new TabEvents();
        // Registering after the main screen is up records only the tap below. The single-element
        // list of 1 shows exactly one event, sent for the mission tab.
        EventBus.getDefault().register(events);
        tap(mainFragment.mBottomBar.getItem(1));
        assertTrue(mainFragment.mFragments[1] instanceof MissionFragment);
        assertFalse(mainFragment.mFragments[1].isHidden());
        assertTrue(mainFragment.mFragments[0].isHidden());
        assertEquals(List.of(1), events.positions);
    }
}
