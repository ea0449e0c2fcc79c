/*
 * Pager adapter for a banner of ad images. Each page is inflated from a layout, and Glide loads
 * its image from the bean's image URL. A tap posts an AdClickEvent carrying that bean on the
 * default EventBus. The view the pager marks as primary is kept so callers can fetch the page
 * showing now.
 */
package com.seldevel.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.seldevel.R;
import com.seldevel.bean.AdListBean;
import com.seldevel.event.AdClickEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ADPagerAdapter extends PagerAdapter implements View.OnClickListener{

    /**
     * The constructor replaces this empty list and may pass null, which getCount reports as zero
     * pages.
     */
    private List<AdListBean.DataBean> list = new ArrayList<>();
    private View currentView;

    public ADPagerAdapter(List<AdListBean.DataBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the inflated page layout itself as the key, so an identity check
        // is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.view_pager_ad_item,null);
        AdListBean.DataBean bean = list.get(position);
        ImageView imageView = (ImageView) linearLayout.findViewById(R.id.imageView_ad);
        // The bean rides on the image view under a tag key, so the one shared click listener can
        // tell which ad was tapped.
        imageView.setTag(R.integer.ad_bean_TAG, bean);
        imageView.setOnClickListener(this);
        Glide.with(container.getContext()).load(bean.getImgUrl()).into(imageView);
        container.addView(linearLayout);
        return linearLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Updated each time the pager settles on a primary page; null until the first call.
        this.currentView = (View) object;
        super.setPrimaryItem(container,position,object);
    }


    public View getCurrentView() {
        return currentView;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_ad:
                EventBus.getDefault().post(new AdClickEvent((AdListBean.DataBean) v.getTag(R.integer.ad_bean_TAG)));
                break;
            default:
                break;
        }
    }

}
