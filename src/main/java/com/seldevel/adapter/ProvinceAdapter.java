/*
 * Lists provinces and highlights one chosen row with white text on the primary color. The others
 * use the normal text color on a transparent background.
 */
package com.seldevel.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldevel.R;
import com.seldevel.bean.ProvinceCityBean;

import java.util.List;

public class ProvinceAdapter extends BaseQuickAdapter<ProvinceCityBean, BaseViewHolder> {
    /**
     * Adapter position of the highlighted row. The starting value -1 matches no row, so nothing is
     * highlighted at first.
     */
    private int position = -1;

    public ProvinceAdapter(List<ProvinceCityBean> data) {
        super(R.layout.recyclerview_province_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProvinceCityBean item) {
        if (position == helper.getAdapterPosition()) {
            helper.setText(R.id.textView_name, item.getProvinceName())
                    .setTextColor(R.id.textView_name, mContext.getResources().getColor(R.color.white))
                    .setBackgroundColor(R.id.textView_name, mContext.getResources().getColor(R.color.colorPrimary));
        } else {
            helper.setText(R.id.textView_name, item.getProvinceName())
                    .setTextColor(R.id.textView_name, mContext.getResources().getColor(R.color.text_color))
                    .setBackgroundColor(R.id.textView_name, mContext.getResources().getColor(R.color.transparent));
        }
    }

    public void setPosition(int position) {
        this.position = position;
        // All rows are rebound so the old highlight is cleared and the new one drawn. Refreshing
        // only the new row would leave the previous one highlighted.
        notifyDataSetChanged();
    }
}
