/*
 * Renders each mistake question as a numbered row with stem, tail and question text, and nests a
 * list of its options inside it. Every bind builds a fresh option adapter holding the question id,
 * page and show-key, and registers this adapter as that option list's click listener. A tap on any
 * option becomes a MistakeJumpEvent posted on the default EventBus with that question id and page.
 */
package com.seldevel.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldevel.R;
import com.seldevel.bean.MistakeQuestionBean;
import com.seldevel.event.MistakeJumpEvent;
import com.seldevel.utils.StringUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 错题部分专用
 */
public class MistakeListAdapter extends BaseQuickAdapter<MistakeQuestionBean, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener{


    public MistakeListAdapter(@Nullable List<MistakeQuestionBean> data) {
        super(R.layout.recyclerview_collect_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MistakeQuestionBean item) {

        // The row number is the adapter position plus one followed by the enumeration mark, so
        // position 0 shows "1、".
        helper.setText(R.id.textView_tail,item.getStemTail())
                .setText(R.id.textView_stem,item.getStem())
                .setText(R.id.textView_question,item.getIssue())
                .setText(R.id.textView_num, ""+(helper.getAdapterPosition()+1)+"、");

        // Both branches are needed because row views are recycled: a view hidden for a blank tail
        // would otherwise stay hidden for the next question.
        if (StringUtil.isBlank(item.getStemTail())){
            helper.getView(R.id.textView_tail).setVisibility(View.GONE);
        }else {
            helper.getView(R.id.textView_tail).setVisibility(View.VISIBLE);
        }

        if (StringUtil.isBlank(item.getStem())) {
            helper.getView(R.id.textView_stem).setVisibility(View.GONE);
        }else {
            helper.getView(R.id.textView_stem).setVisibility(View.VISIBLE);
        }

        RecyclerView rv_option=helper.getView(R.id.recyclerView_option);
        rv_option.setLayoutManager(new LinearLayoutManager(mContext));
        // A new layout manager and option adapter are made on every bind, so the nested list
        // always reflects this item's options and ids.
        CollectOptionAdapter collectOptionAdapter=new CollectOptionAdapter(item.getOptionList(),item.getQid(),item.getPage(),item.getShowKey());
        collectOptionAdapter.setOnItemClickListener(this);
        rv_option.setAdapter(collectOptionAdapter);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CollectOptionAdapter collectOptionAdapter= (CollectOptionAdapter) adapter;
        // The cast holds because convert attaches this listener only to CollectOptionAdapter
        // instances; the tapped position is ignored, and only the question id and current page
        // held by that option adapter are sent.
        EventBus.getDefault().post(new MistakeJumpEvent(collectOptionAdapter.getQid(),collectOptionAdapter.getNowPage()));
    }

}
