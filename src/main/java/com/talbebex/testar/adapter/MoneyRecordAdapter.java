/*
 * Renders money records as rows showing remark, time and a signed amount. The amount is colored by
 * the record's lx type, and the Context passed in is used to resolve those colors.
 */
package com.talbebex.testar.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talbebex.testar.R;
import com.talbebex.testar.model.MoneyRecord;

import java.util.List;

public class MoneyRecordAdapter  extends BaseQuickAdapter<MoneyRecord, BaseViewHolder> {

    private Context context;
    public MoneyRecordAdapter(int layoutResId, @Nullable List<MoneyRecord> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MoneyRecord item) {
        helper.setText(R.id.title, item.remark).setText(R.id.time, item.time);
        // If lx is 1, money is shown in red with a plus sign; if lx is 2, it is shown in green
        // with a minus sign, so 5 becomes "+5" or "-5". Any other lx leaves the number view as the
        // recycled row last had it.
        if (item.lx == 1) {
            helper.setTextColor(R.id.number, context.getResources().getColor(R.color.myrecord_red));
            helper.setText(R.id.number, "+" + item.money);
        } else if (item.lx == 2) {
            helper.setTextColor(R.id.number, context.getResources().getColor(R.color.myrecord_green));
            helper.setText(R.id.number, "-" + item.money);
        }
    }


}
