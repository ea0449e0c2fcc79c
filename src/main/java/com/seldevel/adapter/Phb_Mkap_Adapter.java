/*
 * Lists exam sessions with their title and start time, and gives each row a tv_phb button that
 * opens Phb_Activity with that session's emkid.
 */
package com.seldevel.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldevel.R;
import com.seldevel.bean.Mkds_List_Bean;
import com.seldevel.utils.AADate;
import com.seldevel.wrmk.Phb_Activity;

import java.util.List;

public class Phb_Mkap_Adapter extends BaseQuickAdapter<Mkds_List_Bean.DataBean, BaseViewHolder> {

    public Phb_Mkap_Adapter(@Nullable List<Mkds_List_Bean.DataBean> data) {
        super(R.layout.recyclerview_phb_mkap_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Mkds_List_Bean.DataBean item) {
        helper.setText(R.id.tv_title, item.title);
        try {
            // Reformats stime from a pattern with seconds to one ending at minutes. If the
            // conversion throws, the trace is printed and tv_show_info keeps its previous text.
            helper.setText(R.id.tv_show_info, "开考时间：" + AADate.getTimeFromConvert("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", item.stime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is set again on every bind so it captures the item now bound, not the one a
        // recycled holder showed before.
        helper.getView(R.id.tv_phb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, Phb_Activity.class);
                intent.putExtra("emkid", item.emkid);
                mContext.startActivity(intent);
            }
        });
    }
}
