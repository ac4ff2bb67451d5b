/*
 * Renders MoneyRecord rows with remark and time, like MoneyRecordAdapter does. Here, though, the
 * signed and colored amount comes from the coin field rather than money.
 */
package com.talbebex.testar.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talbebex.testar.R;
import com.talbebex.testar.model.MoneyRecord;

import java.util.List;

public class PCAdapter extends BaseQuickAdapter<MoneyRecord, BaseViewHolder> {
    private Context context;
    public PCAdapter(int layoutResId, @Nullable List<MoneyRecord> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MoneyRecord item) {
        helper.setText(R.id.title, item.remark).setText(R.id.time, item.time);
        // If lx is 1, coin is shown in red with a plus sign; if lx is 2, it is shown in green with
        // a minus sign, so coin 30 shows "+30" or "-30". Other lx values leave the number view
        // untouched.
        if (item.lx == 1) {
            helper.setTextColor(R.id.number, context.getResources().getColor(R.color.myrecord_red));
            helper.setText(R.id.number, "+" + item.coin);
        } else if (item.lx == 2) {
            helper.setTextColor(R.id.number, context.getResources().getColor(R.color.myrecord_green));
            helper.setText(R.id.number, "-" + item.coin);
        }
    }
}
