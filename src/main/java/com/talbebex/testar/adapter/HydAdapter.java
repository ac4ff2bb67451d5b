/*
 * Shows HydBean items in rows built from the layout id the caller supplies. The library inflates
 * and recycles the rows and calls convert for each position.
 */
package com.talbebex.testar.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talbebex.testar.R;
import com.talbebex.testar.model.HydBean;

import java.util.List;

public class HydAdapter extends BaseQuickAdapter<HydBean, BaseViewHolder> {
    public HydAdapter(int layoutResId, @Nullable List<HydBean> data) {
        super(layoutResId, data);
    }

    /**
     * The tag becomes the row title and the hyd value fills the msg view.
     */
    @Override
    protected void convert(BaseViewHolder helper, HydBean item) {
        helper.setText(R.id.title, item.tag);
        helper.setText(R.id.msg, item.hyd);
    }
}
