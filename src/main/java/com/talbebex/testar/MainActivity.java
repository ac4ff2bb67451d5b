/*
 * Hosts the main screen. On a first creation it adds MainFragment to fl_container. Refresh posts
 * the stored login code and device id to the backend's RefreshLZD2 action, parses the reply into a
 * User and posts it on the default EventBus for subscribers to pick up. Both values are read
 * through SharedPreferencesUtils, so App.onCreate must already have called its init.
 */
package com.talbebex.testar;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.talbebex.testar.fragment.MainFragment;
import com.talbebex.testar.model.User;
import com.talbebex.testar.util.PhoneUtil;
import com.talbebex.testar.util.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;

/**
 * Holds MainFragment, the bottom bar and its tabs.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This runs only on a fresh start. After a recreation the fragment manager restores
        // MainFragment by itself, and adding it again would stack a second copy in fl_container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, MainFragment.newInstance()).commit();
        }
    }

    /**
     * Asks RefreshLZD2 for the signed-in user's figures, as TXActivity.Refresh does, and posts
     * the User on EventBus.
     */
    public void Refresh() {
        String loginCode = SharedPreferencesUtils.getStringValue("logincode");
        // A device id that was never stored reads as "" and is still sent.
        String deviceid = SharedPreferencesUtils.getStringValue("deviceId");
        OkHttpUtils.post()
                .url(PhoneUtil.androidURL)
                .addParams("Action", "RefreshLZD2")
                .addParams("hyh", loginCode)
                .addParams("deviceid", deviceid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        User u;
                        try {
                            // Gson returns null for an empty body and throws JsonParseException
                            // for text it cannot map. Both cases leave u null.
                            u = new Gson().fromJson(response, User.class);
                        } catch (JsonParseException e) {
                            u = null;
                        }
                        // An empty or unreadable reply is dropped.
                        if (u != null) {
                            // The User is posted even when HYH is -1, so the receiver must tell a
                            // rejected login apart.
                            EventBus.getDefault().post(u);
                        }
                    }
                });
    }
}
