/*
 * Binds each HistoryBean into a practice history row with its title, time, question count and a
 * ring progress bar. The ring shows either the share of questions done or the share answered
 * correctly, chosen by setState. A new mode only reaches rows bound after the call, so the list
 * must be refreshed for it to show.
 */
package com.seldevel.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldevel.R;
import com.seldevel.bean.HistoryBean;
import com.seldevel.view.MyRingProgressBar;

import java.util.List;

public class HistoryListAdapter extends BaseQuickAdapter<HistoryBean, BaseViewHolder> {
    /**
     * 0, the default, selects completion; any other value selects accuracy.
     */
    private int state;

    public HistoryListAdapter(@Nullable List<HistoryBean> data) {
        super(R.layout.recyclerview_history_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HistoryBean item) {
        helper.setText(R.id.textView_name, item.getTitle())
                .setText(R.id.textView_time, item.getInsertTime())
                .setText(R.id.textView_sum, mContext.getString(R.string.question_count, "" + item.getQCount()));
        MyRingProgressBar progressBar = (MyRingProgressBar) helper.getView(R.id.progress_bar);
        progressBar.setMax(item.getQCount());
        //判断当前是已完成还是正确率，以显示不同的字段
        if (state == 0) {//已完成
            try {
                //设置进度条上显示文字的内容
                progressBar.setShowText((item.getQCount() == 0 ? 0 : item.getDoCount() * 100 / item.getQCount()) + "%");
                //设置当前进度
                progressBar.setProgress(item.getQCount() == 0 ? 0 : item.getDoCount());
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressBar.setAttach("已完成");//设置文字内容
        } else {//正确率
            try {
                // Same arithmetic with correct answers: 5 right of 8 gives 62%.
                progressBar.setShowText((item.getQCount() == 0 ? 0 : item.getRightNum() * 100 / item.getQCount()) + "%");
                progressBar.setProgress(item.getQCount() == 0 ? 0 : item.getRightNum());
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressBar.setAttach("正确率");
        }

    }

    public void setState(int state) {
        this.state = state;
    }
}
