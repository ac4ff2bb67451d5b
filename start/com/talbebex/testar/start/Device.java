/*
 * The device's part under Robolectric, shared by the start and the tests: the backend stand-in
 * that the app's requests reach, and time passing on the app's clocks while replies arrive.
 */
package com.talbebex.testar.start;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.time.Duration;

import backend.Backend;
import okhttp3.Dispatcher;

public class Device {
    private static Backend backend;

    /** Starts a fresh backend stand-in and points the app's requests at it. */
    public static Backend startBackend() throws IOException {
        if (backend != null) {
            backend.stop();
        }
        backend = Backend.start();
        OkHttpUtils.initClient(backend.client());
        return backend;
    }

    /** Runs what is due on the app's threads until no request is in flight and nothing is left to run. */
    public static void settle() {
        Dispatcher dispatcher = OkHttpUtils.getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            idleLoopers();
            if (dispatcher.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            sleep(5);
        }
    }

    /** Lets seconds pass on the app's clocks, one at a time, settling after each. */
    public static void advance(int seconds) {
        settle();
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle();
        }
    }

    private static void idleLoopers() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            try {
                shadowOf(looper).idle();
            } catch (RuntimeException e) {
                // A looper that quit meanwhile has nothing left to run.
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
