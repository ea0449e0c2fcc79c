/*
 * Renders the settings list from ItemBean rows by mapping four item types to their own layouts,
 * filling the name text and, for the exam entry, the stored exam name from SPUtil.
 */
package com.seldevel.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldevel.R;
import com.seldevel.bean.ItemBean;
import com.seldevel.utils.SPUtil;

import java.util.List;

public class SettingsAdapter extends BaseMultiItemQuickAdapter<ItemBean, BaseViewHolder> {


    public SettingsAdapter(List<ItemBean> data) {
        super(data);
        addItemType(ItemBean.TYPE_BLANK, R.layout.recyclerview_blank_item);
        addItemType(ItemBean.TYPE_RIGHT_GRAVITY, R.layout.recyclerview_right_gravity_item);
        addItemType(ItemBean.TYPE_UNIVERSAL_NO_IMG, R.layout.recyclerview_universal_no_img_item);
        addItemType(ItemBean.TYPE_EXIT, R.layout.recyclerview_logout_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemBean item) {
        // Blank rows bind nothing; the other three types all write textView_name, so each of their
        // layouts must provide that id.
        switch (helper.getItemViewType()) {
            case ItemBean.TYPE_BLANK:
                break;
            case ItemBean.TYPE_RIGHT_GRAVITY:
                helper.setText(R.id.textView_name, item.getItemName());
                // the exam entry shows the user's chosen exam on the right
                if (item.getClickType() == ItemBean.CLICK_EXAM) {
                    // Read from SPUtil at bind time, so the text changes only when this row is
                    // bound again after the stored exam changes.
                    helper.setText(R.id.textView_right, SPUtil.getUserExamName(mContext));
                }
                break;
            case ItemBean.TYPE_UNIVERSAL_NO_IMG:
                helper.setText(R.id.textView_name, item.getItemName());
                break;
            case ItemBean.TYPE_EXIT:
                helper.setText(R.id.textView_name, item.getItemName());
                break;
            default:
        }
    }

}
