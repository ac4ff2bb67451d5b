/*
 * Shows NewTask rows with a reward amount, a remark, and a completion label chosen from the item's
 * flag string.
 */
package com.talbebex.testar.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talbebex.testar.R;
import com.talbebex.testar.model.NewTask;

import java.util.List;

public class NewTaskAdapter extends BaseQuickAdapter<NewTask, BaseViewHolder> {
    public NewTaskAdapter(int layoutResId, @Nullable List<NewTask> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewTask item) {
        // Joins je and dw after a plus sign with nothing between them, so je "5" and dw "x"
        // display as "+5x".
        helper.setText(R.id.money,"+"+item.je+item.dw).setText(R.id.remark, item.remark);
        // Because flag is compared with equals, a null flag throws. The values "0" and "1" pick
        // the unfinished and finished labels, and any other value leaves the flag view unchanged.
        if (item.flag.equals("0")){
            helper.setText(R.id.flag,"未完成");
        }else if (item.flag.equals("1")){
            helper.setText(R.id.flag,"已完成");
        }
    }
}
