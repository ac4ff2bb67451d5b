/*
 * Exercises TXActivity's withdrawal and real-name verification against scripted server replies. A
 * @Before hook swaps OkHttpUtils' client for one whose interceptor copies every form field of each
 * request into posts, in send order. Tests can then check the Action and parameters sent as well
 * as the dialogs and toasts shown. Small helpers type an amount and tap withdraw, read a dialog's
 * text and press its OK button. Each test stores a login code before opening TXActivity, which
 * refreshes on start.
 */
package com.talbebex.testar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talbebex.testar.start.Device;
import com.talbebex.testar.util.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.FormBody;

/** Withdrawal and real-name verification on TXActivity. */
public class TXTest extends AppTestBase {
    /**
     * The interceptor may add from OkHttp's worker thread while the test thread reads, so a
     * copy-on-write list keeps reads consistent.
     */
    private final List<Map<String, String>> posts = new CopyOnWriteArrayList<>();

    /** Keeps the form of every request the app sends to the backend stand-in. */
    @Before
    public void recordPosts() {
        // Building from backend.client() keeps requests going to the same backend, with only the
        // recording interceptor added.
        OkHttpUtils.initClient(backend.client().newBuilder().addInterceptor(chain -> {
            // The cast requires every request to carry a FormBody.
            FormBody body = (FormBody) chain.request().body();
            Map<String, String> form = new HashMap<>();
            for (int i = 0; i < body.size(); i++) {
                form.put(body.name(i), body.value(i));
            }
            posts.add(form);
            // The original request is passed on unchanged, so recording does not alter what the
            // server receives.
            return chain.proceed(chain.request());
        }).build());
    }

    private TXActivity openTx(String code) {
        // The code is stored before opening so the activity's first refresh uses this account.
        SharedPreferencesUtils.putStringValue("logincode", code);
        return open(TXActivity.class);
    }

    private List<String> actions() {
        List<String> out = new ArrayList<>();
        for (Map<String, String> form : posts) {
            // A form without an Action field adds null, which keeps positions aligned with posts.
            out.add(form.get("Action"));
        }
        return out;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String shown(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void ok(AlertDialog d) {
        tap(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static void withdraw(TXActivity tx, String amount) {
        ((EditText) tx.findViewById(R.id.txtJe)).setText(amount);
        tap(tx.findViewById(R.id.btntx));
    }

    @Test
    public void withdrawPostsTheTypedAmountAndShowsTheReply() {
        TXActivity tx = openTx("LC-ALICE-7F3A");
        // The balance comes from the refresh reply. After withdrawing 3 and refreshing with
        // btnthree, it reads 12.5 minus 3, which is 9.5.
        assertEquals("可提现金额：12.5元", text(tx, R.id.lblje));
        withdraw(tx, "50");
        // Asking for 50 against a 12.5 balance gets the refusal title from the reply; OK closes it
        // before the next try.
        assertEquals("余额不足", shown(dialog(), R.id.alertTitle));
        ok(dialog());
        withdraw(tx, "3");
        assertEquals("提现成功", shown(dialog(), R.id.alertTitle));
        ok(dialog());
        tap(tx.findViewById(R.id.btnthree));
        assertEquals("可提现金额：9.5元", text(tx, R.id.lblje));
    }

    @Test
    public void eachChoicePostsItsAction() {
        TXActivity tx = openTx("LC-ALICE-7F3A");
        withdraw(tx, "2");                       // WeChat is chosen at first
        // Tapping lly switches the next withdrawal to the AlipayTX actions, and llx switches back
        // to the TXWXAPP ones.
        tap(tx.findViewById(R.id.lly));
        withdraw(tx, "2.5");
        tap(tx.findViewById(R.id.llx));
        tx.totx();                               // the whole balance left, 8
        Device.settle();
        assertEquals("提现成功", shown(dialog(), R.id.alertTitle));
        tap(tx.findViewById(R.id.lly));
        // The previous call withdrew the remaining 8, so this whole-balance request is answered
        // with the minimum-amount title.
        tx.totx();
        Device.settle();
        assertEquals("满两元即可提现", shown(dialog(), R.id.alertTitle));

        // The first post is the refresh made on opening, followed by one post per withdrawal in
        // tap order. The two whole-balance posts, at indexes 3 and 4, carry no je field.
        assertEquals(List.of("RefreshLZD2", "TXWXAPP2", "AlipayTX", "TXWXAPP3", "AlipayTX3"), actions());
        assertEquals("2", posts.get(1).get("je"));
        // The first withdrawal, made with the initial choice, posts lx "2" alongside the amount.
        assertEquals("2", posts.get(1).get("lx"));
        assertEquals("2.5", posts.get(2).get("je"));
        assertFalse(posts.get(3).containsKey("je") || posts.get(4).containsKey("je"));
        assertEquals("LC-ALICE-7F3A", posts.get(4).get("loginCode"));
    }

    @Test
    public void realNameGoesToSmrzThenToastsVerified() {
        TXActivity tx = openTx("LC-ALICE-7F3A");
        tap(tx.findViewById(R.id.btnCode));
        assertTrue(tx.alertDialog.isShowing());
        tx.code.setText("110105199003070011");
        ok(tx.alertDialog);                      // the name is empty: nothing is sent
        assertFalse(actions().contains("SMRZ"));

        tap(tx.findViewById(R.id.btnCode));
        tx.name.setText("王小明");
        ok(tx.alertDialog);
        // The most recent recorded post is the SMRZ request carrying the typed name as realname.
        assertEquals("SMRZ", posts.get(posts.size() - 1).get("Action"));
        assertEquals("王小明", posts.get(posts.size() - 1).get("realname"));
        assertEquals("实名认证成功", shown(dialog(), android.R.id.message));
        assertTrue(tx.isShow);                   // the flags change on OK only
        ok(dialog());
        assertFalse(tx.isShow);
        // After OK, a further tap on btnCode only toasts and does not reopen the input dialog.
        assertTrue(tx.isTouch);
        tap(tx.findViewById(R.id.btnCode));
        assertEquals("您已经实名过", ShadowToast.getTextOfLatestToast());
        assertFalse(tx.alertDialog.isShowing());
    }

    @Test
    public void aFailReplyAndTheSfzStateFollowTheServer() {
        TXActivity bob = openTx("LC-BOB-2C9D");
        tap(bob.findViewById(R.id.btnCode));
        bob.code.setText("12345");
        bob.name.setText("李华");
        ok(bob.alertDialog);
        // A failure reply shows its message but leaves isShow true, so btnCode opens the dialog
        // again and a corrected id then succeeds.
        assertEquals("身份证号或姓名有误", shown(dialog(), android.R.id.message));
        ok(dialog());
        assertTrue(bob.isShow);
        tap(bob.findViewById(R.id.btnCode));     // and may try again
        bob.code.setText("110105199203150018");
        ok(bob.alertDialog);
        assertEquals("实名认证成功", shown(dialog(), android.R.id.message));

        TXActivity carol = openTx("LC-CAROL-5E1B");
        // This account's refresh reply stores sfz as "true", so the verify button only toasts.
        assertEquals("true", SharedPreferencesUtils.getStringValue("sfz"));
        tap(carol.findViewById(R.id.btnCode));
        assertEquals("您已经实名过", ShadowToast.getTextOfLatestToast());

        // A stale stored "true" is overwritten by the reply for an account not verified.
        TXActivity alice = openTx("LC-ALICE-7F3A");
        assertEquals("false", SharedPreferencesUtils.getStringValue("sfz"));
        tap(alice.findViewById(R.id.btnCode));
        assertTrue(alice.alertDialog.isShowing());
    }

    @Test
    public void anEmptyRefreshReplyOnlyToasts() {
        // The refresh gets an empty body, so the screen shows the failure toast and the balance
        // label keeps only its prefix.
        emptyReplyTo("RefreshLZD2");
        TXActivity tx = openTx("LC-ALICE-7F3A");
        assertEquals("刷新失败", ShadowToast.getTextOfLatestToast());
        assertEquals("可提现金额：", text(tx, R.id.lblje));
    }

    @Test
    public void anUnknownLoginLeadsBackToLoginActivity() {
        // A login code the server does not know gets the same failed refresh. It is followed by a
        // dialog whose OK starts LoginActivity and finishes this screen.
        TXActivity tx = openTx("LC-NOBODY-0000");
        assertEquals("刷新失败", ShadowToast.getTextOfLatestToast());
        assertEquals("可提现金额：", text(tx, R.id.lblje));
        assertEquals("登录已失效，请重新登录", shown(dialog(), android.R.id.message));
        ok(dialog());
        assertEquals(LoginActivity.class, nextStarted(tx));
        assertTrue(tx.isFinishing());
    }
}
