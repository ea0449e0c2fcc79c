/*
 * Shows a centred dialog with a title and a vertical list built from a JSON string stored in the
 * fragment arguments under "courses". onCreateDialog takes its content from title() and
 * adapter(json), so a subclass can override those two methods to show another list with the same
 * layout and window settings. The click listener stored earlier is attached to whatever adapter
 * adapter() returns, so taps reach the caller whichever list is shown.
 */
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
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldevel.R;
import com.seldevel.entity.Course;

import java.util.List;

/**
 * 已开通考试的科目选择。
 * The "courses" argument holds the courses as JSON. A tap goes to the listener set with
 * setOnItemClickListener, whose adapter.getItem(position) is the tapped Course; the listener
 * dismisses the dialog. SelectOpenedExamTypeDialog is this dialog with another title and list.
 */
public class SelectOpenedCourseDialog extends DialogFragment {

    /**
     * Kept in a field because the adapter exists only once onCreateDialog runs; if it was never
     * set, the adapter receives null.
     */
    private BaseQuickAdapter.OnItemClickListener onItemClickListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.FullDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_opened);
        dialog.setCanceledOnTouchOutside(true);

        TextView textView_title = dialog.findViewById(R.id.textView_title);
        textView_title.setText(title());

        RecyclerView recyclerView_course = dialog.findViewById(R.id.recyclerView_course);
        recyclerView_course.setLayoutManager(new LinearLayoutManager(getContext()));
        // The arguments must hold a "courses" string before the dialog is shown; with no arguments
        // Bundle at all, getArguments() returns null and this line throws a NullPointerException.
        BaseQuickAdapter<?, ?> adapter = adapter(getArguments().getString("courses"));
        adapter.setOnItemClickListener(onItemClickListener);
        recyclerView_course.setAdapter(adapter);

        Window window = dialog.getWindow();
        // A transparent window background means only the layout's own drawn background shows
        // around the list.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        return dialog;
    }

    protected String title() {
        return "请选择科目";
    }

    /** The list's adapter, over the "courses" argument. */
    protected BaseQuickAdapter<?, ?> adapter(String json) {
        // The anonymous TypeToken subclass carries the List<Course> element type to Gson, which a
        // plain class literal cannot do.
        List<Course> courses = new Gson().fromJson(json, new TypeToken<List<Course>>() {
        }.getType());
        return new CourseAdapter(courses);
    }

    /**
     * Must be set before show, because the listener is handed to the list when the dialog is
     * built.
     */
    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Each row shows the course title only; the row layout's icon is hidden.
     */
    private class CourseAdapter extends BaseQuickAdapter<Course, BaseViewHolder> {

        CourseAdapter(@Nullable List<Course> data) {
            super(R.layout.recyclerview_select_opened_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Course item) {
            helper.setText(R.id.textView_name, item.getTitle());
            helper.getView(R.id.imageView_icon).setVisibility(View.GONE);
        }
    }
}
