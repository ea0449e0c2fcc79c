/*
 * Binds collected questions. Each row is numbered from 1 and shows tail, stem and question text
 * plus a nested list of its options. Tapping an option posts a CollectJumpEvent with that
 * question's id and page on the default EventBus.
 */
package com.seldevel.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldevel.R;
import com.seldevel.bean.CollectQuestionBean;
import com.seldevel.event.CollectJumpEvent;
import com.seldevel.utils.StringUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CollectListAdapter extends BaseQuickAdapter<CollectQuestionBean, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {
    private static final String TAG = "CollectListAdapter";

    public CollectListAdapter(@Nullable List<CollectQuestionBean> data) {
        super(R.layout.recyclerview_collect_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectQuestionBean item) {
        // The number label is the adapter position plus one, so the first row reads "1、".
        helper.setText(R.id.textView_tail, item.getStemTail())
                .setText(R.id.textView_stem, item.getStem())
                .setText(R.id.textView_question, item.getIssue())
                .setText(R.id.textView_num, (helper.getAdapterPosition() + 1) + "、");
        // A blank tail or stem hides its view; setVisible in the other branch makes it visible
        // again on a recycled row.
        if (StringUtil.isBlank(item.getStemTail())) {
            helper.getView(R.id.textView_tail).setVisibility(View.GONE);
        } else {
            helper.setVisible(R.id.textView_tail, true);
        }
        if (StringUtil.isBlank(item.getStem())) {
            helper.getView(R.id.textView_stem).setVisibility(View.GONE);
        } else {
            helper.setVisible(R.id.textView_stem, true);
        }
        RecyclerView recyclerView = helper.getView(R.id.recyclerView_option);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Each bind builds a new layout manager and option adapter, passing the question id, page
        // and show-key the option adapter keeps.
        CollectOptionAdapter collectOptionAdapter = new CollectOptionAdapter(item.getOptionList(),item.getQid(),item.getPage(),item.getShowKey());
        collectOptionAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(collectOptionAdapter);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CollectOptionAdapter collectOptionAdapter = (CollectOptionAdapter) adapter;
        // The adapter argument is the nested option adapter, so its qid and page name the question
        // that was tapped.
        EventBus.getDefault().post(new CollectJumpEvent(collectOptionAdapter.getQid(),collectOptionAdapter.getNowPage()));
    }
}
