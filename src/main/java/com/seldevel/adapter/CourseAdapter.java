/*
 * Lists courses by title and highlights the one whose id matches the user's course id stored
 * through SPUtil.
 */
package com.seldevel.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldevel.R;
import com.seldevel.entity.Course;
import com.seldevel.utils.SPUtil;

import java.util.List;

public class CourseAdapter extends BaseQuickAdapter<Course, BaseViewHolder> {

    public CourseAdapter(@Nullable List<Course> data) {
        super(R.layout.recyclerview_course_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Course item) {
        helper.setText(R.id.textView_name, item.getTitle());

        //如果是当前设置的班级，高亮显示
        if(SPUtil.getUserCourseID(mContext) == item.getCourseId()){
            // The stored id is read on every bind, so a newly chosen course shows highlighted once
            // the list is rebound.
            helper.setTextColor(R.id.textView_name,mContext.getResources().getColor(R.color.colorPrimary));
        }else{
            // Both branches set a color, so a recycled row that was highlighted returns to the
            // normal color.
            helper.setTextColor(R.id.textView_name,mContext.getResources().getColor(R.color.black_note));
        }
    }
}
