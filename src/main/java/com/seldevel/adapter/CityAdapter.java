/*
 * Binds city names as a single-choice list: the row at the stored position shows white text on the
 * primary color, and every other row shows the normal text color on a transparent background.
 */
package com.seldevel.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldevel.R;
import com.seldevel.bean.ProvinceCityBean;

import java.util.List;

public class CityAdapter extends BaseQuickAdapter<ProvinceCityBean.CitysBean, BaseViewHolder> {

    /**
     * -1 means no city is selected.
     */
    private int position = -1;

    public CityAdapter(List<ProvinceCityBean.CitysBean> data) {
        super(R.layout.recyclerview_province_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProvinceCityBean.CitysBean item) {
        if (position == helper.getAdapterPosition()) {
            helper.setText(R.id.textView_name, item.getCitysName())
                    .setTextColor(R.id.textView_name,mContext.getResources().getColor(R.color.white))
                    .setBackgroundColor(R.id.textView_name,mContext.getResources().getColor(R.color.colorPrimary));
        } else {
            helper.setText(R.id.textView_name, item.getCitysName())
                    .setTextColor(R.id.textView_name,mContext.getResources().getColor(R.color.text_color))
                    .setBackgroundColor(R.id.textView_name,mContext.getResources().getColor(R.color.transparent));
        }
    }

    public void setPosition(int position) {
        this.position = position;
        // A full refresh redraws the previously selected row in the plain style as well as
        // highlighting the new one.
        notifyDataSetChanged();
    }

}
