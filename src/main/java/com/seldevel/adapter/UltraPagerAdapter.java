/*
 * Splits a flat list of config items into ViewPager pages of at most eight, each page a
 * four-column grid RecyclerView with its own IndexSubjectAdapter. The constructors and setData
 * compute subPosition, the item count per page. getCount returns the page count, and
 * instantiateItem uses the counts to cut each page's slice of beanList. Every page adapter gets
 * the same click listener and the ver string.
 */
package com.seldevel.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldevel.R;
import com.seldevel.bean.ConfigBean;

import java.util.ArrayList;
import java.util.List;

public class UltraPagerAdapter extends PagerAdapter {
    private static final String TAG = "UltraPagerAdapter";
    /**
     * Holds the grid of whichever page was instantiated last; each instantiateItem replaces it.
     */
    private RecyclerView recyclerView_subject;
    private List<ConfigBean.DataBean> beanList = new ArrayList<>();
    /**
     * Item count of each page in order, for example [8, 8, 3] for 19 items; its size is the page
     * count.
     */
    private List<Integer> subPosition = new ArrayList<>();
    private BaseQuickAdapter.OnItemClickListener clickListener;
    public static final int ONE_PAGE_COUNT = 8;
    public static final int SPAN_COUNT = 4;
    private String ver;

    public UltraPagerAdapter(List<ConfigBean.DataBean> beanList, BaseQuickAdapter.OnItemClickListener clickListener) {
        this.clickListener = clickListener;
        this.beanList = beanList;
        setSubPosition(beanList.size());
    }

    public UltraPagerAdapter(List<ConfigBean.DataBean> beanList, BaseQuickAdapter.OnItemClickListener clickListener, String ver) {
        this.clickListener = clickListener;
        this.beanList = beanList;
        this.ver = ver;
        setSubPosition(beanList.size());
    }

    @Override
    public int getCount() {
        return subPosition.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 创建viewpager子项
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(container.getContext()).
                inflate(R.layout.view_pager_subject_item, null);
        recyclerView_subject = view.findViewById(R.id.recyclerView_subject);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(container.getContext(), SPAN_COUNT);
        recyclerView_subject.setLayoutManager(gridLayoutManager);
        IndexSubjectAdapter adapter = new IndexSubjectAdapter(beanList);
        adapter.setVer(ver);
        adapter.setOnItemClickListener(clickListener);
        recyclerView_subject.setAdapter(adapter);
        // Narrows the page adapter to a slice starting at position*8 and spanning that page's
        // count; for page 2 of 19 items this is subList(16, 19).
        adapter.setNewData(beanList.subList(position * ONE_PAGE_COUNT, subPosition.get(position) + position * ONE_PAGE_COUNT));
        container.addView(view);
        return view;
    }

    /**
     * 销毁viewpager子项
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop every existing page on notifyDataSetChanged, so all
        // pages are rebuilt from the new list.
        return POSITION_NONE;
    }

    public void setData(List<ConfigBean.DataBean> list) {
        // Page counts are rebuilt before the pager is notified, since getCount and instantiateItem
        // read subPosition.
        subPosition.clear();
        setSubPosition(list.size());
        this.beanList = list;
        notifyDataSetChanged();
    }

    // splits the item count into pages of at most ONE_PAGE_COUNT items
    private void setSubPosition(int nums) {
        // Recurses while more than eight remain: 19 adds 8, then 11 adds 8, then 3 adds 3. Zero
        // items still adds one page of 0, so the pager shows a single empty grid.
        int remainder = nums - ONE_PAGE_COUNT;
        if (remainder > 0) {
            subPosition.add(ONE_PAGE_COUNT);
            setSubPosition(remainder);
        } else {
            subPosition.add(nums);
        }
    }
}
