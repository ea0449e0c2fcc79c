/*
 * Binds delivery addresses into rows showing receiver, phone and full address, a default badge and
 * checkbox, and a highlight on the selected address. Delete, edit and set-default taps pass the
 * row's item to a ControlClick callback that the owner supplies.
 */
package com.seldevel.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldevel.R;
import com.seldevel.bean.AddrItemBean;

import java.util.List;

public class AddrManagerAdapter extends BaseQuickAdapter<AddrItemBean,BaseViewHolder> {
    /**
     * Must be set through setControlClick before any row button is tapped, because the listeners
     * call it with no null check.
     */
    ControlClick controlClick;

    public void setSelectedUaid(int selectedUaid) {
        // Only stores the id; rows take the new highlight the next time they are bound, so
        // refreshing is up to the caller.
        this.selectedUaid = selectedUaid;
    }

    /**
     * Starts at -1, so no row is highlighted until an id is set, unless an item's uaid is -1.
     */
    private int selectedUaid = -1;


    public AddrManagerAdapter(List<AddrItemBean> data) {
        super(R.layout.activity_addr_manager_item, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, final AddrItemBean item) {
        final CheckBox cb_default=helper.getView(R.id.cb_default);
        // An isdefault of 1 marks the default address: the badge is shown and the checkbox
        // checked. Any other value hides the badge and unchecks the box, which also clears state
        // left from a recycled row.
        if(item.isdefault==1){
            helper.getView(R.id.tv_isdefault).setVisibility(View.VISIBLE);
            cb_default.setChecked(true);
        }else{
            helper.getView(R.id.tv_isdefault).setVisibility(View.GONE);
            cb_default.setChecked(false);
        }
        if (item.uaid==selectedUaid){
            helper.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.line_color));
        }else {
            helper.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        // The address line joins province, city, area and detail with single spaces, e.g. P, C, A
        // and D give "P C A D".
        helper.setText(R.id.tv_name,item.receiver)
                .setText(R.id.tv_phone,item.phone)
                .setText(R.id.tv_addr_detail,item.province+" "+item.city+" "+item.area+" "+item.addressInfo)
                .setText(R.id.tv_name,item.receiver);


        helper.getView(R.id.lin_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlClick.setDelete(item);
            }
        });

        helper.getView(R.id.iv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlClick.setEdit(item);
            }
        });

        // A checkbox tap only reports setDefault; the box's checked state is reset from isdefault
        // when the row is next bound.
        cb_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlClick.setDefault(item);
            }
        });
    }

    public void setControlClick(ControlClick controlClick) {
        this.controlClick = controlClick;
    }

    /**
     * The owner implements all three callbacks, each of which receives the tapped row's
     * AddrItemBean.
     */
    public static abstract class ControlClick {
        public abstract void setEdit(AddrItemBean item);


        public abstract void setDelete(AddrItemBean item);

        public abstract void setDefault(AddrItemBean item);
    }
}
