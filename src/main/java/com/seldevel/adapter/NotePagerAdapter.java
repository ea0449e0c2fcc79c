/*
 * Builds one ViewPager page per note, each page a list whose header shows the note text, time,
 * stem, stem tail and question, with the note's answer options as rows below. Pages are added to
 * the container in instantiateItem, keyed by their own root view and removed in destroyItem.
 * notifyDataSetChanged and getItemPosition work together so a data refresh rebuilds pages that
 * already exist instead of keeping stale ones.
 */
package com.seldevel.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldevel.R;
import com.seldevel.bean.NoteListDataBean;
import com.seldevel.utils.StringUtil;
import com.seldevel.utils.Utils;

import java.util.List;

public class NotePagerAdapter extends PagerAdapter implements BaseQuickAdapter.OnItemClickListener{

    private List<NoteListDataBean> beanList;
    private static final String TAG = "HandoutPagerAdapter";

    public NotePagerAdapter(List<NoteListDataBean> beanList) {
        this.beanList = beanList;
    }

    @Override

    public int getCount() {
        // A null list counts as no pages.
        return null == beanList ? 0 : beanList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context      context      = container.getContext();
        // position must be below getCount, so beanList must not be null or shrink between the
        // count and this call.
        NoteListDataBean    renxiaoBean  = beanList.get(position);
        LayoutInflater inflater   = LayoutInflater.from(context);
        LinearLayout   layout     = (LinearLayout) inflater.inflate(
                R.layout.view_pager_note_item, null);
        /* 创建选项答案显示列表头部 */
        View headerView        = LayoutInflater.from(context).inflate(R.layout.header_pager_note_list, null);

        TextView tvNote = headerView.findViewById(R.id.textView_note);
        TextView tvTime = headerView.findViewById(R.id.textView_insert_Time);
        TextView tvTail = headerView.findViewById(R.id.textView_tail);
        TextView tvStem = headerView.findViewById(R.id.textView_stem);
        TextView tvQuestion = headerView.findViewById(R.id.textView_question);

        // Null fields become empty text; the blank checks below then hide the stem, tail and
        // question views, while note and time stay visible.
        tvNote.setText(renxiaoBean.getContent() ==null?"": renxiaoBean.getContent());
        tvTime.setText(renxiaoBean.getInsertTime() ==null?"": renxiaoBean.getInsertTime());
        tvTail.setText(renxiaoBean.getStemTail() ==null?"": renxiaoBean.getStemTail());
        tvStem.setText(renxiaoBean.getStem() ==null?"": renxiaoBean.getStem());
        tvQuestion.setText(renxiaoBean.getIssue() ==null?"": renxiaoBean.getIssue());

        if(StringUtil.isBlank(renxiaoBean.getStem())) {
            tvStem.setVisibility(View.GONE);
        }
        if(StringUtil.isBlank(renxiaoBean.getStemTail())) {
            tvTail.setVisibility(View.GONE);
        }
        if(StringUtil.isBlank(renxiaoBean.getIssue())) {
            tvQuestion.setVisibility(View.GONE);
        }

        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.recyclerView_option);
        /* 设置选项答案列表的相关属性 */
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        /* 创建选项答案显示列表适配器 */
        CollectOptionAdapter optionAdapter = new CollectOptionAdapter(Utils.optionToObj(renxiaoBean.getShowKey(), renxiaoBean.getOption()));
        optionAdapter.addHeaderView(headerView);
        optionAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(optionAdapter);
        // The returned layout is the page key, matched by identity in isViewFromObject.
        container.addView(layout);
        return layout;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

    @Override
    public void notifyDataSetChanged() {
        // Records how many pages to invalidate before the pager queries positions.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    private int mChildCount = 0;
    // 数据刷新后让已有页面重新创建
    @Override
    public int getItemPosition(Object object) {
        // While the counter is positive each call returns POSITION_NONE, so the pager destroys and
        // re-creates that page; with 3 notes the first 3 calls do so, later calls fall back to the
        // default POSITION_UNCHANGED.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
