/*
 * Binds a flat list of tag choices, one row per Niu_Tag.DataBean showing its title, with the
 * bean's isChecked flag picking the style: a visible check mark with the checked background and
 * text color, or a hidden mark with the unchecked colors.
 */
package com.seldevel.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldevel.R;
import com.seldevel.bean.Niu_Tag;

import java.util.List;

public class Niu_Type_Choice_Adapter extends BaseQuickAdapter<Niu_Tag.DataBean, BaseViewHolder> {



    public Niu_Type_Choice_Adapter(@Nullable List<Niu_Tag.DataBean> data) {
        super(R.layout.niu_type_choice_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Niu_Tag.DataBean bean) {
        helper.setText(R.id.tv_type_name, bean.slTitle);
        View iv = (View) helper.getView(R.id.iv_checked);
        TextView tvName = (TextView)helper.getView(R.id.tv_type_name);
        View rel_bg = (View) helper.getView(R.id.rel_bg);
        if(bean.isChecked) {
            iv.setVisibility(View.VISIBLE);
            rel_bg.setBackgroundColor(mContext.getResources().getColor(R.color.niu_checked));
            tvName.setTextColor(mContext.getResources().getColor(R.color.type_tv_color));
        } else {
            // INVISIBLE keeps the check mark's space, so rows keep the same layout whether checked
            // or not.
            iv.setVisibility(View.INVISIBLE);
            rel_bg.setBackgroundColor(mContext.getResources().getColor(R.color.niu_unchecked));
            tvName.setTextColor(mContext.getResources().getColor(R.color.middle_black));
        }
    }
}
