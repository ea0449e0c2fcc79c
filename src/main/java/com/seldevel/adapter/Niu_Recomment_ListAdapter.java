/*
 * Binds a two-level recommendation list of category header rows and course rows, each row type
 * with its own layout. Header rows show a title and an expand arrow, and their more button opens
 * NiuAllTagActivity with the category's slid. Tapping a header either collapses its children or
 * posts the header bean on EventBus, so expanding is left to a subscriber of that event. Course
 * rows show name, buyer count, price and cover image; a tap sends logged-in users to the course
 * list if the course is bought, or to the course detail otherwise. The first selected header bound
 * after construction is clicked automatically once.
 */
package com.seldevel.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seldevel.R;
import com.seldevel.bean.Level1Bean;
import com.seldevel.bean.Niu_RecommendDetailBean;
import com.seldevel.bean.Niu_Tag_Expandable1;
import com.seldevel.bean.Niu_Tag_Expandable2;
import com.seldevel.bean.SelectExamLevel1Bean;
import com.seldevel.course.CourseDetailActivity;
import com.seldevel.niu.NiuAllTagActivity;
import com.seldevel.niu.NiuCourseListActivity;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Niu_Recomment_ListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    
    /**
     * Adapter position of the header last passed to toClick, recorded before it collapses or posts
     * its event.
     */
    public int currentPos;
    public static final int TYPE_TYPE = 1;
    public static final int TYPE_COURSE = 2;
    /**
     * Set true by the constructor and cleared after the first selected header is auto-clicked, so
     * later rebinds of that header, such as after scrolling, don't repeat the click.
     */
    private boolean firstInit = false;

    public Niu_Recomment_ListAdapter(List<MultiItemEntity> data) {
        super(data);
        firstInit = true;
        addItemType(TYPE_COURSE, R.layout.recyclerview_niu_recomment_item_2);
        addItemType(TYPE_TYPE, R.layout.recyclerview_niu_recomment_item_1);
    }

    private boolean isSelect = false;
    private boolean isOpen = false;
    private List<MultiItemEntity> itemBeens = new ArrayList<>();

    @Override
    protected void convert(final BaseViewHolder helper, final MultiItemEntity item) {

        // The casts below assume TYPE_TYPE entities are Niu_Tag_Expandable1 and TYPE_COURSE
        // entities are Niu_Tag_Expandable2; any other class with those types throws
        // ClassCastException.
        switch (helper.getItemViewType()) {
            case TYPE_TYPE:
                final Niu_Tag_Expandable1 level1Bean = (Niu_Tag_Expandable1) item;
                helper.setText(R.id.textView_name, level1Bean.getInfoListBean().slTitle);
                // Replays a tap for the initially selected header as soon as it first binds; only
                // one header gets this, because firstInit is cleared right after.
                if (firstInit && level1Bean.isSelected()) {
                    toClick(level1Bean, helper);
                    firstInit = false;
                }

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toClick(level1Bean, helper);
                    }
                });
                helper.getView(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, NiuAllTagActivity.class);
                        intent.putExtra("slid",level1Bean.getInfoListBean().slid);
                        mContext.startActivity(intent);
                    }
                });
                // The arrow reflects the expanded flag at bind time, so it changes only when this
                // row is rebound.
                if (level1Bean.isExpanded()) {
                    helper.setImageResource(R.id.imageView_arrow, R.drawable.node1_e);
                } else {
                    helper.setImageResource(R.id.imageView_arrow, R.drawable.node1_c);
                }
                posAmount ++;
                break;
            case TYPE_COURSE:
                final Niu_Tag_Expandable2 item2 = (Niu_Tag_Expandable2) item;
                final Niu_RecommendDetailBean.RecommendInfo bean = item2.getZbListItemBean();
                View tvState = (View) helper.getView(R.id.tv_buy_state);
                // The buy badge is GONE rather than INVISIBLE for unbought courses, so it takes no
                // space in the row.
                if(item2.isBuy()) {
                    tvState.setVisibility(View.VISIBLE);
                } else {
                    tvState.setVisibility(View.GONE);
                }
                // With a null bean the texts and image are not set, and the click handler returns
                // after the login check.
                if(bean != null) {
                    helper.setText(R.id.tv_course_name, bean.spTitle);
                    helper.setText(R.id.tv_num, bean.spBuyNum + "");
                    // Equal range ends collapse to one value, for example 30-30 shows as ￥30 while
                    // 30-50 stays ￥30-50.
                    helper.setText(R.id.tv_price, "￥" + getFormatRangePrice(bean.spPriceRange));
                    try {
                        ImageView iv = (ImageView) helper.getView(R.id.iv_img);
                        // An empty image URL hides the image view entirely instead of showing the
                        // placeholder.
                        if(TextUtils.isEmpty(bean.spHomeImg)) {
                            iv.setVisibility(View.GONE);
                        } else {
                            iv.setVisibility(View.VISIBLE);
                            RequestOptions options = new RequestOptions().placeholder(R.drawable.video_placeholder)
                                    .fallback(R.drawable.video_placeholder)
                                    .error(R.drawable.video_placeholder);
                            // Loading through the application context ties the request to the
                            // app's lifecycle rather than to the hosting screen.
                            Glide.with(mContext.getApplicationContext())
                                    .load(bean.spHomeImg)
                                    .apply(options)
                                    .into(iv);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Login is checked first, so a logged-out user gets the login prompt even
                        // on a row without data.
                        if(!SPUtil.getIsLogin(mContext)) {
                            Utils.showLoginTipContext(mContext);
                            return;
                        }
                        if(bean == null) {
                            return;
                        }
                        // Bought courses open the course list keyed by ncid with banner and
                        // ncType; unbought ones open the course detail keyed by spId, both ids
                        // passed as strings.
                        if(item2.isBuy()) {
                            Intent intent = new Intent(mContext, NiuCourseListActivity.class);
                            intent.putExtra("sid", bean.ncid + "");
                            intent.putExtra("spBanner", bean.spBanner);
                            intent.putExtra("ncType", bean.ncType);
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, CourseDetailActivity.class);
                            intent.putExtra("ads_spid", bean.spId + "");
                            mContext.startActivity(intent);
                        }
                    }
                });
                break;
        }
    }
    int posAmount = 0;

    /**
     * Collapses only when the header is expanded and has sub items; every other case, including an
     * expanded header with no children, posts the header on EventBus instead of expanding here.
     */
    private void toClick(Niu_Tag_Expandable1 level1Bean, BaseViewHolder helper) {
        boolean canExpand = false;
        if (level1Bean.getSubItems() != null && level1Bean.getSubItems().size() > 0) {
            canExpand = true;
        }

        currentPos = helper.getAdapterPosition();
        if (level1Bean.isExpanded() && canExpand) {
            // An exception from collapse is printed rather than thrown out of the click.
            try {
                collapse(helper.getAdapterPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            EventBus.getDefault().post(level1Bean);

        }
    }

    /**
     * 价格区间两端相同时只显示一个价格
     */
    public String getFormatRangePrice(String price) {
        // Null or empty input gives an empty string; otherwise splits on '-' and returns the first
        // part when the first two parts match, else the input unchanged, so 30-30 gives 30 and
        // 30-50 stays 30-50.
        if(TextUtils.isEmpty(price)) {
            return "";
        }
        try {
            String[] prices = price.split("-");
            if(prices.length>1) {
                if(prices[0].equals(prices[1])) {
                    price = prices[0];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return price;
    }


    /**
     * 重置是否选中状态
     */
    private void resetCheckde(int level) {
        // Level 0 clears the checked flag on each Level1Bean in itemBeens, a list separate from
        // the displayed data; other levels change no flag.
        switch (level) {
            case 0:
                if (itemBeens == null) {
                    return;
                }
                for (MultiItemEntity item : itemBeens) {
                    if (item instanceof Level1Bean) {
                        Level1Bean bean = (Level1Bean) item;
                        bean.setIschecked(false);
                    }
                }
                break;
            case 1:
                if (itemBeens == null) {
                    return;
                }
                for (MultiItemEntity item : itemBeens) {
                    if (item instanceof SelectExamLevel1Bean) {
                        SelectExamLevel1Bean bean = (SelectExamLevel1Bean) item;

                    }
                }
                break;
        }
    }


    /**
     * Stored for callers only; binding rows doesn't read it.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        this.isSelect = select;
    }
}
