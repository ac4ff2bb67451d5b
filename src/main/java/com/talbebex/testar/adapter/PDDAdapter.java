/*
 * Renders goods rows. It derives a display price and rate from the item's numeric fields, shortens
 * the name, loads the thumbnail with Glide, and fills the title, price, rate and sales views.
 */
package com.talbebex.testar.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talbebex.testar.R;
import com.talbebex.testar.model.PDDgoods;

import java.util.List;

public class PDDAdapter extends BaseQuickAdapter<PDDgoods, BaseViewHolder> {
    Context context;
    public PDDAdapter(Context context, int layoutResId, @Nullable List<PDDgoods> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PDDgoods item) {
        float goodsPrice = 0;
        float goodsRate = 0;
        String goodsName = "";
        // Casting min_group_price to float makes the whole expression floating point: 1999 minus a
        // coupon_discount of 500, divided by 100, gives 14.99.
        goodsPrice = ((float) item.min_group_price-item.coupon_discount)/100;
        // A promotion_rate of 200 gives 4.0, which is shown as "4.0%".
        goodsRate = (float) item.promotion_rate/50;
        // Names longer than 12 characters are cut to their first 12.
        goodsName = item.goods_name.length()>12?item.goods_name.substring(0,12):item.goods_name;
        helper.setText(R.id.tcd_rate,""+goodsRate+"%");
        // If the status is null, the rate text set just above stays. A status of "0" shows the
        // computed rate, and any other status shows "0%".
        if (item.price_compare_status!=null)
            if (item.price_compare_status.equals("0")) {
                helper.setText(R.id.tcd_rate,goodsRate+"%");
            } else {
                helper.setText(R.id.tcd_rate,"0%");
            }
        ImageView pic =  helper.getView(R.id.pddimg);
        Glide.with(context)
                .load(item
                        .goods_thumbnail_url) //设置图片路径
                .into(pic);
        helper.setText(R.id.pdd_title,""+goodsName);
        helper.setText(R.id.tcf_price,"￥"+goodsPrice);
        helper.setText(R.id.sell,"销售"+item.sales_tip);
    }
}
