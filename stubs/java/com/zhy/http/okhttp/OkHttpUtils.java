/*
 * Stand-in for okhttputils (com.zhy.http.okhttp), which no registry here serves: the members the
 * app calls, written from its callers, handing the work on to OkHttp.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Hands in the client that every later request goes through. */
    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static OkHttpClient getOkHttpClient() {
        return client;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** Callbacks run on the main thread. */
    public static void runOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
