/*
 * Shows a game list fetched from the server for the stored login code, with background, tip and
 * banner images loaded through Glide. Setting up the layout manager also starts the request, and
 * the response callback parses the JSON and installs a new adapter. A banner click opens RankList
 * while selectNum is "1".
 */
package com.talbebex.testar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talbebex.testar.adapter.XGameAdapter;
import com.talbebex.testar.model.XGameBean;
import com.talbebex.testar.util.PhoneUtil;
import com.talbebex.testar.util.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;

public class XGame extends AppCompatActivity {
    private RecyclerView recycler;
    private RecyclerView.LayoutManager mLayoutManager;
    private ImageView banner;
    /**
     * Gate for the banner click and initialised to "1".
     */
    String selectNum="1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xgame);
        recycler=findViewById(R.id.recycler);
        banner=findViewById(R.id.banner);
        ImageView imagebg=findViewById(R.id.imagebg);
        ImageView tip=findViewById(R.id.tip);
        Glide.with(this).load(R.mipmap.xgamebg).into(imagebg);
        // The tip image is requested at 438×102 pixels instead of the view's size.
        Glide.with(this).load(R.mipmap.xgametip).override(438,102).into(tip);
        Glide.with(this).load(R.mipmap.xgame_bg).into(banner);
        // Also starts the network load, so the request goes out during onCreate.
        setRecyclerViewLayoutManager();
        findViewById(R.id.toback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setBanner();
    }
    private void setRecyclerViewLayoutManager()
    {
        //Get current scroll position from RecyclerView
        int scrollPosition = recycler.getLayoutManager() != null ? ((LinearLayoutManager) recycler.getLayoutManager()).findFirstCompletelyVisibleItemPosition() : 0;
        //Get equipped layout manager and assign here
        mLayoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(mLayoutManager);
        recycler.scrollToPosition(scrollPosition);
        getData();
    }
    private void setBanner() {
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectNum.equals("1")){
                    Intent intent=new Intent(XGame.this,RankList.class);
                    startActivity(intent);
                }
            }
        });
    }
    private void setView(List<XGameBean> items) {
        // Every successful response builds a fresh adapter that replaces the previous one.
        XGameAdapter adapter = new XGameAdapter(this,R.layout.dialog_xgame, items);
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                XGameBean item = (XGameBean) adapter.getItem(position);
                // Assumes each parsed item has a non-null name, or this comparison throws.
                if(item.name.equals("多游试玩")){
                    SharedPreferencesUtils.getIntValue("hyh");
                }
            }
        });
    }
    private void getData() {
        // The stored login code is sent as the loginCode form parameter alongside Action=GetGame.
        String logincode = SharedPreferencesUtils.getStringValue("logincode");
        OkHttpUtils.post()
                .url(PhoneUtil.androidURL)
                .addParams("Action", "GetGame")
                .addParams("loginCode", logincode)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {

                    }
                    @Override
                    public void onResponse(String response, int id) {
                        // An empty body is skipped. Otherwise the body is parsed as a JSON array
                        // of XGameBean. setView touches views, so it relies on this callback
                        // running on the main thread.
                        if(!"".equals(response)){
                            Type type = new TypeToken<List<XGameBean>>(){}.getType();
                            Gson gson = new Gson();
                            List<XGameBean> items = gson.fromJson(response,type);
                            setView(items);
                        }
                    }

                });
    }
}
