/*
 * Renders a menu-style list of ItemBean rows in two layouts: a blank spacer, and a universal row
 * with a name, a red-dot badge and an icon. The constructor registers both layouts against the
 * bean's type constants. The base adapter then picks a layout from each bean's type and calls
 * convert to fill it. Only universal rows get data: the name, the badge driven by isShow, and an
 * icon chosen from the bean's click type and loaded through getImageIcon with the adapter's
 * context.
 */
package com.seldevel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldevel.R;
import com.seldevel.bean.ItemBean;

import java.util.List;

public class ListItemsAdapter extends BaseMultiItemQuickAdapter<ItemBean, BaseViewHolder> {

    /**
     * The context argument is not stored; drawables are later loaded from the base adapter's
     * mContext, which the base class fills in when it creates view holders. Each item's show flag
     * is logged under the base adapter's TAG before the layouts are registered.
     */
    public ListItemsAdapter(Context context, List<ItemBean> datas) {
        super(datas);
        for (ItemBean it : datas) {
            Log.i(TAG, it.isShow() + "----");
        }
        // Each type constant must be registered here before the list is displayed, or the base
        // adapter has no layout to inflate for beans of that type.
        addItemType(ItemBean.TYPE_BLANK, R.layout.recyclerview_blank_item);
        addItemType(ItemBean.TYPE_UNIVERSAL, R.layout.recyclerview_universal_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemBean item) {

        // Blank rows fall to the default branch and are left as inflated, since a spacer carries
        // no data.
        switch (helper.getItemViewType()) {
            case ItemBean.TYPE_UNIVERSAL:
                helper.setText(R.id.textView_name, item.getItemName());
                // The badge is set both ways on every bind because a recycled view keeps the
                // visibility of the row it last showed.
                if (item.isShow()) {
                    helper.setVisible(R.id.view_red_dot, true);
                } else {
                    helper.setVisible(R.id.view_red_dot, false);
                }
                // Maps each click type to its icon. A click type with no case here leaves the
                // image view untouched, so it keeps the drawable of whatever row last used that
                // view; a new click type needs its own case to get an icon.
                switch (item.getClickType()) {
                    case ItemBean.CLICK_STUDY_POWER:
                        helper.setImageDrawable(R.id.imageView_icon, getImageIcon(R.drawable.m_power));
                        break;
                    case ItemBean.CLICK_DOWNLOAD:
                        helper.setImageDrawable(R.id.imageView_icon, getImageIcon(R.drawable.m_download));
                        break;
                    case ItemBean.CLICK_WALLET:
                        helper.setImageDrawable(R.id.imageView_icon, getImageIcon(R.drawable.m_wallet));
                        break;
                    case ItemBean.CLICK_COUPON:
                        helper.setImageDrawable(R.id.imageView_icon, getImageIcon(R.drawable.m_coupon));
                        break;
                    case ItemBean.CLICK_NOTICE:
                        helper.setImageDrawable(R.id.imageView_icon, getImageIcon(R.drawable.m_notice));
                        break;
                    case ItemBean.CLICK_SETTING:
                        helper.setImageDrawable(R.id.imageView_icon, getImageIcon(R.drawable.m_setting));
                        break;
                    case ItemBean.CLICK_FEEDBACK:
                        helper.setImageDrawable(R.id.imageView_icon, getImageIcon(R.drawable.m_feedback));
                        break;
                    case ItemBean.CLICK_PLAN://制定学习计划
                        helper.setImageDrawable(R.id.imageView_icon, getImageIcon(R.drawable.m_plan));
                        break;
                    case ItemBean.CLICK_ORDER://我的订单
                        helper.setImageDrawable(R.id.imageView_icon, getImageIcon(R.drawable.m_order));
                        break;
                    case ItemBean.CLICK_CDKEY://激活码激活课程
                        helper.setImageDrawable(R.id.imageView_icon, getImageIcon(R.drawable.m_cdkey));
                        break;
                    case ItemBean.CLICK_KTKC://我的公开课
                        helper.setImageDrawable(R.id.imageView_icon, getImageIcon(R.drawable.opened_course_icon));
                        break;
                    case ItemBean.CLICK_SHARE://推荐装利
                        helper.setImageDrawable(R.id.imageView_icon, getImageIcon(R.drawable.share_icon));
                        break;
                    case ItemBean.CLICK_Ziliao://资料库
                        helper.setImageDrawable(R.id.imageView_icon, getImageIcon(R.drawable.m_ziliao));
                        break;
                    case ItemBean.CLICK_Biji://笔记
                        helper.setImageDrawable(R.id.imageView_icon, getImageIcon(R.drawable.m_biji));
                        break;
                    case ItemBean.Contact_Us://联系我们
                        helper.setImageDrawable(R.id.imageView_icon, getImageIcon(R.drawable.contact_us));
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取相应的图标
     */
    private Drawable getImageIcon(int iconName) {
        // The parameter is a drawable resource id, not a name. It is resolved against the base
        // adapter's context, so this must only run once a view holder exists, as it does from
        // convert.
        return mContext.getResources().getDrawable(iconName);
    }


}
