/*
 * Binds CD key rows with code, range, term and a time line, styled by state. State 2 gets a themed
 * border, the bind time and an enabled use button; any other state is gray, with the use time and
 * a disabled button labeled by the state title. The owner calls setPositionToLoad to put a row's
 * details into a loading state, and once the item has content or a term, those texts replace the
 * details link. Taps on the use button and on the details area go to the adapter's child-click
 * listener.
 */
package com.seldevel.adapter;

import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldevel.R;
import com.seldevel.bean.CDKeyBean;

import java.util.List;

public class CDKeyListAdapter extends BaseQuickAdapter<CDKeyBean, BaseViewHolder> {

    /**
     * Positions whose details are loading; a position that was never put here reads as false.
     */
    private SparseBooleanArray array = new SparseBooleanArray();

    public CDKeyListAdapter(@Nullable List<CDKeyBean> data) {
        super(R.layout.recyclerview_cdkey_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CDKeyBean item) {
        helper.setText(R.id.textView_code,mContext.getString(R.string.cdkey_code,item.getCDKEY()));
        helper.setText(R.id.textView_content,mContext.getString(R.string.cdkey_range,item.getContent()));
        helper.setText(R.id.textView_term,item.getTerm());
        LinearLayout LinearLayout_cdkey = helper.getView(R.id.LinearLayout_cdkey);
        View view_cut = helper.getView(R.id.view_cut);
        Button button_use = helper.getView(R.id.button_use);
        TextView textView_detail = helper.getView(R.id.textView_detail);
        TextView textView_content = helper.getView(R.id.textView_content);
        TextView textView_term = helper.getView(R.id.textView_term);
        ImageView imageView_arrow = helper.getView(R.id.imageView_arrow);
        ProgressBar progressBar_load = helper.getView(R.id.progressBar_load);
        // Both views report through the adapter's child-click listener along with this row's
        // position.
        helper.addOnClickListener(R.id.button_use);
        helper.addOnClickListener(R.id.LinearLayout_detail);
        if (item.getState() == 2) {
            LinearLayout_cdkey.setBackground(mContext.getResources().getDrawable(R.drawable.theme_border_no_bg));
            view_cut.setBackground(mContext.getResources().getDrawable(R.color.colorPrimary));
            button_use.setBackground(mContext.getResources().getDrawable(R.drawable.theme_border_bg));
            // State 2 shows the bind time; every other state shows the use time instead.
            helper.setText(R.id.textView_time,"绑定时间："+item.getInsertTime());
            button_use.setText("立即使用");
            button_use.setEnabled(true);
        } else {
            LinearLayout_cdkey.setBackground(mContext.getResources().getDrawable(R.drawable.gray_border_no_bg));
            view_cut.setBackground(mContext.getResources().getDrawable(R.color.line_color_dark));
            button_use.setBackground(mContext.getResources().getDrawable(R.drawable.gray_border_bg));
            helper.setText(R.id.textView_time,"使用时间："+item.getUseTime());
            button_use.setText(item.getStateTitle());
            button_use.setEnabled(false);
        }
        // While a row is flagged, a spinner replaces the arrow next to the details link; otherwise
        // the link shows with its arrow.
        if (array.get(helper.getAdapterPosition())) {
            textView_detail.setVisibility(View.VISIBLE);
            imageView_arrow.setVisibility(View.GONE);
            progressBar_load.setVisibility(View.VISIBLE);
        } else {
            textView_detail.setVisibility(View.VISIBLE);
            imageView_arrow.setVisibility(View.VISIBLE);
            progressBar_load.setVisibility(View.GONE);
        }
        // With neither content nor term, the detail texts are hidden and the loading state above
        // stays. If either is present, the texts show and the link, arrow and spinner are hidden
        // whatever the flag says. E.g. after setPositionToLoad(2), row 2 shows a spinner until its
        // item gets content.
        if (item.getContent() == null && item.getTerm() == null){
            textView_content.setVisibility(View.GONE);
            textView_term.setVisibility(View.GONE);
        }else {
            textView_detail.setVisibility(View.GONE);
            imageView_arrow.setVisibility(View.GONE);
            progressBar_load.setVisibility(View.GONE);
            textView_content.setVisibility(View.VISIBLE);
            textView_term.setVisibility(View.VISIBLE);
        }
    }

    public void setPositionToLoad(int position) {
        if (array != null) {
            array.put(position,true);
        }
        // Only this row is rebound, so its spinner appears at once.
        notifyItemChanged(position);
    }

    public void clearArray() {
        if (array != null) {
            // Clears the flags without notifying, so rows change only when they are next bound.
            array.clear();
        }
    }
}
