package com.seldevel.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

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
public class SelectOpenedExamTypeDialog extends DialogFragment {

    private BaseQuickAdapter.OnItemClickListener onItemClickListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.FullDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_opened);
        dialog.setCanceledOnTouchOutside(true);

        TextView textView_title = dialog.findViewById(R.id.textView_title);
        textView_title.setText("请选择类型");

        List<ExamInfoUserOpenedBean.ExamUserDataBean> records = new Gson().fromJson(getArguments().getString("courses"),
                new TypeToken<List<ExamInfoUserOpenedBean.ExamUserDataBean>>() {
                }.getType());
        RecyclerView recyclerView_course = dialog.findViewById(R.id.recyclerView_course);
        recyclerView_course.setLayoutManager(new LinearLayoutManager(getContext()));
        TypeAdapter adapter = new TypeAdapter(records);
        adapter.setOnItemClickListener(onItemClickListener);
        recyclerView_course.setAdapter(adapter);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        return dialog;
    }

    /**
     * Must be set before show, because the listener is handed to the list when the dialog is
     * built.
     */
    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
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
