/*
 * Binds one row per order item with its title, price prefixed by ¥ and quantity prefixed by x, so
 * a price of 12.5 and quantity 2 show as ¥ 12.5 and x 2.
 */
package com.seldevel.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldevel.R;
import com.seldevel.bean.OrderBean;

import java.util.List;

public class OrderGoodsAdapter extends BaseQuickAdapter<OrderBean.ItemListBean, BaseViewHolder> {
    public OrderGoodsAdapter(@Nullable List<OrderBean.ItemListBean> data) {
        super(R.layout.recyclerview_goods_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderBean.ItemListBean item) {
        helper.setText(R.id.textView_name, item.getTitle())
                .setText(R.id.textView_price, "¥ " + item.getPrice())
                .setText(R.id.textView_number, "x " + item.getNum());
    }
}
