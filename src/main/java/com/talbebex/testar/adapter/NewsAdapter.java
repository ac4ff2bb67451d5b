/*
 * Binds NewsBean items to rows that show the headline title and its addtime string as given.
 */
package com.talbebex.testar.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talbebex.testar.R;
import com.talbebex.testar.model.NewsBean;

import java.util.List;

public class NewsAdapter extends BaseQuickAdapter<NewsBean, BaseViewHolder> {
    public NewsAdapter(int layoutResId,@Nullable List<NewsBean> data) {
        super(layoutResId, data);
    }

    /**
     * Both views are set on every bind, so a recycled row never shows a previous item's title or
     * time.
     */
    @Override
    protected void convert(BaseViewHolder helper, NewsBean item) {
        helper.setText(R.id.title, item.title);
        helper.setText(R.id.time, item.addtime);
    }
}
