/*
 * Binds uploaded-video rows: Glide loads the picture path into an ImageView, and the video path is
 * given to a VideoView in the same row.
 */
package com.talbebex.testar.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talbebex.testar.R;
import com.talbebex.testar.model.UpVideoBean;

import java.util.List;

public class UpVideoAdapter extends BaseQuickAdapter<UpVideoBean, BaseViewHolder> {
    Context context;
    public UpVideoAdapter(Context context, int layoutResId, @Nullable List<UpVideoBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, UpVideoBean item) {

        ImageView pic =  helper.getView(R.id.uppic);
        Glide.with(context)
                .load(item
                        .picpath) //设置图片路径
                .into(pic);
        // Each bind replaces the recycled VideoView's source with this item's videopath, so a
        // reused row does not keep the previous item's video.
        VideoView video =  helper.getView(R.id.upvideo);
        video.setVideoPath(item.videopath);
    }
}
