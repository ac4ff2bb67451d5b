/*
 * Gives each Robolectric test a clean start and end. Before a test it resets the default EventBus
 * and the list of watched videos, and Device starts a backend. After the test, each activity
 * opened through open is paused, stopped and destroyed, and the backend is stopped. The helpers
 * sign in by storing a code, force an empty reply for one action, read the next started activity
 * or a view's text, and tap a view and then settle.
 */
package com.talbebex.testar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talbebex.testar.start.Device;
import com.talbebex.testar.util.PhoneUtil;
import com.talbebex.testar.util.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import okhttp3.FormBody;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Shared by the tests: a fresh backend stand-in, a fresh EventBus, and the activities a test
 * opened, destroyed after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Backend backend;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        // EventBus.getDefault keeps its instance in the private static field defaultInstance.
        // Setting that field to null by reflection makes the next getDefault build a fresh bus, so
        // subscribers left by an earlier test's activities get none of this test's events.
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // tasklist is static, so without this clear the ids from one test would still be there in
        // the next.
        PhoneUtil.tasklist.clear();
        backend = Device.startBackend();
    }

    @After
    public void stopAll() {
        for (ActivityController<?> controller : controllers) {
            // Ending each activity through its controller runs its own pause, stop and destroy
            // code before the backend is stopped.
            controller.pause().stop().destroy();
        }
        backend.stop();
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start and resume. Device.settle runs before the
        // activity is returned, so a test sees the state after start-up.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        Device.settle();
        return controller.get();
    }

    protected <T extends Activity> T open(Class<T> cls) {
        return open(cls, null);
    }

    /** Signs in with code and opens the main screen as LoginActivity does. */
    protected MainActivity signIn(String code) {
        // This skips the login screen; MainActivity.Refresh needs only the stored code.
        SharedPreferencesUtils.putStringValue("logincode", code);
        return open(MainActivity.class);
    }

    /** From now on the reply to action comes back empty. */
    protected static void emptyReplyTo(String action) {
        // Replaces the shared OkHttpUtils client with one whose interceptor answers with a 200 and
        // an empty body when a form field Action equals action; other requests go through
        // unchanged. It expects every request body to be a FormBody, which is what
        // OkHttpUtils.post builds. The new client stays in place until initClient is called again.
        OkHttpUtils.initClient(OkHttpUtils.getOkHttpClient().newBuilder().addInterceptor(chain -> {
            FormBody form = (FormBody) chain.request().body();
            for (int i = 0; i < form.size(); i++) {
                if (form.name(i).equals("Action") && form.value(i).equals(action)) {
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK").body(ResponseBody.create(null, "")).build();
                }
            }
            return chain.proceed(chain.request());
        }).build());
    }

    protected static Class<?> nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing has been started since the last read. getNextStartedActivity
        // removes the intent it returns, so each call sees the next one.
        return intent == null ? null : classOf(intent);
    }

    protected static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // An unknown class name fails the test instead of returning null.
            throw new AssertionError(e);
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void tap(View view) {
        // performClick runs the click listener at once; Device.settle then lets any work it queued
        // run.
        view.performClick();
        Device.settle();
    }

    protected static void assertText(String expected, View root, int id) {
        assertEquals(expected, ((TextView) root.findViewById(id)).getText().toString());
    }
}
