package com.seldevel.view;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldevel.R;
import com.seldevel.bean.ExamInfoUserOpenedBean;

import java.util.List;

/**
 * 已开通考试的类型选择：同一科目开通了多个类型时，列出各类型的名称和图标。
 * The "courses" argument holds the opened records as JSON, in the order the caller indexes them,
 * so the tapped position is the record's index in the caller's list.
 */
public class SelectOpenedExamTypeDialog extends SelectOpenedCourseDialog {

    @Override
    protected String title() {
        return "请选择类型";
    }

    @Override
    protected BaseQuickAdapter<?, ?> adapter(String json) {
        List<ExamInfoUserOpenedBean.ExamUserDataBean> records = new Gson().fromJson(json,
                new TypeToken<List<ExamInfoUserOpenedBean.ExamUserDataBean>>() {
                }.getType());
        return new TypeAdapter(records);
    }

    private class TypeAdapter extends BaseQuickAdapter<ExamInfoUserOpenedBean.ExamUserDataBean, BaseViewHolder> {

        TypeAdapter(@Nullable List<ExamInfoUserOpenedBean.ExamUserDataBean> data) {
            super(R.layout.recyclerview_select_opened_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ExamInfoUserOpenedBean.ExamUserDataBean item) {
            helper.setText(R.id.textView_name, item.getTypeName());
            ImageView imageView_icon = helper.getView(R.id.imageView_icon);
            // A record with no matching config has no icon to show.
            if (item.getExamConfig() != null) {
                imageView_icon.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(item.getExamConfig().getAppIco()).into(imageView_icon);
            } else {
                imageView_icon.setVisibility(View.GONE);
            }
        }
    }
}
