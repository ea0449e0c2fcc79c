/*
 * Shows a three-level exam tree: year headers, exams under each year with a start time and a
 * sign-up or start button, and courses under each exam with their length. Header rows only expand,
 * while exam rows toggle between expand and collapse. Each header bind records its title view in
 * heads and schedules a message 200 ms later; the handler for that message clicks every recorded
 * header, so all years open without user input. Exam rows compare the start time with now to offer
 * either sign-up, remembered in SPUtil under the exam's title plus emkid, or a start button that
 * opens Mksm_Activity.
 */
package com.seldevel.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seldevel.R;
import com.seldevel.bean.MkapLevel0Bean_Lnmk;
import com.seldevel.bean.MkapLevel1Bean_Lnmk;
import com.seldevel.bean.MkapLevel2Bean_Lnmk;
import com.seldevel.enumclass.TreeItemType;
import com.seldevel.utils.AADate;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.wrmk.Mksm_Activity;

import java.util.ArrayList;
import java.util.List;

public class Lnmk_ListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Title views of bound year headers, appended on each header bind; the handler clicks every
     * entry, duplicates included.
     */
    public List<View> heads = new ArrayList<>();

    public Lnmk_ListAdapter(List<MultiItemEntity> data, Activity activity) {
        super(data);
        addItemType(TreeItemType.TreeItem1.getValue(), R.layout.recyclerview_lnmk_item_header);
        addItemType(TreeItemType.TreeItem2.getValue(), R.layout.recyclerview_mkap_item);
        addItemType(TreeItemType.TreeItem3.getValue(), R.layout.recyclerview_mkap_item_child);
        this.activity = activity;
    }

    /**
     * Activity used to start Mksm_Activity; the constructor sets it after registering the layouts.
     */
    Activity activity;

    // 点击所有年份标题，使其展开
    Handler handler = new Handler(new Handler.Callback() {
        // Runs for the empty message sent after a header bind. Returning false lets the Handler's
        // own handleMessage run as well.
        @Override
        public boolean handleMessage(Message msg) {
            for (View v : heads) {
                v.performClick();
            }
            return false;
        }
    });

    @Override
    protected void convert(final BaseViewHolder helper, final MultiItemEntity item) {

        switch (helper.getItemViewType()) {
            // The switch uses the literal view types 0, 1 and 2, which must equal the TreeItemType
            // values registered in the constructor for rows to be bound.
            case 0: {
                final MkapLevel0Bean_Lnmk level0Bean = (MkapLevel0Bean_Lnmk) item;
                helper.setText(R.id.m_course_year_title, level0Bean.getYear() + "万人模考大赛");
                // Performed clicks on this view go through the listener below, which only expands.
                // A header that is already expanded or has no sub-items is left alone, so repeated
                // automatic clicks have no effect on it.
                heads.add(helper.getView(R.id.m_course_year_title));
                helper.getView(R.id.m_course_year_title).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isCheckedHasChild = (level0Bean.getSubItems() != null) && (level0Bean.getSubItems().size() > 0);
                        int pos = helper.getAdapterPosition();
                        if (!level0Bean.isExpanded() && isCheckedHasChild) {
                            // The second argument asks the base adapter's expand to animate.
                            expand(pos, true);
                        }
                    }
                });
                // The runnable only sends message 0, so the header clicks run later on the
                // handler's looper, not while this row is being bound. Each header bind schedules
                // another round.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                    }
                }, 200L);
                break;
            }
            case 1: {
                final MkapLevel1Bean_Lnmk section1Bean = (MkapLevel1Bean_Lnmk) item;
                // An expanded exam with sub-items shows one node image, a collapsed exam with
                // sub-items shows another, and an exam with no sub-items shows a plain circle.
                if (section1Bean.isExpanded() && section1Bean.getSubItems().size() > 0) {
                    helper.setImageResource(R.id.imageView_arrow, R.drawable.node1_e);
                } else {
                    if (section1Bean.getSubItems().size() > 0) {
                        helper.setImageResource(R.id.imageView_arrow, R.drawable.node1_c);
                    } else {
                        helper.setImageResource(R.id.imageView_arrow, R.drawable.blue_circle_section);
                    }
                }
                helper.setText(R.id.tv_title, section1Bean.getDataBean().title);
                // The try only guards this setText; a failure is printed and the label keeps its
                // previous text.
                try {
                    helper.setText(R.id.tv_show_info, "开考时间：" + section1Bean.getDataBean().stime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isCheckedHasChild = (section1Bean.getSubItems() != null) && (section1Bean.getSubItems().size() > 0);

                        int pos = helper.getAdapterPosition();
                        if (section1Bean.isExpanded() && isCheckedHasChild) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                TextView tv_start_exam = helper.getView(R.id.tv_start_exam);
                // The compareDate result for the start time against now picks the branch: true
                // offers sign-up, false shows the start-exam button.
                if (AADate.compareDate("yyyy-MM-dd HH:mm:ss", section1Bean.getDataBean().stime, AADate.getCurrentTime("yyyy-MM-dd HH:mm:ss"))) {
                    // Sign-up is stored as a boolean keyed by the title joined with emkid; for
                    // example, title "Mock A" and emkid 12 give the key "Mock A12".
                    if (SPUtil.getKeyValueBool(mContext, section1Bean.getDataBean().title + section1Bean.getDataBean().emkid)) {
                        tv_start_exam.setText("已报名");
                        tv_start_exam.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The reminder shows the start time reformatted without seconds.
                                DialogUtil.tipDialog(mContext, "温馨提示", "请于" + AADate.getTimeFromConvert("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", section1Bean.getDataBean().stime) + "准时参加考试").show();
                            }
                        });
                    } else {
                        tv_start_exam.setText("报名");
                        tv_start_exam.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The flag is saved before the label changes, so a later rebind of
                                // this row also shows the signed-up state with its reminder
                                // listener.
                                SPUtil.setKeyValueBool(mContext, section1Bean.getDataBean().title + section1Bean.getDataBean().emkid, true);
                                tv_start_exam.setText("已报名");
                                DialogUtil.tipDialog(mContext, "温馨提示", "请于" + AADate.getTimeFromConvert("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", section1Bean.getDataBean().stime) + "准时参加考试").show();
                            }
                        });
                    }
                } else {
                    tv_start_exam.setText("开始考试");
                    tv_start_exam.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes emkid and title as extras and starts the activity from the
                            // stored Activity rather than from mContext.
                            Intent intent = new Intent(mContext, Mksm_Activity.class);
                            intent.putExtra("emkid", section1Bean.getDataBean().emkid);
                            intent.putExtra("mytitle", section1Bean.getDataBean().title);
                            activity.startActivity(intent);
                        }
                    });
                }
                break;
            }
            case 2: {
                final MkapLevel2Bean_Lnmk level2Bean = (MkapLevel2Bean_Lnmk) item;
                // Course rows only show text and get no click listener here. The length is the raw
                // examTime value followed by the minutes suffix.
                helper.setText(R.id.tv_course_name, level2Bean.getMkdsItem().courserTitle);
                helper.setText(R.id.tv_show_long, "总时长" + level2Bean.getMkdsItem().examTime + "分钟");
                break;
            }
        }
    }


}
