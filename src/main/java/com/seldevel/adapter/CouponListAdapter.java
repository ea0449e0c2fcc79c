/*
 * Binds coupons into rows showing name, expiry, amount and a condition line, with the card color
 * and condition text chosen by whether this is the usable or the unusable list. The isUseable flag
 * is shared by all rows; the caller sets it through setUseable before rows are bound.
 */
package com.seldevel.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldevel.R;
import com.seldevel.bean.CouponBean;

import java.util.List;

import yyydjk.com.library.CouponView;

public class CouponListAdapter extends BaseQuickAdapter<CouponBean, BaseViewHolder> {

    /**
     * 是否是可用列表
     */
    private boolean isUseable = true;

    public CouponListAdapter(@Nullable List<CouponBean> data) {
        super(R.layout.recyclerview_coupon_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponBean item) {
        helper.setText(R.id.textView_name, item.getName())
                .setText(R.id.textView_time, "有效期至：" + item.getEndTime())
                .setText(R.id.textView_money, "¥" + item.getMoney());

        // Type 0 coupons get threshold text, e.g. "满100减20" for fillMoney 100 and money 20. The
        // branches below then overwrite the same view's text with the type name or state title, so
        // only the visibility set here remains.
        if (item.getType() == 0) {
            helper.getView(R.id.textView_condition).setVisibility(View.VISIBLE);
            helper.setText(R.id.textView_condition, "满" + item.getFillMoney() + "减" + item.getMoney());
        }
        CouponView couponView = helper.getView(R.id.couponView);

        // The usable list uses a coral card and the bracketed type name; otherwise the card is
        // dark gray and shows the bracketed state title.
        if (isUseable) {
            couponView.setBackgroundColor(mContext.getResources().getColor(R.color.coral));
            ((TextView)helper.getView(R.id.textView_condition)).setText("（"+item.getTypeName()+"）");

        } else {
            couponView.setBackgroundColor(mContext.getResources().getColor(R.color.darkgray));
            ((TextView)helper.getView(R.id.textView_condition)).setText("（"+item.getStateTitle()+"）");
        }
    }

    public boolean isUseable() {
        return isUseable;
    }

    public void setUseable(boolean useable) {
        isUseable = useable;
    }
}
