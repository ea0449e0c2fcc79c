/*
 * Lists the goods lines of one order, showing each title, the price after a ¥ sign and the
 * quantity after an x.
 */
package com.seldevel.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldevel.R;
import com.seldevel.bean.OrderBean;

import java.util.List;

public class OrderListGoodsAdapter extends BaseQuickAdapter<OrderBean.ItemListBean, BaseViewHolder> {

    /**
     * The order these goods belong to, which click handlers read to find the order id. It stays
     * null after the one-argument constructor unless setBean is called.
     */
    private OrderBean bean;

    public OrderListGoodsAdapter(@Nullable List<OrderBean.ItemListBean> data) {
        super(R.layout.recyclerview_order_goods_item, data);
    }

    public OrderListGoodsAdapter(@Nullable List<OrderBean.ItemListBean> data, OrderBean bean) {
        super(R.layout.recyclerview_order_goods_item, data);
        this.bean = bean;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderBean.ItemListBean item) {
        helper.setText(R.id.textView_name, item.getTitle())
                .setText(R.id.textView_money, "¥ " + item.getPrice())
                .setText(R.id.textView_number, "x " + item.getNum());
    }

    public OrderBean getBean() {
        return bean;
    }

    public void setBean(OrderBean bean) {
        this.bean = bean;
    }
}
