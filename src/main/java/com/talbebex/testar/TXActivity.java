/*
 * Lets a logged-in user pick one of two payout options, withdraw money and submit an identity
 * number and real name, all by POSTing form fields with the stored login code to
 * PhoneUtil.androidURL. Refresh fetches the account as JSON, parses it into User with Gson, keeps
 * it in global, shows the withdrawable balance and records in preferences whether an identity
 * number is on file. The check field holds "1" or "2" and picks which endpoint TX and totx call.
 * isShow, set by Refresh and setCode, decides whether the identity button opens the entry dialog,
 * and isTouch blocks a second identity submission while one is pending.
 */
package com.talbebex.testar;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.talbebex.testar.model.User;
import com.talbebex.testar.model.global;
import com.talbebex.testar.util.PhoneUtil;
import com.talbebex.testar.util.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;

import okhttp3.Call;

public class TXActivity extends AppCompatActivity {
    LinearLayout llx, lly;
    ImageView wewepay, alipay;
    Button btnthree;
    TextView btnCode;
    EditText je, code, name, realname;
    FrameLayout fl;
    AlertDialog alertDialog;
    AlertDialog.Builder builder;
    /**
     * Guards the identity submission: it is cleared when a request is sent and set again only in
     * setCode's error callback or when its result dialog is confirmed, so repeated taps on the
     * confirm button send one request.
     */
    boolean isTouch = true;
    /**
     * True while the identity dialog may be opened; it becomes false once the account has an
     * identity number, whether that comes from preferences, from Refresh or from a successful
     * setCode.
     */
    boolean isShow = true;
    boolean isclick = false;
    /**
     * Selected payout option: "1" for the llx row and "2" for the lly row; TX and totx send a
     * request only for these two values.
     */
    String check = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tx);

        llx = findViewById(R.id.llx);
        lly = findViewById(R.id.lly);
        wewepay = findViewById(R.id.wewepay);
        alipay = findViewById(R.id.alipay);
        btnthree = findViewById(R.id.btnthree);
        fl = findViewById(R.id.fl);


        // The first option starts marked as checked, which matches the initial value of check.
        Glide.with(this).load(R.mipmap.pay_check).into(wewepay);
        Glide.with(this).load(R.mipmap.pay_nocheck).into(alipay);

        // Each row listener sets check and swaps the checked and unchecked images, so only one
        // option shows as checked.
        llx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                check = "1";
                Glide.with(TXActivity.this).load(R.mipmap.pay_check).into(wewepay);
                Glide.with(TXActivity.this).load(R.mipmap.pay_nocheck).into(alipay);
            }
        });
        lly.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                check = "2";
                Glide.with(TXActivity.this).load(R.mipmap.pay_check).into(alipay);
                Glide.with(TXActivity.this).load(R.mipmap.pay_nocheck).into(wewepay);
            }
        });

        // The identity dialog is built once here and reused on each tap of btnCode. Its EditTexts
        // come from this inflated view, and code and name are assigned below before any button can
        // be pressed, so the click handler can read them.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_tx, null);
        builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setView(view);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String code1 = code.getText().toString();
                String name1 = name.getText().toString();
                // Both fields must be non-empty; otherwise the click just closes the dialog
                // without sending anything.
                if (code1 != null && name1 != null && !code1.equals("") && !name1.equals("")) {

                    if (isTouch) {
                        isTouch = false;
                        setCode(code1, name1);
                    }


                }
            }
        });

        code = view.findViewById(R.id.usercode);
        name = view.findViewById(R.id.username);

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) { //取消不进行操作，直接关闭这个dialog
                dialog.cancel();

            }
        });
        // Not cancelable, so the dialog closes only through its two buttons.
        builder.setCancelable(false);
        alertDialog = builder.create();

        je = findViewById(R.id.txtJe);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnCode = findViewById(R.id.btnCode);
        btnCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShow) {
                    alertDialog.show();
                } else {
                    Toast.makeText(TXActivity.this, "您已经实名过", Toast.LENGTH_LONG).show();
                }
            }
        });
        btnthree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the same refresh as start-up, which updates the balance label and isShow.
                Refresh();
                if (!isclick) {
                    isclick = true;
                }
            }
        });

        // Refresh replies asynchronously, so the preference check below runs first and uses the
        // "sfz" value saved by an earlier refresh; the reply later overwrites isShow.
        Refresh();

        if (SharedPreferencesUtils.getStringValue("sfz").equals("true")) {
            isShow = false;
        }
    }

    /**
     * Builds a new dialog with the given title around an inflated layout, and shows it only while
     * the activity is not finishing. Its single button just closes it.
     */
    private void showDialog(String title) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.feed_ad_native_express, null);
        FrameLayout iv_listitem_express = inflate.findViewById(R.id.iv_listitem_express);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        if (!this.isFinishing()) {
            dialog.setTitle(title);
            dialog.setView(inflate);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();

                }
            });

            dialog.show();
        }
    }

    /**
     * Posts a withdrawal of the amount typed in txtJe for the selected option, and option "1" also
     * sends lx=2. The success text and any other reply both become the dialog title, so the
     * server's message is shown either way. A network error shows nothing.
     */
    public void TX(View v) {
        final String loginCode = SharedPreferencesUtils.getStringValue("logincode");
        if (check.equals("1")) {
            OkHttpUtils.post().url(PhoneUtil.androidURL)
                    .addParams("Action", "TXWXAPP2")
                    .addParams("je", je.getText().toString())
                    .addParams("loginCode", loginCode)
                    .addParams("lx", "2")
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    if (response.equals("提现成功")) {
                        showDialog("提现成功");
                    } else {
                        showDialog(response);
                    }
                }
            });


        } else if (check.equals("2")) {

            OkHttpUtils.post().url(PhoneUtil.androidURL)
                    .addParams("Action", "AlipayTX")
                    .addParams("je", je.getText().toString())
                    .addParams("loginCode", loginCode)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    if (response.equals("提现成功")) {
                        showDialog("提现成功");
                    } else {
                        showDialog(response);
                    }
                }
            });

        }
    }

    /**
     * Uses the same two-endpoint dispatch as TX but sends only the login code and no amount.
     * Replies are shown the same way.
     */
    public void totx() {
        final String loginCode = SharedPreferencesUtils.getStringValue("logincode");
        if (check.equals("1")) {
            OkHttpUtils.post().url(PhoneUtil.androidURL)
                    .addParams("Action", "TXWXAPP3")
                    .addParams("loginCode", loginCode)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    if (response.equals("提现成功")) {
                        showDialog("提现成功");
                    } else {
                        showDialog(response);
                    }
                }
            });

        } else if (check.equals("2")) {
            OkHttpUtils.post().url(PhoneUtil.androidURL)
                    .addParams("Action", "AlipayTX3")
                    .addParams("loginCode", loginCode)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    if (response.equals("提现成功")) {
                        showDialog("提现成功");
                    } else {
                        showDialog(response);
                    }
                }
            });

        }
    }

    /**
     * Sends the login code as hyh, plus the saved device id or an empty string when none is saved,
     * then applies the JSON reply to the screen and to the shared state.
     */
    public void Refresh() {
        String loginCode = SharedPreferencesUtils.getStringValue("logincode");
        String deviceid = "";
        if (SharedPreferencesUtils.getStringValue("deviceId") != null) {
            deviceid = SharedPreferencesUtils.getStringValue("deviceId");
        }
        OkHttpUtils
                .post()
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

                        // TypeToken gives the reflective Type for User. A reply that is not valid
                        // JSON for it throws JsonParseException, which is turned into null.
                        Type type = new TypeToken<User>() {
                        }.getType();

                        Gson gson = new Gson();
                        User u;
                        try {
                            u = gson.fromJson(response, type);
                        } catch (JsonParseException e) {
                            u = null;
                        }
                        // An empty or unreadable reply raises the toast and is dropped.
                        if (u == null) {
                            Toast.makeText(TXActivity.this, "刷新失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // A UID of 0 only raises the toast, and processing continues to the checks
                        // below.
                        if (u.UID == 0) {
                            Toast.makeText(TXActivity.this, "刷新失败", Toast.LENGTH_SHORT).show();
                        }

                        // An HYH of -1 makes the reply's loginCode text the message of a
                        // non-cancelable dialog. Its button opens LoginActivity and closes this
                        // screen.
                        if (u.HYH == -1) {

                            new AlertDialog.Builder(TXActivity.this).setTitle("提示").setMessage(u.loginCode).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(TXActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();

                                }
                            }).show();
                        } else {
                            // Caches the parsed account in global before the label reads
                            // CanUseMoney from it.
                            global.u = u;
                            TextView lblje = findViewById(R.id.lblje);
                            lblje.setText("可提现金额：" + global.u.CanUseMoney + "元");
                            // A non-empty sfz means an identity number is on file. The flag is
                            // saved as the string "true" or "false", which onCreate checks on the
                            // next start.
                            if (u.sfz != null && !u.sfz.equals("")) {
                                SharedPreferencesUtils.putStringValue("sfz", "true");
                                isShow = false;
                            } else {
                                SharedPreferencesUtils.putStringValue("sfz", "false");
                                isShow = true;
                            }

                        }
                    }
                });
    }

    /**
     * Posts the identity number and real name under action SMRZ. The reply is read as a status and
     * a message separated by a comma. For example, "success,ok" gives result[0] "success" and
     * result[1] "ok"; the message is shown in a dialog.
     */
    private void setCode(String sfz, String name) {
        String loginCode = SharedPreferencesUtils.getStringValue("logincode");
        OkHttpUtils
                .post()
                .url(PhoneUtil.androidURL)
                .addParams("Action", "SMRZ")
                .addParams("sfz", sfz)
                .addParams("realname", name)
                .addParams("loginCode", loginCode)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        isTouch = true;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // An empty reply shows nothing. A reply with no comma makes result[1]
                        // throw, the catch swallows it, and no dialog appears.
                        if (!response.equals("")) {

                            try {
                                final String[] result = response.split(",");

                                new AlertDialog.Builder(TXActivity.this).setTitle("提示").setMessage(result[1]).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The flags change only when the user presses the dialog
                                        // button, not when the reply arrives. "success" stops the
                                        // identity dialog from opening again, and any other status
                                        // allows another try.
                                        if (result[0].equals("success")) {
                                            isTouch = true;
                                            isShow = false;
                                        } else {
                                            isTouch = true;
                                            isShow = true;
                                        }
                                    }
                                }).show();
                            } catch (Exception e) {
                            }

                        }

                    }
                });
    }


}
