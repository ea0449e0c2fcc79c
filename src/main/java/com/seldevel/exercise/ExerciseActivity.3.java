package com.seldevel.exercise;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.SpeechSynthesizer;
import com.seldevel.BaseActivity;
import com.seldevel.R;
import com.seldevel.adapter.ExamPagerAdapter;
import com.seldevel.bean.ExamQCardBean;
import com.seldevel.bean.QidCollectBean;
import com.seldevel.bean.QidQuestionBean;
import com.seldevel.bean.QuestionBean;
import com.seldevel.bean.ScoreBean;
import com.seldevel.bean.UserCountBean;
import com.seldevel.enumclass.ExamModeEnum;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.StringUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.FontSizePopupWindow;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Call;

public class ExerciseActivity extends BaseActivity {

    private LinearLayout LinearLayout_bottom;

    private LinearLayout LinearLayout_submit;

    private RelativeLayout RelativeLayout_top;

    private AnimationDrawable animationDrawable;

    private ExamModeEnum examModeEnum;// 考试模式

    private LoadDialog loadDialog;

    private Context mContext;

    /**
     * Question ids in one string, sent as "qidJson" to the count request and as "qidList" to the
     * question request.
     */
    private StringBuilder qidJson = new StringBuilder();

    private List<QuestionBean> listBeen = new ArrayList<>();

    private LinearLayout lin_time;

    private ExamPagerAdapter pagerAdapter = new ExamPagerAdapter(this, listBeen);

    private FontSizePopupWindow fontSizePopupWindow;

    /**
     * When true, the submit bar and timer row are hidden.
     */
    public boolean isShow; // 标志提交答案是否显示

    private String insertTime;// 提交时间

    private SpeechSynthesizer mTts;

    private boolean isAnalysis;//是否解析状态

    private int status;

    ImageView iv_read_ani;

    TextView tv_read;

    private ViewPager viewPager_question;

    /**
     * Elapsed time in milliseconds, formatted as HH:mm:ss in the results.
     */
    private long time = 0L;

    /**
     * Holds the results that initExamResult sends with message 13.
     */
    private Bundle bundle = new Bundle();

    private MyHandler handler = new MyHandler(this);

    /**
     * Marks collected questions, chooses answer-submit or analysis display from status, then shows
     * the pager. A null qidList just leaves every question uncollected.
     */
    private void initHistoryMode(List<Integer> qidList){
        if (qidList != null) {
            for (Integer id : qidList) {
                for (QuestionBean bean : listBeen) {
                    if (bean.getQid() == id) {
                        bean.setCollect(true);
                    }
                }
            }
        }
        pagerAdapter.setQuestionList(listBeen);
        // isShow is true for every status except 0.
        if (status==0){
            isShow = false;//按答案提交
        }else {
            isShow = true;//按答案提交
        }

        initList();

        for (QuestionBean bean:listBeen){
            Log.i("ExerciseActivity",bean.getIssue());
            for (QuestionBean.OptionListBean bb:bean.getOptionList()){
                Log.i("ExerciseActivity",bb.getOption()+"***");
            }
        }
        if (listBeen != null && listBeen.size() > 0) {
            viewPager_question.setVisibility(View.VISIBLE);
            RelativeLayout_top.setVisibility(View.VISIBLE);
            LinearLayout_bottom.setVisibility(View.VISIBLE);
            // status 0 shows the timer row and sends message 5. status 1 switches to analysis,
            // builds the results and hides the timer and submit bar. Any other status shows the
            // pager with neither.
            if (status==0){
                lin_time.setVisibility(View.VISIBLE);//按答案提交
                handler.sendEmptyMessage(5);
            }else if (status==1){
                isAnalysis = true;
                initExamResult();
                lin_time.setVisibility(View.GONE);//按答案提交
                LinearLayout_submit.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Builds the result summary from listBeen and sends it as message 13. Only called from
     * initHistoryMode after the list is checked non-empty, so sum below is never zero there.
     */
    private void initExamResult() {
        StringBuilder examKeyRight = new StringBuilder();
        StringBuilder examKeyError = new StringBuilder();
        double rightScore = 0;
        double sumScore = 0;
        int sum = 0;
        int rightNum = 0;
        int doNum = 0;
        // 记录每个题型
        SparseArray<ScoreBean> sparseArray = new SparseArray<>();
        int qKey = 1;
        List<ExamQCardBean> qCardBeens = new ArrayList<>();

        for (int i = 0; i < listBeen.size(); i++) {// 考试结果
            QuestionBean bean = listBeen.get(i);

            ExamQCardBean qCardBean = new ExamQCardBean(bean.getQid(), qKey, bean.isRight(), bean.isDone(), (bean.getUserAnswer() != null && !"".equals(bean.getUserAnswer()) ? true : false));
            qCardBean.setShowKey(bean.getShowKey());
            qCardBeens.add(qCardBean);
            qKey++;
            // Questions with showKey 0 add nothing to the user's score or right count, and are
            // never listed as right or wrong.
            if (bean.getShowKey()!=0){
                // gradeType 1 can give partial credit. The question counts as right only when the
                // full score is earned, and as wrong only if it was done.
                if (bean.getGradeType() == 1) { // 按比例得分
                    double dScore = Utils.getScoreByAnswer(bean.getScore(), bean.getAnswer(), bean.getUserAnswer());
                    rightScore += dScore;
                    if (dScore==bean.getScore()){
                        rightNum++;
                        examKeyRight.append(bean.getQid()+",");
                    }else if (bean.isDone()){
                        examKeyError.append(bean.getQid()+",");
                    }
                }else { // 整题得分,如果是true 那么加分
                    // For all-or-nothing questions, isRight alone is not enough: a question that
                    // was not done adds neither score nor right count.
                    if (bean.isRight()){
                        if (bean.isDone()){
                            rightNum++;
                            examKeyRight.append(bean.getQid()+",");
                            rightScore += bean.getScore();
                        }
                    }else {
                        if (bean.isDone()){
                            examKeyError.append(bean.getQid()+",");
                        }
                    }
                }
            }
            if (sparseArray.get(bean.getQtid()) == null) {// 如果sparsearry中不纯在改题型
                int right = 0;
                if (bean.isRight()&&bean.isDone()) {// 做过了并且是正确的
                    right = 1;
                }
                ScoreBean scoreBean = new ScoreBean(bean.getTypeTitle(), right, 1);
                // showKey 0 resets the right count of the whole question type, including questions
                // of that type counted before.
                if (bean.getShowKey()==0){
                    scoreBean.setRightNum(0);
                }
                sparseArray.put(bean.getQtid(), scoreBean);
            } else {
                ScoreBean scoreBean = sparseArray.get(bean.getQtid());
                scoreBean.setRightNum(bean.isRight()&&bean.isDone() ? scoreBean.getRightNum() + 1 : scoreBean.getRightNum());
                scoreBean.setSum(scoreBean.getSum() + 1);
                if (bean.getShowKey()==0){
                    scoreBean.setRightNum(0);
                }
                sparseArray.put(bean.getQtid(), scoreBean);
            }

            // doNum counts questions whose user answer is not blank. This can differ from isDone,
            // which the right and wrong lists use.
            if (!StringUtil.isBlank(bean.getUserAnswer())) {
                doNum++;
            }
            // sumScore and sum include every question, including showKey 0 questions and
            // unanswered ones.
            sumScore += bean.getScore();
            sum++;
        }
        // time holds elapsed milliseconds. Formatting it in GMT+0 shows it as a duration: 3725000
        // ms gives "01:02:05". A value of 24 hours or more wraps around to 00.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String useTime = formatter.format(time);
        // Integer division truncates: 7 right out of 9 gives 700 / 9 = 77, shown as "77%".
        String rPercent = (rightNum * 100 / sum) + "%";
        List<ScoreBean> scoreList = new ArrayList<>();
        for (int i = 0; i < sparseArray.size(); i++) {
            int key = sparseArray.keyAt(i);
            if (sparseArray.get(key) != null) {
                scoreList.add(sparseArray.get(key));
            }
        }
        bundle.putDouble("userScore", Utils.doubleTowBit(rightScore));
        bundle.putDouble("sumScore", Utils.doubleTowBit(sumScore));
        bundle.putInt("right", rightNum);
        bundle.putInt("doNum", doNum);
        bundle.putInt("sum", sum);
        bundle.putString("useTime", useTime);
        bundle.putString("rPercent", rPercent);
        bundle.putSerializable("list", (Serializable) scoreList);
        bundle.putSerializable("cList", (Serializable) qCardBeens);
        bundle.putString("submitTime", insertTime);
        Message msg = Message.obtain();
        msg.what = 13;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Same collected-marking as history mode, but with no timer. setLoseClick(true) is applied to
     * the adapter only when there are questions.
     */
    private void initNoteMode(List<Integer> qidList) {
        initQuestionType();
        if (qidList != null) {
            for (Integer id : qidList) {
                for (QuestionBean bean : listBeen) {
                    if (bean.getQid() == id) {
                        bean.setCollect(true);
                    }
                }
            }
        }
        pagerAdapter.setQuestionList(listBeen);
        initList();
        // With an empty or null list the pager and bars keep their current visibility.
        if (listBeen != null && listBeen.size() > 0) {
            viewPager_question.setVisibility(View.VISIBLE);
            RelativeLayout_top.setVisibility(View.VISIBLE);
            LinearLayout_bottom.setVisibility(View.VISIBLE);
            lin_time.setVisibility(View.GONE);
            pagerAdapter.setLoseClick(true);
        }
    }


    /**
     * Opens the font-size popup at the bottom of the screen. Changing the voice resets the read
     * button and stops any speech in progress.
     */
    private void showFontSizePopupWindow() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_font_size, null);
        contentView.measure(0, 0);
        fontSizePopupWindow = new FontSizePopupWindow(mContext, ViewGroup.LayoutParams.MATCH_PARENT);
        fontSizePopupWindow.setOnClickListener(this);
        fontSizePopupWindow.setChoiceVoicer(new FontSizePopupWindow.ChoiceVoicer() {
            @Override
            public void changeVoicer() {
                tv_read.setText("语音播报");
                // Any exception while stopping the animation or speech is only printed, and the
                // label has already been reset to "语音播报".
                try {
                    animationDrawable.stop();
                    if (mTts.isSpeaking()) {
                        mTts.stopSpeaking();
                    }
                    iv_read_ani.setImageResource(R.drawable.voice_play);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        fontSizePopupWindow.showAtLocation(findViewById(R.id.activity_exercise), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Posts the uid and the qid list to get per-question counts and earlier answers, then branches
     * on examModeEnum to show the questions or fetch more.
     */
    private void getUserCountByQids(){
        Log.i("ExerciseActivity", "uid" + SPUtil.getUserID(mContext));
        Log.i("ExerciseActivity", "qidJson" + qidJson.toString());
        loadDialog.show();
        OkHttpUtils.post().headers(APIUtil.getHeadMap(mContext)).url(Constant.UserExamCount).addParams("uid", "" + SPUtil.getUserID(mContext))
                .addParams("qidJson", "" + qidJson.toString()).build().execute(new TokenCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                loadDialog.dismiss();
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
            }

            @Override
            public void logout() {
                loadDialog.dismiss();
                jumpLogin();
            }

            @Override
            public void onTokenResponse(String s, int i) {
                try {
                    if (loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Gson gson = new Gson();
                UserCountBean userCountBean = gson.fromJson(s, new TypeToken<UserCountBean>() {
                }.getType());
                if (userCountBean.getStatus() == 0) {
                    for (QuestionBean bean : listBeen) {
                        for (UserCountBean.DataBean bb:userCountBean.getData()){
                            if (bean.getQid() == bb.getQid()) {
                             Log.i("ExerciseActivity",bean.getIssue()+bb.getUAnswer()+"***"+bb.getMAnswer()+"***"+bb.getENum()+"***"+bb.getMNum()+"-------");
                                // eNum and mNum are set before the mode check, so questions
                                // skipped by the continue below still get their counts.
                                bean.seteNum(bb.getENum());
                                bean.setmNum(bb.getMNum());
                                if (examModeEnum == ExamModeEnum.COLLECT || examModeEnum==ExamModeEnum.NOTE) {
                                    // In exam mode 1 the user's earlier answer is not restored.
                                    // continue only moves on to the next server record for this
                                    // question.
                                    if (SPUtil.getExamMode(mContext)==1){//按答案提交模式不显示用户上个状态
                                        continue;
                                    }
                                        bean.setUserAnswer(bb.getUAnswer());//collect
                                } else if (examModeEnum == ExamModeEnum.MISTAKE) {
                                    // Mistake mode restores the answer from the mistake record
                                    // (MAnswer), not the last user answer (UAnswer).
                                    if (SPUtil.getExamMode(mContext) !=1) {
                                        bean.setUserAnswer(bb.getMAnswer());//MAnswer
                                    }
                                }
                            }
                        }
                    }

                    // EXAM, SJCJ and SMART show the pager here. When isShow is true, the submit
                    // bar and timer row are hidden; otherwise message 5 is sent.
                    if (examModeEnum == ExamModeEnum.EXAM) {//模拟考试
                        initList();
                        if (listBeen != null && listBeen.size() > 0) {
                            viewPager_question.setVisibility(View.VISIBLE);
                            RelativeLayout_top.setVisibility(View.VISIBLE);
                            LinearLayout_bottom.setVisibility(View.VISIBLE);
                            if (isShow) {
                                LinearLayout_submit.setVisibility(View.GONE);
                                lin_time.setVisibility(View.GONE);//是否显示计时器
                            } else {
                                handler.sendEmptyMessage(5);
                            }
                        }
                    } else if (examModeEnum == ExamModeEnum.SJCJ) {
                        initList();
                        if (listBeen != null && listBeen.size() > 0) {
                            viewPager_question.setVisibility(View.VISIBLE);
                            RelativeLayout_top.setVisibility(View.VISIBLE);
                            LinearLayout_bottom.setVisibility(View.VISIBLE);
                            if (isShow) {
                                LinearLayout_submit.setVisibility(View.GONE);
                                lin_time.setVisibility(View.GONE);//是否显示计时器
                            } else {
                                handler.sendEmptyMessage(5);
                            }
                        }
                    } else if (examModeEnum == ExamModeEnum.SMART) {
                        // SMART builds its list with initSamrtList instead of initList.
                        initSamrtList();
                        if (listBeen != null && listBeen.size() > 0) {
                            viewPager_question.setVisibility(View.VISIBLE);
                            RelativeLayout_top.setVisibility(View.VISIBLE);
                            LinearLayout_bottom.setVisibility(View.VISIBLE);
                            if (isShow) {
                                LinearLayout_submit.setVisibility(View.GONE);
                                lin_time.setVisibility(View.GONE);//是否显示计时器
                            } else {
                                handler.sendEmptyMessage(5);
                            }

                        }
                    } else if (examModeEnum == ExamModeEnum.MISTAKE || examModeEnum==ExamModeEnum.NOTE) {//mistake 错题
                        getCollectByQids(qidJson.toString());//获取一组题目是否为收藏状态
                    } else if (examModeEnum == ExamModeEnum.COLLECT) {
                        initCollectMode();
                    }else if (examModeEnum == ExamModeEnum.HISTORY) {
                        // HISTORY sets question types before handing off to the handler through
                        // message 18.
                        initQuestionType();
                            handler.sendEmptyMessage(18);
                    }
                } else {
                    DialogUtil.tipDialog(mContext, "温馨提示", userCountBean.getErrMsg(), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    }).show();
                }
            }
        });
    }

    private void getQuestionByQids(){
        loadDialog.show();
        OkHttpUtils.post().headers(APIUtil.getHeadMap(mContext)).url(Constant.QuestiontList).addParams("qidList", qidJson.toString()).build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadDialog.dismiss();
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
            }

            @Override
            public void logout() {
                loadDialog.dismiss();
                jumpLogin();
            }

            @Override
            public void onTokenResponse(String s, int i) {
                try {
                    if (loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Gson gson = new Gson();
                QidQuestionBean qidQuestionBean = gson.fromJson(s, new TypeToken<QidQuestionBean>() {
                }.getType());
                if (qidQuestionBean.getStatus() == 0) {
                    // This replaces the list object that pagerAdapter was built with. The adapter
                    // sees the new questions only after setQuestionList is called, as in
                    // initHistoryMode and initNoteMode.
                    listBeen = qidQuestionBean.getData();
                    Log.i("ExerciseActivity", "listBeen" + listBeen.size());
                    // Only these four modes go on to fetch the user's counts here. For other modes
                    // the response only replaces listBeen.
                    if (examModeEnum == ExamModeEnum.HISTORY || examModeEnum == ExamModeEnum.MISTAKE || examModeEnum == ExamModeEnum.COLLECT || examModeEnum == ExamModeEnum.NOTE) {//历史记录，获取考试所有答案
                        getUserCountByQids();
                    }
                } else {
                    // Unlike the other requests, a failed status here leaves the screen open.
                    DialogUtil.tipDialog(mContext, "温馨提示", qidQuestionBean.getErrMsg()).show();
                }
            }
        });
    }

    private void getCollectByQids(String qids) {
        loadDialog.show();
        OkHttpUtils.post().headers(APIUtil.getHeadMap(mContext)).url(Constant.CollectList).addParams("qidList", qids).addParams("uid", "" + SPUtil.getUserID(mContext)).build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadDialog.dismiss();
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
            }

            @Override
            public void logout() {
                loadDialog.dismiss();
                jumpLogin();
            }

            @Override
            public void onTokenResponse(String s, int i) {
                try {
                    if (loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Gson gson = new Gson();
                QidCollectBean qidCollectBean = gson.fromJson(s, new TypeToken<QidCollectBean>() {
                }.getType());
                // A non-zero status shows the server message and closes the screen once dismissed.
                if (qidCollectBean.getStatus() == 0) {
                    if (examModeEnum == ExamModeEnum.MISTAKE) {
                        Message message = Message.obtain();
                        message.what = 16;
                        // A new local Bundle, separate from the bundle field that carries exam
                        // results.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("qidList", (Serializable) qidCollectBean.getData());
                        message.setData(bundle);
                        handler.sendMessage(message);
                    } else if (examModeEnum == ExamModeEnum.HISTORY) {
                        Message message = Message.obtain();
                        message.what = 19;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("qidList", (Serializable) qidCollectBean.getData());
                        message.setData(bundle);
                        handler.sendMessage(message);
                    } else if (examModeEnum == ExamModeEnum.NOTE) {
                        Message message = Message.obtain();
                        message.what = 21;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("qidList", (Serializable) qidCollectBean.getData());
                        message.setData(bundle);
                        handler.sendMessage(message);
                    } else if (examModeEnum == ExamModeEnum.SMART) {
                        // SMART and SJCJ mark collected questions directly, then fetch counts.
                        // getUserCountByQids shows the pager for these modes and does not come
                        // back here, so the calls do not loop.
                        for (Integer id : qidCollectBean.getData()) {
                            for (QuestionBean bean : listBeen) {
                                if (id == bean.getQid()) {
                                    bean.setCollect(true);
                                }
                            }
                        }
                        getUserCountByQids();
                    } else if (examModeEnum == ExamModeEnum.SJCJ) {
                        for (Integer id : qidCollectBean.getData()) {
                            for (QuestionBean bean : listBeen) {
                                if (id == bean.getQid()) {
                                    bean.setCollect(true);
                                }
                            }
                        }
                        getUserCountByQids();
                    }
                } else {
                    DialogUtil.tipDialog(mContext, "温馨提示", qidCollectBean.getErrMsg(), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    }).show();
                }
            }
        });
    }

}
