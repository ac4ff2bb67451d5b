/*
 * Binds MyDataBean entries to rows that show a title, a message and an icon drawable taken
 * directly from the item.
 */
package com.talbebex.testar.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talbebex.testar.R;
import com.talbebex.testar.model.MyDataBean;

import java.util.List;

public class MyAdapter extends BaseQuickAdapter<MyDataBean, BaseViewHolder> {
    public MyAdapter(int layoutResId, @Nullable List<MyDataBean> data) {
        super(layoutResId, data);
    }

    /**
     * The icon is set from a Drawable the item already holds, so no image is fetched or decoded
     * during binding.
     */
    @Override
    protected void convert(BaseViewHolder helper, MyDataBean item) {
        helper.setText(R.id.title, item.title).setText(R.id.msg, item.msg);
        helper.setImageDrawable(R.id.my_icon, item.icon);
    }
}
