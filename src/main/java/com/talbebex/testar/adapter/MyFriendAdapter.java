/*
 * Lists MyFriend entries, showing each friend's phone, member number, bind time and how many
 * videos they have watched.
 */
package com.talbebex.testar.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talbebex.testar.R;
import com.talbebex.testar.model.MyFriend;

import java.util.List;

public class MyFriendAdapter extends BaseQuickAdapter<MyFriend, BaseViewHolder> {
    public MyFriendAdapter(int layoutResId, @Nullable List<MyFriend> data) {
        super(layoutResId, data);
    }

    /**
     * Reads phone and HYH through item.YLUser, so every item needs a non-null YLUser or binding
     * throws a NullPointerException. Each value gets a fixed text label, and the active count is
     * wrapped in parentheses.
     */
    @Override
    protected void convert(BaseViewHolder helper, MyFriend item) {
        helper.setText(R.id.title, "电话："+item.YLUser.phone).setText(R.id.time, item.BindTime);
        helper.setText(R.id.number, "会员号"+item.YLUser.HYH);
        helper.setText(R.id.active,"(已看视频"+item.active+"次)");
    }
}
