package com.seldevel.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldevel.R;
import com.seldevel.bean.ItemBean;
import com.seldevel.utils.SPUtil;

import java.util.List;

/**
 * Rows are laid out by ItemBean's item type, which must be one of the four registered here: 0 is a
 * blank spacer, 4 a name with right-hand text, 8 a name only, and 10 the logout row.
 */
public class SettingsAdapter extends BaseMultiItemQuickAdapter<ItemBean, BaseViewHolder> {


    public SettingsAdapter(List<ItemBean> data) {
        super(data);
        addItemType(0, R.layout.recyclerview_blank_item);
        addItemType(4, R.layout.recyclerview_right_gravity_item);
        addItemType(8, R.layout.recyclerview_universal_no_img_item);
        addItemType(10, R.layout.recyclerview_logout_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemBean item) {
        switch (helper.getItemViewType()) {
            // Spacer row; nothing to bind.
            case 0:
                break;
            case 4:
                helper.setText(R.id.textView_name, item.getItemName());
                // the exam entry shows the user's chosen exam on the right
                if (item.getClickType() == 12) {
                    helper.setText(R.id.textView_right, SPUtil.getUserExamName(mContext));
                }
                break;
            case 8:
                helper.setText(R.id.textView_name, item.getItemName());
                break;
            case 10:
                helper.setText(R.id.textView_name, item.getItemName());
                break;
            default:
        }
    }

}
