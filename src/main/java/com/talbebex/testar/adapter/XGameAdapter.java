/*
 * Lists XGameBean entries, showing name and tip as plain text in the txe and txestate views that
 * MainRecordAdapter's rows also use.
 */
package com.talbebex.testar.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talbebex.testar.R;
import com.talbebex.testar.model.XGameBean;

import java.util.List;

public class XGameAdapter extends BaseQuickAdapter<XGameBean, BaseViewHolder> {
    Context context;
    public XGameAdapter(Context context, int layoutResId, @Nullable List<XGameBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    /**
     * Both fields are set on every bind, so a recycled row never keeps a previous game's text.
     */
    @Override
    protected void convert(BaseViewHolder helper, XGameBean item) {
        helper.setText(R.id.txe, item.name);
        helper.setText(R.id.txestate, item.tip);
    }
}
