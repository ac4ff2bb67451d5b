/*
 * Hosts five tab fragments under a bottom bar, swaps between them when a tab is selected, and asks
 * the server for the latest app version when the view is built. initView builds the bar and wires
 * its listener. It then fills mFragments through initFragmentView, with new instances or ones the
 * library restored, and calls checkUpdate. Each onResume posts a ClipboardCheck 600 ms later on
 * the main looper. That check reads the first clipboard item into content and hands it to
 * getkouling, which sends the text between two markers to the server. When a product id comes
 * back, getkouling clears the clipboard and shows a dialog that can open PDDMain.
 */
package com.talbebex.testar.fragment;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.talbebex.testar.App;
import com.talbebex.testar.R;
import com.talbebex.testar.UpdataApp;
import com.talbebex.testar.model.KouLing;
import com.talbebex.testar.model.PDDIntent;
import com.talbebex.testar.model.Vercode;
import com.talbebex.testar.util.PhoneUtil;
import com.talbebex.testar.util.TabSelectedEvent;
import com.talbebex.testar.view.BottomBar;
import com.talbebex.testar.view.BottomBarTab;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;

import me.yokeyword.fragmentation.SupportFragment;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 主页面 BottomBar内容
 */
public class MainFragment extends SupportFragment {

    /**
     * Tab indices. Each value is both a BottomBar position and a slot in mFragments, so the order
     * of addItem calls in initView and of the assignments in initFragmentView must match these
     * values.
     */
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;
    public static final int FOUR = 3;
    public static final int FIVE = 4;

    private static final int REQ_MSG = 10;

    /**
     * Filled by initFragmentView. The tab listener indexes this array by position and previous
     * position, so all five slots must be set before any tab is selected.
     */
    public SupportFragment[] mFragments = new SupportFragment[5];

    public BottomBar mBottomBar;
    public int init = 0;
    /**
     * Last clipboard text read by ClipboardCheck. It is written on the main thread, because the
     * check is posted to a main-looper Handler.
     */
    String content = null;

    public static MainFragment newInstance() {
        Bundle args = new Bundle();

        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        // initView runs before the view is returned, so the tabs, the child fragments and the
        // version request are all set up during view creation.
        initView(view);

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    private void initView(View view) {
        mBottomBar = view.findViewById(R.id.bottomBar);

        // Tabs are added in the order FIRST to FIVE to match the index constants. The trailing int
        // goes to BottomBarTab unchanged: the third tab gets 2 and the others get 1.
        mBottomBar
                .addItem(new BottomBarTab(_mActivity, R.mipmap.home_white, getString(R.string.home), 1))

                .addItem(new BottomBarTab(_mActivity, R.mipmap.ic_mission2, "任务", 1))
                .addItem(new BottomBarTab(_mActivity, R.mipmap.round_white, "回馈", 2))
                .addItem(new BottomBarTab(_mActivity, R.mipmap.ic_novel, "小说", 1))
                .addItem(new BottomBarTab(_mActivity, R.mipmap.person_white, getString(R.string.person),1));
        // The home tab badge is set to a fixed count of 9 here.
        mBottomBar.getItem(0).setUnreadCount(9);

        mBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                // Shows the new child and hides the previous one. Both come from mFragments, so
                // this relies on initFragmentView having filled every slot.
                showHideFragment(mFragments[position], mFragments[prePosition]);
                    // Posted after the swap on the default EventBus, so subscribers receive the
                    // new position once that child is already shown.
                    EventBus.getDefault().post(new TabSelectedEvent(position));

            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {
            }
        });

        // Children are set up before checkUpdate, so the tab container is filled even if the
        // version request is slow or fails. checkUpdate only starts an async request.
        initFragmentView();
        checkUpdate();

    }

    private void initFragmentView() {
        // HomeFragment serves as the marker of restored state. If the library already restored the
        // children, it is found here and nothing is recreated.
        SupportFragment firstFragment = findChildFragment(HomeFragment.class);
        if (firstFragment == null) {
            mFragments[FIRST] = HomeFragment.newInstance();
            mFragments[SECOND] = MissionFragment.newInstance();
            mFragments[THIRD] = FenhongFragment.newInstance();
            mFragments[FOUR] = NovelFragment.newInstance();
            mFragments[FIVE] = PersonFragment.newInstance();


            // Adds all five children to fl_tab_container with FIRST shown. The argument order
            // matches the index constants.
            loadMultipleRootFragment(R.id.fl_tab_container, FIRST,
                    mFragments[FIRST],
                    mFragments[SECOND],
                    mFragments[THIRD],
                    mFragments[FOUR],
                    mFragments[FIVE]);
        } else {
            // 这里库已经做了Fragment恢复,所有不需要额外的处理了, 这里主要演示查找用法
            mFragments[FIRST] = firstFragment;
            // Each lookup is by class and returns the instance the library restored. Storing it
            // means the tab listener switches the restored fragments rather than fresh ones.
            mFragments[SECOND] = findChildFragment(MissionFragment.class);
            mFragments[THIRD] = findChildFragment(FenhongFragment.class);
            mFragments[FOUR] = findChildFragment(NovelFragment.class);
            mFragments[FIVE] = findChildFragment(PersonFragment.class);
        }
    }

    /**
     * 使用 startForResult()后回调 在这里处理
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }


    @Override
    public void onResume() {
        super.onResume();
        // A new main-looper Handler is made on each resume. ClipboardCheck therefore runs on the
        // UI thread, where it can set content and build dialogs.
        Handler handler = new Handler(Looper.getMainLooper());

        Message message = handler.obtainMessage();
        //要执行的代码
        ClipboardCheck clipboardCheck = new ClipboardCheck();

        //延迟600ms后执行
        handler.postDelayed(clipboardCheck,  600);
        handler.sendMessage(message);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();

    }

    /**
     * Extracts the text between the markers "&￥" and "￥&". Each marker must appear after index 0,
     * and "&￥" must come before "￥&". Example: "abc&￥XYZ￥&d" gives banDan "abc" (length 3) and
     * head "abc&￥XYZ" (length 8), so k = substring(5, 8) = "XYZ". If the order is reversed,
     * substring throws, and the ClipboardCheck catch handles it when called from there.
     */
    public void getkouling(String content){

        if (content.indexOf("&￥") > 0 && content.indexOf("￥&") > 0) {
            String banDan = content.substring(0, content.indexOf("&￥"));
            String head = content.substring(0, content.indexOf("￥&"));
            // The +2 is the length of the opening marker "&￥". k starts right after that marker
            // and ends where "￥&" begins.
            final String k = content.substring(banDan.length() + 2,
                    head.length());


            // Sends k as klm with Action GetKL. The reply arrives later in onResponse, so the
            // dialog is built after the clipboard was read.
            OkHttpUtils.post().url(PhoneUtil.androidURL).addParams("Action", "GetKL")
                    .addParams("klm", k)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    // An empty body is ignored. Any other body is parsed as KouLing JSON with the
                    // shared Gson.
                    if(response.length()>0) {
                        // 获得成功！
                        Type type = new TypeToken<KouLing>() {
                        }.getType();
                        final KouLing kouLing = App.getGson().fromJson(response, type);
                        // A dialog appears only for a non-empty pid. The clipboard is cleared
                        // first, so the same text is not matched again by the ClipboardCheck of
                        // the next resume.
                        if(kouLing.pid != null && !kouLing.pid.equals("")){
                            clearClipboard();
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.kou_dialog, null);
                            ImageView imageView = view.findViewById(R.id.kouimg);
                            // The image is loaded from kouLing.pic, and the text view shows
                            // kouLing.goods.
                            Glide.with(getActivity()).load(kouLing.pic).into(imageView);
                            TextView textView = view.findViewById(R.id.koutext);
                            textView.setText(kouLing.goods);
                            new AlertDialog.Builder(getActivity())
                                    .setView(view)
                                    .setPositiveButton("打开查看", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // Only type "pdd" opens a page: it builds a PDDIntent
                                            // with the pid and an empty searchid and starts
                                            // PDDMain. For any other type, this handler opens
                                            // nothing.
                                            if(kouLing.type.equals("pdd")) {
                                                PDDIntent msg = new PDDIntent();
                                                msg.goods_id = kouLing.pid;
                                                msg.searchid = "";
                                                startBrotherFragment(PDDMain.newInstance(msg));

                                                dialog.cancel();
                                            }
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.cancel();
                                        }
                                    })
                                    .show();
                        }
                    }

                }
            });

        }
    }

    /**
     * 清空剪切板内容
     */
    public  void clearClipboard(){
        // Putting the current clip back and then calling setText(null) replaces the clipboard
        // text. Any exception is swallowed, so clearing cannot stop the dialog that follows.
        ClipboardManager clipboardManager = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            try {
                clipboardManager.setPrimaryClip(clipboardManager.getPrimaryClip());
                clipboardManager.setText(null);
            }catch (Exception e){

            }
        }
    }

    private void checkUpdate(){
        // The installed version is sent as ver with Action GetVer. The reply's ver is compared by
        // exact string equality, so any difference counts as an update.
        final String nowversion = App.getVersion(_mActivity);
        OkHttpUtils.post().url(PhoneUtil.androidURL).addParams("Action", "GetVer")
                .addParams("ver", nowversion)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("aaa",e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                // 获得成功！
                Type type = new TypeToken<Vercode>() {
                }.getType();
                final Vercode vercode = App.getGson().fromJson(response, type);
                if(!vercode.ver.equals(nowversion)) {
                    // 进行新版本升级
                    if(vercode.bx==0){
                        // 自定义的选择
                        new AlertDialog.Builder(getActivity()).setMessage(vercode.content)
                                .setTitle("升级提示")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Opens UpdataApp and passes the reply's download url as
                                        // the "url" extra.
                                        Intent intent = new Intent(getActivity(), UpdataApp.class);
                                        intent.putExtra("url", vercode.url);
                                        startActivity(intent);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        }).show();


                    }else if(vercode.bx==1) {
                        // 强制升级
                        new AlertDialog.Builder(getActivity()).setMessage(vercode.content)
                                .setTitle("升级提示").setCancelable(false)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        Intent intent = new Intent(getActivity(), UpdataApp.class);
                                        intent.putExtra("url", vercode.url);
                                        startActivity(intent);
                                    }
                                }).show();
                    }

                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * 通过start(targetFragment)启动目标Fragment
     *
     * @param fragment      目标Fragment
     */
    public void startBrotherFragment(SupportFragment fragment) {
        // start is called on this fragment, not on a tab child, so the target opens in
        // MainFragment's own container and covers the bottom bar.
        start(fragment);

    }

    class ClipboardCheck implements Runnable {

        public void run() {
            // Posted from onResume, this check looks only at the first item of the primary clip.
            ClipboardManager clip = (ClipboardManager) _mActivity.getSystemService(Context.CLIPBOARD_SERVICE);

            try {
                // getPrimaryClip may return null and an item's text may be null. The exceptions
                // these cause, and any substring exception from getkouling, end in the catch
                // below.
                ClipData clipData = clip.getPrimaryClip();
                ClipData.Item item = clipData.getItemAt(0);

                if (!item.getText().equals("")) {
                    // The text is stored in content before getkouling parses it.
                    content = item.getText().toString();
                    getkouling(content);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
