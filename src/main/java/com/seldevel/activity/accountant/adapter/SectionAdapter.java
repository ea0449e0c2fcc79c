/*
 * Binds a list of SectionBean rows to cells that each hold one TextView, and highlights one
 * selected position. getView reuses recycled cells through a ListViewHolder kept in the view tag,
 * then setContentView fills the text and attaches the shared click listener. It also stores the
 * bean as the TextView's tag, so a click handler can recover it from the clicked view. setList
 * swaps the data and setPosition moves the highlight, and both call notifyDataSetChanged so the
 * attached view redraws.
 */
package com.seldevel.activity.accountant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldevel.R;
import com.seldevel.activity.accountant.bean.SectionBean;

import java.util.List;

public class SectionAdapter extends BaseAdapter {

    private List<SectionBean> sectionBeanList;
    private Context context;
    private LayoutInflater mInflater;
    private View.OnClickListener onClickListener;

    /**
     * Position of the highlighted cell; -1 matches no position, so nothing is highlighted until
     * setPosition is called.
     */
    private int selector = -1;

    public SectionAdapter(List<SectionBean> sectionBeanList, Context mContext,
                          View.OnClickListener onClickListener) {
        this.context = mContext;
        this.sectionBeanList = sectionBeanList;
        this.onClickListener = onClickListener;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no cells instead of failing.
        return (sectionBeanList != null) ? sectionBeanList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return ((sectionBeanList != null)) ? sectionBeanList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder viewHolder;

        // Only new cells are inflated and searched with findViewById; recycled ones reuse the
        // holder stored in their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.section_grid_item, null);

            viewHolder = getListViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ListViewHolder) convertView.getTag();
        }

        setContentView(viewHolder, position);

        return convertView;
    }

    private void setContentView(final ListViewHolder viewHolder, final int position) {
        // Guards a null or empty list; getCount already returns 0 then, so in practice this branch
        // always runs.
        if (sectionBeanList != null && sectionBeanList.size() > 0) {
            SectionBean sb = sectionBeanList.get(position);
            viewHolder.textView_section.setTag(sb);
            viewHolder.textView_section.setText(sb.section);
            viewHolder.textView_section.setOnClickListener(onClickListener);
            // Both branches set selection and color because recycled cells keep their old state;
            // e.g. after setPosition(2), a cell reused from position 2 for position 5 must be
            // reset to dimgray.
            if (selector == position) {
                viewHolder.textView_section.setSelected(true);
                viewHolder.textView_section.setTextColor(context.getResources().getColor(R.color.limegreen));
            } else {
                viewHolder.textView_section.setSelected(false);
                viewHolder.textView_section.setTextColor(context.getResources().getColor(R.color.dimgray));
            }
        }
    }

    private ListViewHolder getListViewHolder(View convertView) {
        ListViewHolder holder = new ListViewHolder();
        holder.textView_section = (TextView) convertView.findViewById(R.id.textView_section);
        return holder;
    }

    public class ListViewHolder {
        public TextView textView_section;
    }

    public void setList(List<SectionBean> sectionBeanList) {
        this.sectionBeanList = sectionBeanList;
        notifyDataSetChanged();
    }

    /**
     * The value is not range-checked; one outside the list, such as -1, clears the highlight.
     */
    public void setPosition(int position){
        selector = position;
        notifyDataSetChanged();
    }
}
