/*
 * Fills the goods row layout with SelfBean items. The logo path is appended to a fixed image host
 * and loaded with Glide, PName becomes the title, and the price, rate and sales views are emptied.
 */
package com.talbebex.testar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talbebex.testar.R;
import com.talbebex.testar.model.SelfBean;

import java.util.List;

public class SelfAdapter extends BaseQuickAdapter<SelfBean, BaseViewHolder> {
    Context context;
    public SelfAdapter(Context context, int layoutResId, @Nullable List<SelfBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SelfBean item) {

        // The host and item.logo are joined with no separator added, so logo must supply its own
        // leading path separator.
        String picUrl = "http://images.example"+item.logo;

        ImageView pic =  helper.getView(R.id.pddimg);
        Glide.with(context)
                .load(picUrl) //设置图片路径
                .into(pic);
        helper.setText(R.id.pdd_title,""+item.PName);
        // These views are cleared on every bind because rows are recycled and could still hold
        // text from another item. The txback and txprice views are set to GONE, so they take no
        // space in the row.
        helper.setText(R.id.tcf_price,"");
        helper.setText(R.id.tcd_rate,"");
        helper.setText(R.id.sell,"");
        helper.getView(R.id.txback).setVisibility(View.GONE);
        helper.getView(R.id.txprice).setVisibility(View.GONE);
    }
}
