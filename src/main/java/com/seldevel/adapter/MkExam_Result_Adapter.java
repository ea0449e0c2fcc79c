/*
 * Lists one row per subject of a mock exam result, showing score, correct count, answer time and
 * correct rate, or dashes when the subject has not been taken (eid not positive). Taken rows offer
 * the full analysis, which the owning activity shows through showAdsDialog, and a retake request.
 * Untaken rows offer starting the exam. Starting, or a successful retake request, opens
 * ExerciseActivity_Wrmk in exam mode with the subject ids serialized as JSON and closes the owning
 * activity. The row title comes from mytitle, which callers set before rows bind.
 */
package com.seldevel.adapter;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.bean.MkdsExerciseBundle_Bean;
import com.seldevel.bean.Mkds_Mksm_Bean;
import com.seldevel.bean.Mkds_Score_List_Bean;
import com.seldevel.enumclass.ExamModeEnum;
import com.seldevel.login.LoginActivity;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.seldevel.view.MyRingProgressBar;
import com.seldevel.wrmk.ExerciseActivity_Wrmk;
import com.seldevel.wrmk.MkExam_Result_Activity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Call;

public class MkExam_Result_Adapter extends BaseQuickAdapter<Mkds_Score_List_Bean.DataBean,BaseViewHolder> {

    /**
     * Shown as each row's title and passed as the exam screen's title; null until setMytitle is
     * called.
     */
    private String mytitle;
    /**
     * Holds the loading dialog of the latest retake request so that request's callbacks can
     * dismiss it.
     */
    private LoadDialog loadDialog;
    /**
     * Activity that owns the list; it shows the analysis dialog and is finished after an exam
     * screen is launched.
     */
    MkExam_Result_Activity myActivity;
    /**
     * Called when the retake request reports a logout. It clears the app's activity list, marks
     * the user logged out, and opens the login screen in a new, cleared task so no earlier screen
     * stays behind it.
     */
    public void jumpLogin() {
        MyApplication.getInstance().clearActList();
        SPUtil.setIsLogin(mContext.getApplicationContext(), false);
        Intent rtLogIntent = new Intent(mContext, LoginActivity.class);
        rtLogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(rtLogIntent);
    }
    public MkExam_Result_Adapter(int resId, List<Mkds_Score_List_Bean.DataBean> datas, MkExam_Result_Activity activity) {
        super(resId, datas);
        this.myActivity = activity;
    }
    public String getMytitle() {
        return mytitle;
    }

    public void setMytitle(String mytitle) {
        this.mytitle = mytitle;
    }

    @Override
    protected void convert(BaseViewHolder holder, final Mkds_Score_List_Bean.DataBean item) {


        holder.setText(R.id.tv_title,mytitle);
        holder.setText(R.id.tv_course_name,item.courserTitle);//考试名

        // The stored config is JSON whose Data.emConfig field is itself a JSON string, so it is
        // parsed twice; if parsing fails or yields null fields, the exception is caught and
        // tv_isshow keeps its current visibility.
        try {
            //根据配置决定是否显示
            String Mkds_Mksm_Bean = SPUtil.getString(mContext, "Mkds_Mksm_Bean");
            Mkds_Mksm_Bean mkds_mksm_bean = new Gson().fromJson(Mkds_Mksm_Bean,Mkds_Mksm_Bean.class);
            Mkds_Mksm_Bean.EmConfig emConfig = new Gson().fromJson(mkds_mksm_bean.Data.emConfig, Mkds_Mksm_Bean.EmConfig.class);
            if (emConfig.isshow ==1){
                holder.getView(R.id.tv_isshow).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        MyRingProgressBar progressBar = holder.getView(R.id.progress_bar);
        progressBar.setAttach("");
        progressBar.setShowText(" ");
        // A positive eid marks a subject that has been taken; any other value is shown as not
        // taken.
        if (item.eid > 0) {

            holder.setText(R.id.tv_showright,item.rightNum+"/"+item.ecount);//答对、答题数
            // useTime is in seconds. Multiplying by 1000 gives milliseconds, and formatting in
            // GMT+0 turns the duration into clock form, e.g. 3725 s becomes 01:02:05; durations of
            // 24 hours or more wrap around.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
            format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            holder.setText(R.id.tv_exam_time,format.format((item.useTime * 1000)));//答题时间
            try {
                // The score string is rounded half up to one decimal, e.g. "87.25" shows 87.3; a
                // non-numeric score throws, and the field is left unset.
                holder.setText(R.id.tv_myscore,""+BigDecimal.valueOf(Double.parseDouble(item.score)).setScale(1, RoundingMode.HALF_UP).doubleValue());
            } catch (Exception e) {
                e.printStackTrace();
            }//答题分数
            try {
                // Correct rate as a whole percent: 17 right of 20 gives 0.85, which rounds to 0.85
                // and shifts two places to 85. With ecount 0 the division yields NaN or Infinity,
                // the BigDecimal constructor throws, and the text is not set.
                Double rateRight = new Double((double) item.rightNum / item.ecount);
                holder.setText(R.id.textView_score,""+new BigDecimal(rateRight.doubleValue()).setScale(2, RoundingMode.HALF_UP).movePointRight(2).intValue());
            } catch (Exception e) {
                e.printStackTrace();
            }//正确率
            try {
                double rightNum = item.rightNum;
                // Progress is the percent right to two decimals, e.g. 2 of 3 gives 66.67; zero
                // right skips the division and sets 0.
                if (rightNum > 0){
                    Double progress = new BigDecimal(rightNum * 100 / item.ecount).setScale(2, RoundingMode.HALF_UP).doubleValue();
                    progressBar.setProgress(progress.doubleValue());//设置进度
                } else{
                    progressBar.setProgress(0.0);//设置进度
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else { //未考试
            holder.setText(R.id.tv_showright,"—");//答对、答题数
            holder.setText(R.id.tv_exam_time,"—");//答题时间
            holder.setText(R.id.tv_myscore,"—");//答题分数
            holder.setText(R.id.textView_score,"—");//正确率
            progressBar.setProgress(0.0);//设置进度
        }

        // Taken rows get the analysis link and the retake button. Text, background and visibility
        // are set in both branches because views are recycled between taken and untaken rows.
        if (item.eid > 0 ) {
            //查看解析
            holder.setText(R.id.textView_all,"查看全部解析");
            holder.getView(R.id.textView_all).setVisibility(View.VISIBLE);
            //申请重考
            holder.setText(R.id.tv_sqck,"申请重考");
            holder.getView(R.id.tv_sqck).setVisibility(View.VISIBLE);
            holder.getView(R.id.textView_all).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myActivity.showAdsDialog(item);//显示
                }
            });
            holder.getView(R.id.tv_sqck).setBackgroundResource(R.drawable.right_bottom_radius_blue_btn);
            holder.getView(R.id.tv_sqck).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sqckReq(item.eid, item);
                }
            });
        } else {//未考试，显示开始考试按钮
            // Finishing myActivity right after startActivity removes the results screen from the
            // back stack once the exam opens.
            holder.getView(R.id.textView_all).setVisibility(View.GONE);
            holder.setText(R.id.tv_sqck,"开始考试");
            holder.getView(R.id.tv_sqck).setBackgroundResource(R.drawable.bottom_radius_blue_btn);
            holder.getView(R.id.tv_sqck).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_sqck).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //考试模式1，跳转到考试
                    Intent intent = new Intent(mContext,ExerciseActivity_Wrmk.class);
                    intent.putExtra("examMode",ExerciseActivity_Wrmk.Mode_Exam);
                    intent.putExtra("isShow",false);
                    MkdsExerciseBundle_Bean bundle = new MkdsExerciseBundle_Bean();
                    bundle.emkiId = item.emkiid;
                    bundle.courserId = item.courserId;
                    bundle.sid = item.sid;
                    bundle.emkid=item.emkid;
                    bundle.eid=item.eid;
                    intent.putExtra("MkdsExerciseBundle_Bean",new Gson().toJson(bundle));
                    intent.putExtra("title",mytitle);
                    intent.putExtra("mode",ExamModeEnum.EXAM);
                    mContext.startActivity(intent);
                    myActivity.finish();
                }
            });

        }
    }

    /**
     * 申请重考
     * @param eid
     * @param item
     */
    private void sqckReq(int eid, final Mkds_Score_List_Bean.DataBean item) {
        // Shows a loading dialog and posts the user id and eid to the retake endpoint; every
        // callback dismisses the dialog first.
        loadDialog = DialogUtil.loadDialog(mContext);
        loadDialog.show();
        OkHttpUtils.post().headers(APIUtil.getHeadMap(mContext)).url(Constant.SqckReq)
                .addParams("uid",""+SPUtil.getUserID(mContext)).addParams("eid",""+eid)
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadDialog.dismiss();
                        // A network failure shows a timeout toast with the exception text and
                        // leaves the user on the results screen.
                        Utils.Toastshow(mContext,"网络连接超时！\n"+e.toString());
                    }

                    @Override
                    public void logout() {
                        loadDialog.dismiss();
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                       loadDialog.dismiss();
                        Gson gson=new Gson();
                        Intent intent = new Intent(mContext,ExerciseActivity_Wrmk.class);
                        intent.putExtra("examMode",ExerciseActivity_Wrmk.Mode_Exam);
                        intent.putExtra("isShow",false);
                        MkdsExerciseBundle_Bean bundle = new MkdsExerciseBundle_Bean();
                        bundle.emkiId = item.emkiid;
                        bundle.courserId = item.courserId;
                        bundle.sid = item.sid;
                        bundle.emkid=item.emkid;
                        intent.putExtra("MkdsExerciseBundle_Bean",new Gson().toJson(bundle));
                        intent.putExtra("title",mytitle);
                        intent.putExtra("mode",ExamModeEnum.EXAM);
                        mContext.startActivity(intent);
                        myActivity.finish();
                    }
                });
    }
}
