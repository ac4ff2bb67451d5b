/*
 * Shows a list of daily tasks fetched from the server and opens the matching screen when a task is
 * tapped. initView loads the background and calls setRecyclerViewLayoutManager, which sets a
 * linear layout and triggers getData. onResume calls getData again, so the list is requested at
 * view creation and on every resume. getData refills the shared tasks list and either builds the
 * adapter and its click listener once or tells the existing adapter to refresh. getAdReward posts
 * a reward claim built from a "|"-separated code and shows the server's text reply in a dialog
 * through showDialog.
 */
package com.talbebex.testar.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.talbebex.testar.App;
import com.talbebex.testar.QianHeActivity;
import com.talbebex.testar.QuXianGame;
import com.talbebex.testar.R;
import com.talbebex.testar.XGame;
import com.talbebex.testar.ZiXunActivity;
import com.talbebex.testar.adapter.MainRecordAdapter;
import com.talbebex.testar.model.MainRecordBean;
import com.talbebex.testar.util.PhoneUtil;
import com.talbebex.testar.util.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;

public class MissionFragment extends BaseFragment {
    private FrameLayout fl;
    private RecyclerView recycler;
    private RecyclerView.LayoutManager mLayoutManager;
    private MainRecordAdapter myAdapter;
    /**
     * Backing list shared with the adapter. getData clears and refills this same instance, so the
     * adapter sees new rows without being replaced.
     */
    ArrayList<MainRecordBean> tasks = new ArrayList<>();
    public static float adx,ady;
    boolean isAdClick = true;


    public static MissionFragment newInstance() {

        Bundle args = new Bundle();

        MissionFragment fragment = new MissionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mission, container, false);

        initView(view);

        return view;
    }

    private void initView(View view) {
        ImageView imagebg = view.findViewById(R.id.imagebg);
        recycler = view.findViewById(R.id.recycler);
        fl = view.findViewById(R.id.fl);
        // Glide loads the background tied to this fragment's lifecycle.
        Glide.with(this).load(R.mipmap.bg_mission).into(imagebg);
        // 设置布局管理器
        setRecyclerViewLayoutManager();
    }

    /**
     * 设置RecyclerView的布局样式
     */
    private void setRecyclerViewLayoutManager() {
        // When a layout manager already exists, its first fully visible position is read and
        // restored after the new LinearLayoutManager is set. On the first call it stays 0. The
        // cast requires the old manager to be a LinearLayoutManager.
        int scrollToPosition = 0;

        if (recycler.getLayoutManager() != null) {
            scrollToPosition = ((LinearLayoutManager) recycler.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }

        mLayoutManager = new LinearLayoutManager(_mActivity);
        recycler.setLayoutManager(mLayoutManager);
        recycler.scrollToPosition(scrollToPosition);
        // Because the data is fetched here, the first request goes out during view creation, and
        // onResume sends another one.
        getData();
    }

    private void getData() {
        // The stored logincode identifies the user to GetDayTask3.
        String logincode = SharedPreferencesUtils.getStringValue("logincode");
        OkHttpUtils.post().url(PhoneUtil.androidURL).addParams("Action", "GetDayTask3")
                .addParams("loginCode", logincode)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                // An empty body leaves the list as it was. Any other body is parsed as a JSON
                // array of MainRecordBean.
                if (!"".equals(response)) {
                    Type type = new TypeToken<ArrayList<MainRecordBean>>() {
                    }.getType();
                    ArrayList<MainRecordBean> list = App.getGson().fromJson(response, type);
                    tasks.clear();
                    tasks.addAll(list);
                    // The adapter and its click listener are created only on the first non-empty
                    // reply. Later replies just call notifyDataSetChanged, so setTaskItemClick
                    // runs once.
                    if(myAdapter==null){

                        myAdapter = new MainRecordAdapter(MissionFragment.this,R.layout.dialog_xgame,tasks);
                        recycler.setAdapter(myAdapter);
                        setTaskItemClick();
                    }else{
                        myAdapter.notifyDataSetChanged();
                    }

                }

            }
        });

    }

    private void setTaskItemClick(){
        myAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MainRecordBean bean = (MainRecordBean) adapter.getItem(position);
                // lx is compared as a string. 7, 6 and 17 open their own activities, and 18, 19
                // and 20 all open XGame. 11 moves the parent's bottom bar to index FOUR, the slot
                // MainFragment fills with NovelFragment. 12, 13, 16 and any other value start
                // nothing.
                if(bean.lx.equals("7")){
                    startActivity(new Intent(_mActivity, QuXianGame.class));

                }else if(bean.lx.equals("12")){
                    // 趣头条
                    if(isAdClick){
                        isAdClick = false;

                        isAdClick = true;
                    }

                }else if(bean.lx.equals("11")){
                    // Assumes the parent is MainFragment.
                    MainFragment m = ((MainFragment)getParentFragment());
                    m.mBottomBar.setCurrentItem(MainFragment.FOUR);

                }else if(bean.lx.equals("6")){// 资讯
                    startActivity(new Intent(_mActivity, ZiXunActivity.class));

                }else if(bean.lx.equals("13")){// 阳光少年

                }else if(bean.lx.equals("16")){// 欢乐多多

                }else if(bean.lx.equals("17")){// 签到
                    startActivity(new Intent(_mActivity, QianHeActivity.class));

                }else if(bean.lx.equals("18")){// 飞机
                    startActivity(new Intent(_mActivity, XGame.class));

                }else if(bean.lx.equals("19")){// 人人大作战
                    startActivity(new Intent(_mActivity, XGame.class));

                }else if(bean.lx.equals("20")){// 坦克迷战
                    startActivity(new Intent(_mActivity, XGame.class));

                }
            }
        });
    }


    // 广告收章开始
    public void getAdReward(String code) {
        // code needs at least two "|"-separated parts: s[0] is sent as code and s[1] as click. For
        // example, "A|B" sends code A and click B, while a code with no "|" leaves s[1] out of
        // range.
        String[] s = code.split("\\|");
        final String logincode = SharedPreferencesUtils.getStringValue("logincode");
        // begin is the current Unix time in whole seconds. For example, 1700000000123 ms becomes
        // "1700000000".
        String tempSt = Long.valueOf(System.currentTimeMillis() / 1000).toString();
        String deviceId = SharedPreferencesUtils.getStringValue("deviceId");
        // pos is "1" only when both coarse and fine location permissions are granted, and "0"
        // otherwise.
        String locp = "0";
        if (ContextCompat.checkSelfPermission(_mActivity,Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(_mActivity,Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locp = "1";

        }
        OkHttpUtils.post().url("https://www.service-host.example/Service/GuangGaoLianMeng.ashx").addParams("Action", "GetReward")
                .addParams("loginCode", logincode)
                .addParams("code",s[0])
                .addParams("click",s[1])
                .addParams("begin",tempSt)
                .addParams("pos",locp)
                .addParams("did",deviceId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // The reply is plain text split on commas. "success,0.5" shows "获得0.5元", and any
                // other first field shows the second field as the message.
                if(response.length()>0) {
                    // 获得成功！
                    String[] ss = response.split(",");
                    if(ss[0].equals("success")){

                        showDialog("获得" + ss[1] + "元");
                    }else{
                        showDialog(ss[1]);
                    }

                }
            }
        });
    }


    private void showDialog(String content) {
        View view = LayoutInflater.from(_mActivity).inflate(R.layout.feed_ad_native_express, null);
        final FrameLayout frameLayout = view.findViewById(R.id.iv_listitem_express);
        AlertDialog alertDialog = new AlertDialog.Builder(_mActivity).create();
        // The message passed in becomes the dialog title. The single confirm button only cancels
        // the dialog.
        alertDialog.setTitle(content);
        alertDialog.setView(view);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests the tasks on every resume in addition to the request from initView. Once the
        // adapter exists, a reply only refreshes it.
        getData();
    }

}
