/*
 * Fills a profile screen's rows from the current user's stored values. Each ItemBean type picks a
 * layout, and convert reads the matching value through SPUtil, such as portrait, nickname, sex,
 * grade and location, while the bean supplies only the row label. The wealth figure is the one
 * value pushed in from outside, through setSum, and it is shown on the grade row at the next bind.
 * Radio buttons on the sex row are registered as child clicks, which leaves the sex change to the
 * adapter's child-click listener.
 */
package com.seldevel.adapter;

import android.widget.ImageView;
import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrerex.cloudlive.imageload.GlideImageLoader;
import com.seldevel.R;
import com.seldevel.bean.ItemBean;
import com.seldevel.utils.SPUtil;

import java.util.List;

public class MemberInfoAdapter extends BaseMultiItemQuickAdapter<ItemBean, BaseViewHolder> {


    /**
     * Shown as a double, so setSum(12) displays as 12.0 after the wealth label.
     */
    private double sum = 0;

    /**
     * Stored by setGrade, but the grade row reads its level from SPUtil instead.
     */
    private int grade = 0;

    public MemberInfoAdapter(List<ItemBean> list) {
        super(list);
        addItemType(ItemBean.TYPE_BLANK, R.layout.recyclerview_blank_item);
        addItemType(ItemBean.TYPE_PORTRAIT, R.layout.recyclerview_portrait_item);
        addItemType(ItemBean.TYPE_RIGHT_GRAVITY, R.layout.recyclerview_right_gravity_item);
        addItemType(ItemBean.TYPE_SEX, R.layout.recyclerview_sex_item);
        addItemType(ItemBean.TYPE_GRADE, R.layout.recyclerview_grade_item);
        addItemType(ItemBean.TYPE_VIP, R.layout.recyclerview_vip_item);
        addItemType(ItemBean.TYPE_UNIVERSAL_NO_IMG, R.layout.recyclerview_universal_no_img_item);
        addItemType(ItemBean.TYPE_RIGHT_TEXT, R.layout.recyclerview_right_text_item);
    }

    /**
     * 设置财富值
     *
     * @param sum
     */
    public void setSum(double sum) {
        // Only stores the value; the grade row shows it when it is next bound, so call a notify
        // method after setting it.
        this.sum = sum;
    }

    /**
     * 设置学霸等级
     *
     * @param grade
     */
    public void setGrade(int grade) {
        this.grade = grade;
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemBean item) {

        // TYPE_BLANK has no case and is left as inflated.
        switch (helper.getItemViewType()) {
            // The portrait comes from SPUtil, not from the bean, and is loaded through
            // GlideImageLoader with the user_portrait drawable passed alongside it.
            case ItemBean.TYPE_PORTRAIT://头像

                helper.setText(R.id.textView_name, item.getItemName());
                GlideImageLoader.create((ImageView) helper.getView(R.id.imageView_portrait))
                        .loadCircleImage(SPUtil.getUserPortrait(mContext), R.drawable.user_portrait);

                break;
            case ItemBean.TYPE_RIGHT_GRAVITY://昵称
                helper.setText(R.id.textView_right, SPUtil.getUserNickname(mContext));//设置名称
                helper.setText(R.id.textView_name, item.getItemName());
                break;
            case ItemBean.TYPE_SEX://性别
                // Sex 0 checks the male button; any other value checks the female button.
                if (SPUtil.getSexType(mContext) == 0) {
                    ((RadioButton) helper.getView(R.id.radioButton_male)).setChecked(true);
                } else {
                    ((RadioButton) helper.getView(R.id.radioButton_female)).setChecked(true);
                }
                // addOnClickListener routes taps on either radio button to the adapter's
                // item-child click listener instead of handling them here.
                helper.setText(R.id.textView_name, item.getItemName()).addOnClickListener(R.id.radioButton_male).addOnClickListener(R.id.radioButton_female);
                break;
            case ItemBean.TYPE_GRADE://学霸等级
                helper.setText(R.id.textView_name, item.getItemName()).
                        setText(R.id.textView_wealth, "财富值 " + sum).setText(R.id.textView_grade, "学渣 LV" + SPUtil.getUserGrade(mContext));
                break;
            case ItemBean.TYPE_RIGHT_TEXT://所在地
                // Joins province, city and address with single spaces, so an empty part still
                // leaves its space.
                helper.setText(R.id.textView_name, item.getItemName())
                        .setText(R.id.textView_right_text, SPUtil.getProvince(mContext) + " " +
                                SPUtil.getCity(mContext) + " " + SPUtil.getAddress(mContext));
                break;
            case ItemBean.TYPE_VIP://会员信息
                helper.setText(R.id.textView_name, item.getItemName());
                break;
            case ItemBean.TYPE_UNIVERSAL_NO_IMG://常规点击
                helper.setText(R.id.textView_name, item.getItemName());
                break;
        }
    }
}
