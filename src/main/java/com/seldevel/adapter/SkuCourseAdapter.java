/*
 * Shows recommended courses as text chips whose look is driven by the view's enabled and selected
 * flags, both derived from each item's mystate value.
 */
package com.seldevel.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldevel.R;
import com.seldevel.bean.RecommendSKUCourseBean;

import java.util.List;

public class SkuCourseAdapter extends BaseQuickAdapter<RecommendSKUCourseBean.DataBean, BaseViewHolder> {


    public SkuCourseAdapter(@Nullable List<RecommendSKUCourseBean.DataBean> data) {
        super(R.layout.sku_course_adapter_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendSKUCourseBean.DataBean item) {
        helper.setText(R.id.tv_name, item.spcTitle);
        TextView tv_name = helper.getView(R.id.tv_name);

        // Both flags are set in every branch because a recycled row keeps the flags of the item it
        // last showed; for example mystate 2 gives a disabled, unselected chip.
        if (item.mystate == 0) {//未选中
            tv_name.setEnabled(true);
            tv_name.setSelected(false);

        } else if (item.mystate == 1) {//已经选中的enabled ,selected
            tv_name.setEnabled(true);
            tv_name.setSelected(true);
        } else {//其他的模块全部disabled
            tv_name.setEnabled(false);
            tv_name.setSelected(false);
        }

    }
}
