/*
 * Shows payment method rows, choosing the Alipay or WeChat Pay logo from the item's type, and
 * shows a check image on the row marked selected. The selected type is recorded as a side effect
 * of binding and read back through getSelected.
 */
package com.seldevel.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldevel.R;
import com.seldevel.bean.PayMethodBean;

import java.util.List;

public class PayMethodAdapter extends BaseQuickAdapter<PayMethodBean, BaseViewHolder> {

    /**
     * Written only inside convert when a selected row is bound. It is null until such a row has
     * been drawn and keeps its last value if a later bind finds no selected row, so it reflects
     * the selection only after rebinding.
     */
    private PayMethodBean.PayMethod Selected;

    public PayMethodAdapter(@Nullable List<PayMethodBean> data) {
        super(R.layout.recyclerview_pay_method_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PayMethodBean item) {
        // Types other than ALI and WECHAT match no case, so their row's views keep whatever the
        // layout or an earlier bind left in them.
        switch (item.getType()) {
            case ALI:
                helper.setImageDrawable(R.id.imageView_logo, mContext.getResources().getDrawable(R.drawable.alipay_logo))
                        .setText(R.id.textView_title, item.getTitle())
                        .setText(R.id.textView_subtitle, item.getSubtitle());
                if (item.isSelected()) {
                    helper.setVisible(R.id.imageView_selected, true);
                    Selected = item.getType();
                } else {
                    helper.setVisible(R.id.imageView_selected, false);
                }
                break;
            case WECHAT:
                helper.setImageDrawable(R.id.imageView_logo, mContext.getResources().getDrawable(R.drawable.wechat_pay))
                        .setText(R.id.textView_title, item.getTitle())
                        .setText(R.id.textView_subtitle, item.getSubtitle());
                if (item.isSelected()) {
                    helper.setVisible(R.id.imageView_selected, true);
                    Selected = item.getType();
                } else {
                    helper.setVisible(R.id.imageView_selected, false);
                }
                break;
        }
    }

    public PayMethodBean.PayMethod getSelected() {
        return Selected;
    }
}
