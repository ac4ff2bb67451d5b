/*
 * Checks how the figures from RefreshLZD2 reach the home tab. A known code shows the backend's
 * values, and an empty reply leaves the balance at its initial value. An unknown code brings a
 * failure toast and then a dialog whose positive button clears the stored values, opens
 * LoginActivity and finishes the main screen.
 */
package com.talbebex.testar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talbebex.testar.start.Device;
import com.talbebex.testar.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account figures that MainActivity.Refresh brings to the home tab. */
public class AccountTest extends AppTestBase {
    @Test
    public void homeTabShowsTheServersFigures() {
        MainActivity main = signIn("LC-ALICE-7F3A");
        assertEquals("12.50", text(main, R.id.banlence));
        assertEquals("35", text(main, R.id.nobanlence));
    }

    @Test
    public void anEmptyReplyLeavesTheFigures() {
        emptyReplyTo("RefreshLZD2");
        MainActivity main = signIn("LC-ALICE-7F3A");
        // The empty body parses to no User, so nothing is posted and the balance keeps its initial
        // "0".
        assertEquals("0", text(main, R.id.banlence));
    }

    @Test
    public void anUnknownCodeLeadsBackToLoginWithTheStoredValuesCleared() {
        MainActivity main = signIn("NOBODY");
        assertEquals("刷新失败", ShadowToast.getTextOfLatestToast());

        // The dialog is looked up only after Device.advance(3) has moved time on.
        Device.advance(3);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("登录已失效，请重新登录", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // After clearAll, the missing login code reads back as "".
        assertEquals("", SharedPreferencesUtils.getStringValue("logincode"));
        assertEquals(LoginActivity.class, nextStarted(main));
        assertTrue(main.isFinishing());
    }
}
