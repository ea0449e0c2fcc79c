/*
 * Binds each order to a row that shows its number, state and payable, discount and paid amounts,
 * and nests a vertical list of the order's goods inside it. Every bind creates a fresh
 * OrderListGoodsAdapter that holds the whole order and registers this adapter as its item click
 * listener. Tapping any goods line therefore opens OrderActivity for the parent order's oid.
 */
package com.seldevel.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldevel.R;
import com.seldevel.bean.OrderBean;
import com.seldevel.mine.OrderActivity;
import com.seldevel.utils.Utils;

import java.util.List;

public class OrderListAdapter extends BaseQuickAdapter<OrderBean, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    public OrderListAdapter(@Nullable List<OrderBean> data) {
        super(R.layout.recyclerview_order_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderBean item) {
        RecyclerView recyclerView_goods = helper.getView(R.id.recyclerView_goods);
        // A new layout manager and goods adapter are built on every bind, so a recycled row never
        // keeps the previous order's goods.
        recyclerView_goods.setLayoutManager(new LinearLayoutManager(mContext));
        OrderListGoodsAdapter orderListGoodsAdapter = new OrderListGoodsAdapter(item.getItemList(), item);
        orderListGoodsAdapter.setOnItemClickListener(this);
        recyclerView_goods.setAdapter(orderListGoodsAdapter);

        helper.setText(R.id.textView_no, "订单编号：" + item.getOrderNumber())
                .setText(R.id.textView_state, item.getStateExplain())
                .setText(R.id.textView_count, Html.fromHtml(mContext.getString(R.string.order_count, "" + item.getPayableMoney(), "" + item.getDiscountsMoney(), "" + item.getActuallyMoney())))
                .addOnClickListener(R.id.recyclerView_goods);

        // Replaces the state text set just above with the name Utils derives from the numeric
        // state, so the label shown comes from getState.
        helper.setText(R.id.textView_state, Utils.getOrderStateName(item.getState()));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The cast relies on this listener being attached to goods adapters, as convert does. The
        // oid comes from the order stored in that adapter, not from the tapped goods line.
        OrderListGoodsAdapter goodsAdapter = (OrderListGoodsAdapter) adapter;
        Intent intent = new Intent(mContext, OrderActivity.class);
        intent.putExtra("oid", goodsAdapter.getBean().getOid());
        mContext.startActivity(intent);
    }
}
