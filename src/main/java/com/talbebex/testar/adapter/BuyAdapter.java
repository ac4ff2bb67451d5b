/*
 * Binds each BuyBean to one RecyclerView row. BaseQuickAdapter inflates the layout id passed in,
 * recycles rows and calls convert once for each visible position.
 */
package com.talbebex.testar.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talbebex.testar.R;
import com.talbebex.testar.model.BuyBean;

import java.util.List;

public class BuyAdapter extends BaseQuickAdapter<BuyBean, BaseViewHolder> {
    public BuyAdapter(int layoutResId, @Nullable List<BuyBean> data) {
        super(layoutResId, data);
    }
    /**
     * Puts the title in the title view and the number field in the msg view of the row.
     */
    @Override
    protected void convert(BaseViewHolder helper, BuyBean item) {
        helper.setText(R.id.title, item.title);
        helper.setText(R.id.msg, item.number);
    }
}
