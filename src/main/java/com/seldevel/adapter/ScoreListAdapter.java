/*
 * Lists each score entry's name with its right count out of the total, filling the right_percent
 * string and rendering it as HTML.
 */
package com.seldevel.adapter;

import android.support.annotation.Nullable;
import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldevel.R;
import com.seldevel.bean.ScoreBean;

import java.util.List;

public class ScoreListAdapter extends BaseQuickAdapter<ScoreBean, BaseViewHolder> {

    public ScoreListAdapter(@Nullable List<ScoreBean> data) {
        super(R.layout.recyclerview_score_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScoreBean item) {
        helper.setText(R.id.textView_name, item.getqName())
                .setText(R.id.textView_percent, Html.fromHtml(mContext.getString(R.string.right_percent, "" + item.getRightNum(), "" + item.getSum())));
    }
}
