package com.talbebex.testar;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.talbebex.testar.util.SharedPreferencesUtils;

import java.util.UUID;

public class App extends Application {
    private static final Gson gson = new Gson();

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferencesUtils.init(this);
    }

    public static Gson getGson() {
        return gson;
    }

    /** A new random id without dashes, for file names. */
    public static String gainUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The app's version name, or "" when it cannot be read. */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
