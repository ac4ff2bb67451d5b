/*
 * Lists MainRecordBean rows, each showing a remark and a "gold / MaxGold" progress text. It also
 * records where the user last touched a row, in the static adx and ady fields of MissionFragment,
 * so that class can read those screen coordinates.
 */
package com.talbebex.testar.adapter;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talbebex.testar.R;
import com.talbebex.testar.fragment.MissionFragment;
import com.talbebex.testar.model.MainRecordBean;

import java.util.List;

public class MainRecordAdapter  extends BaseQuickAdapter<MainRecordBean, BaseViewHolder> {
    MissionFragment fragment;
    public MainRecordAdapter(MissionFragment fragment, int layoutResId, @Nullable List<MainRecordBean> data) {
        super(layoutResId, data);
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, MainRecordBean item) {
        // Builds the progress label; for example, gold 3 and MaxGold 10 give "3 / 10".
        String xe = item.gold+" / "+item.MaxGold;
        helper.setText(R.id.txe, item.remark).setText(R.id.txestate,xe);
        ConstraintLayout root = helper.getView(R.id.itemtouch);
        // Every bind sets a new listener, which replaces the one left by the row's previous item.
        // Returning false leaves the touch unconsumed, so the row's normal click handling still
        // runs after the raw coordinates are stored.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MissionFragment.adx = event.getRawX();
                MissionFragment.ady = event.getRawY();
                return false;
            }
        });


    }
}
