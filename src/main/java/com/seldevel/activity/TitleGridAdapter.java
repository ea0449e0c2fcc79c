/*
 * Grid adapter over a fixed list of eight category labels, one text cell per label, with one
 * position highlighted. getView recycles cells through ViewHolder, which keeps each cell's
 * original colors and background so a recycled cell can drop the highlight. SelectPosition only
 * stores the new position, so the change shows once the rows are bound again.
 */
package com.seldevel.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldevel.R;

//九宫格布局
public class TitleGridAdapter extends BaseAdapter {
	private Context context;
	/**
	 * This order fixes each label's position and item id; getItem returns the label string.
	 */
	private String[] xiaoxia = {"会计从业资格","初级会计职称","中级会计职称","注册会计师","证券从业资格","期货从业资格","基金从业资格", "银行初级"};
	/**
	 * Starts at 0, so the first label is highlighted before any selection. A value outside 0 to 7
	 * highlights nothing.
	 */
	private int selectedPosition = 0;//选中的位置

	public TitleGridAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return xiaoxia.length;
	}

	@Override
	public Object getItem(int position) {
		return xiaoxia[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.title_item, null);
			viewHolder.tv = (TextView) convertView.findViewById(R.id.xiaoxia_item);
			// Captured once, at inflation and before any highlight is applied, so these hold the
			// layout's own look.
			viewHolder.defaultColors = viewHolder.tv.getTextColors();
			viewHolder.defaultBackground = viewHolder.tv.getBackground();
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv.setText(xiaoxia[position]);
		// The highlight is applied or cleared each time a row view is bound.
		if (position == selectedPosition) {
			viewHolder.tv.setTextColor(context.getResources().getColor(R.color.color_blue_FF5E8CF1));
			viewHolder.tv.setBackgroundResource(R.drawable.grid_item_select2);
		} else {
			viewHolder.tv.setTextColor(viewHolder.defaultColors);
			viewHolder.tv.setBackgroundDrawable(viewHolder.defaultBackground);
		}
		return convertView;
	}

	/**
	 * Does not notify the adapter, so the new highlight appears only after the grid rebinds its
	 * rows.
	 */
	public void SelectPosition(int position) {
		selectedPosition = position;
	}

	class ViewHolder {
		TextView tv;
		ColorStateList defaultColors;
		Drawable defaultBackground;
	}
}
