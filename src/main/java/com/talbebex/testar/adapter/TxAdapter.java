/*
 * Shows withdrawal records. Each row has a status label chosen from state, the time, and an amount
 * prefixed by its payout channel and colored by lx.
 */
package com.talbebex.testar.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talbebex.testar.R;
import com.talbebex.testar.model.TXRecord;

import java.util.List;

public class TxAdapter extends BaseQuickAdapter<TXRecord, BaseViewHolder> {

    private Context context;
    public TxAdapter(int layoutResId, @Nullable List<TXRecord> data,Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, TXRecord item) {

        // The starting label stays for any state other than 0, 1 or -1; each of those three values
        // replaces it with its own label.
        String state = "处理中";
        if (item.state==0) state = "审核中";
        else if (item.state==1) state = "提现成功";
        else if (item.state==-1) state = "提现被退回";
        helper.setText(R.id.title,state).setText(R.id.time, item.time);
        // If lx is 1, the row is red with an Alipay prefix; if lx is 2, it is green with a WeChat
        // prefix, so je 50 reads as the prefix followed by 50. Other lx values leave the number
        // view as it was.
        if (item.lx == 1) {
            helper.setTextColor(R.id.number, context.getResources().getColor(R.color.myrecord_red));
            helper.setText(R.id.number, "支付宝提现"+ item.je);
        } else if (item.lx == 2) {
            helper.setTextColor(R.id.number, context.getResources().getColor(R.color.myrecord_green));
            helper.setText(R.id.number, "微信提现"+ item.je);
        }
    }
}
