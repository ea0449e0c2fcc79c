/*
 * Binds each product of a budget order into a goods row: the title, the price after "¥" and the
 * quantity after "x". A price of 12.5 and a count of 2 show "¥12.5" and "x2".
 */
package com.seldevel.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldevel.R;
import com.seldevel.bean.BudgetOrderBean;

import java.util.List;

public class GoodsAdapter extends BaseQuickAdapter<BudgetOrderBean.DataBean.ProductListBean, BaseViewHolder> {
    public GoodsAdapter(@Nullable List<BudgetOrderBean.DataBean.ProductListBean> data) {
        super(R.layout.recyclerview_goods_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BudgetOrderBean.DataBean.ProductListBean item) {
        helper.setText(R.id.textView_name, item.getTitle())
                .setText(R.id.textView_price, "¥" + item.getPrice())
                .setText(R.id.textView_number, "x" + item.getNum());
    }
}
