/*
 * Full-screen popup with a dimmed backdrop that lists years in a RecyclerView and highlights the
 * current one. Taps on list items go straight to the caller's OnItemClickListener, which must
 * dismiss the popup itself if that is wanted. Releasing a touch below the list dismisses the popup
 * here. A year of 0 is shown as the all entry.
 */
package com.seldevel.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldevel.R;

import java.util.List;

public class ChooseYearPopupWindow extends BasePopupWindow implements RadioGroup.OnCheckedChangeListener {



    @SuppressWarnings("deprecation")
    public ChooseYearPopupWindow(Context context, List<Integer> years, int currentYear, BaseQuickAdapter.OnItemClickListener onItemClickListener) {


        View popupView = LayoutInflater.from(context).inflate(R.layout.popupwindow_year_choose, null);
        final RecyclerView rvYear= (RecyclerView) popupView.findViewById(R.id.rec_year);
        // currentYear marks the highlighted row; the adapter compares it with each item through
        // equals.
        YearAdapter mYearAdapter = new YearAdapter(years, currentYear);
        rvYear.setLayoutManager(new LinearLayoutManager(context));
        rvYear.setAdapter(mYearAdapter);
        mYearAdapter.setOnItemClickListener(onItemClickListener);
        //设置弹出窗体的View
        setContentView(popupView);
        //设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可点击
        setFocusable(true);
        //设置背景
        ColorDrawable dw = new ColorDrawable(0x88000000);
        // 0x88000000 is black with alpha 0x88 (136 of 255, about half opacity), dimming the screen
        // behind the list.
        setBackgroundDrawable(dw);

        //视频切换菜单外部点击响应
        popupView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The touch y is compared with the list's getBottom(). For example, with the list
                // bottom at 600, an ACTION_UP at y 750 dismisses the popup and one at y 300 does
                // nothing. Returning true consumes every touch on the backdrop.
                int height = popupView.findViewById(R.id.rec_year).getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Re-checks the button that was just checked; ids other than the two mode buttons are
        // ignored.
        switch (checkedId) {
            case R.id.radioButton_exam:
                ((android.widget.RadioButton) getContentView().findViewById(checkedId)).setChecked(true);

                break;
            case R.id.radioButton_brush:
                ((android.widget.RadioButton) getContentView().findViewById(checkedId)).setChecked(true);

                break;
        }
    }

    public class YearAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
        /**
         * Year to highlight; it starts at 0 and is replaced by the constructor's currentYear.
         */
        Integer currentItem=0;
        public YearAdapter(@Nullable List<Integer> data,Integer currentYear) {
            super(R.layout.recyclerview_year_choice_item, data);
            this.currentItem=currentYear;
        }

        @Override
        protected void convert(BaseViewHolder helper, Integer item) {
            TextView textView =helper.getView(R.id.tv_year_name);
            // 0 is shown as 全部 and any other value as the year followed by 年视频, so 2019 becomes
            // 2019年视频.
            if (item==0){
                textView.setText("全部");
            }else {
                textView.setText(item + "年视频");
            }
            // equals compares values, so a boxed currentYear matches an item of the same number
            // even outside the small Integer cache, where == could fail. Both branches set the
            // state because recycled rows would otherwise keep a stale selection.
            if (item.equals(currentItem)){
                textView.setSelected(true);
            }else {
                textView.setSelected(false);
            }
        }
    }

}
