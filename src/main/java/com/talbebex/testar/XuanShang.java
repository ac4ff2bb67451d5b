/*
 * Shows three fixed XGameBean entries in a vertical RecyclerView over a background image. It
 * reuses XGame's adapter and row layout, but builds the items locally instead of fetching them.
 * Building the list runs synchronously from onCreate through setRecyclerViewLayoutManager. Item
 * clicks fetch the tapped bean, and the back button closes the screen.
 */
package com.talbebex.testar;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.talbebex.testar.adapter.XGameAdapter;
import com.talbebex.testar.model.XGameBean;

import java.util.ArrayList;
import java.util.List;

public class XuanShang extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_xuanshang);
        recycler=findViewById(R.id.recycler);
        ImageView imagebg=findViewById(R.id.imagebg);
        Glide.with(this).load(R.mipmap.bg_xuanshang).into(imagebg);
        setRecyclerViewLayoutManager();
        findViewById(R.id.toback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * These fields are declared after onCreate, but that order does not matter because field
     * initialisers run before any method.
     */
    String selectNum="1";
    private RecyclerView recycler;
    private ImageView banner;
    private RecyclerView.LayoutManager mLayoutManager;
    private void setRecyclerViewLayoutManager()
    {
        //Get current scroll position from RecyclerView
        int scrollPosition = recycler.getLayoutManager() != null ? ((LinearLayoutManager) recycler.getLayoutManager()).findFirstCompletelyVisibleItemPosition() : 0;
        //Get equipped layout manager and assign here
        mLayoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(mLayoutManager);
        recycler.scrollToPosition(scrollPosition);
        // getData fills the list synchronously, so the rows exist once onCreate returns.
        getData();
    }
    private void setView(List<XGameBean> items) {
        XGameAdapter adapter = new XGameAdapter(this,R.layout.dialog_xgame, items);
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast relies on the adapter holding only XGameBean items, as setView
                // supplies.
                XGameBean item = (XGameBean) adapter.getItem(position);
            }
        });
    }
    private void getData() {
        // Each entry passes the same string as both constructor arguments.
        List<XGameBean> items = new ArrayList<>();
        items.add(new XGameBean("悬赏1","悬赏1"));
        items.add(new XGameBean("悬赏2","悬赏2"));
        items.add(new XGameBean("悬赏3","悬赏3"));
        setView(items);
    }
}
