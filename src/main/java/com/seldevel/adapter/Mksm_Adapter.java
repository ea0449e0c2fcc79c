/*
 * Lists the subjects of one mock exam session, alternating two icons by row and giving each row
 * one button. A subject with a positive eid has been taken, and its button opens
 * MkExam_Result_Activity with the session and item ids. Otherwise the button opens
 * ExerciseActivity_Wrmk in exam mode with the subject ids serialized as JSON. Both paths save
 * wrmk_stime to preferences before launching, so callers set it and mytitle before rows are
 * tapped.
 */
package com.seldevel.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.seldevel.R;
import com.seldevel.bean.MkdsExerciseBundle_Bean;
import com.seldevel.bean.Mkds_Detail_Bean;
import com.seldevel.enumclass.ExamModeEnum;
import com.seldevel.utils.SPUtil;
import com.seldevel.wrmk.ExerciseActivity_Wrmk;
import com.seldevel.wrmk.MkExam_Result_Activity;

import java.util.List;

public class Mksm_Adapter extends BaseQuickAdapter<Mkds_Detail_Bean.MkdsDetailItem, BaseViewHolder> {

    private String mytitle;
    /**
     * Session start time; this adapter never reads it except to store it in preferences on each
     * button tap.
     */
    private String wrmk_stime;

    public String getMytitle() {
        return mytitle;
    }

    public void setMytitle(String mytitle) {
        this.mytitle = mytitle;
    }

    public String getWrmk_stime() {
        return wrmk_stime;
    }

    public void setWrmk_stime(String wrmk_stime) {
        this.wrmk_stime = wrmk_stime;
    }

    public Mksm_Adapter(int resId, List<Mkds_Detail_Bean.MkdsDetailItem> datas) {
        super(resId, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, final Mkds_Detail_Bean.MkdsDetailItem item) {
        holder.setText(R.id.tv_course_name,item.courserTitle);//科目名称
        ImageView iv_show= (ImageView) holder.getView(R.id.iv_show);//图标
        // Even positions get jjf_circle and odd ones kjsw_circle, so the first, third and fifth
        // rows shown share one icon.
        if (holder.getAdapterPosition() % 2 == 0) {
            iv_show.setImageResource(R.drawable.jjf_circle);
        } else {
            iv_show.setImageResource(R.drawable.kjsw_circle);
        }

        TextView tv_start= (TextView) holder.getView(R.id.tv_start);
        // A positive eid means the subject was already taken, so the button shows the result
        // instead of starting the exam.
        if (item.eid > 0) {//已考试      查看成绩
            tv_start.setText("查看成绩");
            holder.getView(R.id.tv_start).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,MkExam_Result_Activity.class);
                    intent.putExtra("mytitle",mytitle);
                    intent.putExtra("emkid",item.emkid);
                    SPUtil.setWrmk_stime(mContext,wrmk_stime);
                    intent.putExtra("emkiId",item.emkiId);
                    mContext.startActivity(intent);

                }
            });
        } else {
            tv_start.setText("开始考试");
            holder.getView(R.id.tv_start).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //考试模式1，跳转到考试
                    Intent intent = new Intent(mContext,ExerciseActivity_Wrmk.class);
                    intent.putExtra("examMode",ExerciseActivity_Wrmk.Mode_Exam);
                    intent.putExtra("isShow",false);
                    // The bundle carries no eid here because the subject has not been taken.
                    MkdsExerciseBundle_Bean bundle = new MkdsExerciseBundle_Bean();
                    bundle.emkiId = item.emkiId;
                    bundle.courserId = item.courserId;
                    bundle.sid = item.sid;
                    bundle.emkid=item.emkid;
                    intent.putExtra("MkdsExerciseBundle_Bean",new Gson().toJson(bundle));
                    intent.putExtra("title",mytitle);
                    intent.putExtra("mode",ExamModeEnum.EXAM);
                    SPUtil.setWrmk_stime(mContext,wrmk_stime);
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
