package com.seldevel.exercise;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldevel.BaseActivity;
import com.seldevel.R;
import com.seldevel.adapter.CloudNotesAdapter;
import com.seldevel.adapter.ExamPagerAdapter;
import com.seldevel.bean.DataBean;
import com.seldevel.bean.ExamQCardBean;
import com.seldevel.bean.NoteBean;
import com.seldevel.bean.PraiseListBean;
import com.seldevel.bean.QuestionBean;
import com.seldevel.bean.ScoreBean;
import com.seldevel.enumclass.ExamModeEnum;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.StringUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.seldevel.view.QuestionCardPopupWindow;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Call;

public class ExerciseActivity extends BaseActivity {

    private Context mContext;

    private int eid, sid;
    /**
     * Elapsed milliseconds. It is shown as HH:mm:ss and sent as whole seconds.
     */
    private long time = 0L;
    private List<QuestionBean>listBeen = new ArrayList<>();
    /**
     * Replaced wholesale by getPraiseList rather than merged.
     */
    private List<Integer>nidList = new ArrayList<>();//点赞笔记列表
    private ExamPagerAdapter pagerAdapter = new ExamPagerAdapter(this, listBeen);
    /**
     * Keyed by qid. A qid is set to 1 after any successful add, update or delete of its note.
     */
    private SparseArray<Integer> pageSparseArray = new SparseArray<>();
    /**
     * Result bundle shared by every submit. submitExam overwrites its keys each call, and
     * submitTime is added only when a submit succeeds.
     */
    private Bundle bundle = new Bundle();
//    流程控制------start--------
    private MyHandler handler = new MyHandler(this);
    private ViewPager viewPager_question;
    private ExamModeEnum examModeEnum;
    QuestionCardPopupWindow cardPopupWindow;
    private LoadDialog loadDialog;
    public int currentCourseId;
    //    流程控制------end------------

    // 计时：每次运行都向handler发送消息5
    Runnable timer = new Runnable() {
        @Override
        public void run() {
            // Each run posts message 5. submitExam removes this runnable once the result is
            // delivered.
            handler.sendEmptyMessage(5);
        }
    };

    private void addNote(final int qid, String content) {
        // sid is filled only while it is still 0, taking the sid of the last question with this
        // qid. The request below sends SPUtil.getCurrentSid instead. The field value is what
        // submitCom sends.
        if (sid==0){
            for (QuestionBean bean : listBeen){
                if (qid==bean.getQid()){
                    sid = bean.getSid();
                }
            }
        }
        loadDialog.show();
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.AddNote)
                .addParams("sid", SPUtil.getCurrentSid(mContext) + "")
                .addParams("qid", qid + "")
                .addParams("courseid", currentCourseId + "")
                .addParams("uid",  SPUtil.getUserID(mContext)+"")
                .addParams("content", content)
                .build()
                .execute(new TokenCallback() {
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
                             public void onTokenResponse(String response, int id) {
                                 try {
                                     // The dialog may already be gone by the time the response
                                     // arrives. The check and the try keep a failed dismiss from
                                     // skipping the parsing below.
                                     if (loadDialog != null && loadDialog.isShowing()) {
                                         loadDialog.dismiss();
                                     }
                                 }catch (Exception e){
                                     e.printStackTrace();
                                 }
                                 Gson gson = new Gson();
                                 DataBean dataBean = gson.fromJson(response, new TypeToken<DataBean>() {}.getType());
                                 // Status 0 is success. Any other status shows the server's
                                 // errMsg, and nothing is marked or posted.
                                 if (dataBean.getStatus() == 0) {
                                     // Marks this qid in pageSparseArray. Then it posts 6 with the
                                     // qid and isNew before 12 on the same handler, so 6 is
                                     // handled first.
                                     pageSparseArray.put(qid, 1);
                                     Message message = Message.obtain();
                                     message.what = 6;
                                     Bundle bundle = new Bundle();
                                     bundle.putInt("qid", qid);
                                     bundle.putBoolean("isNew", true);
                                     message.setData(bundle);
                                     handler.sendMessage(message);
                                     handler.sendEmptyMessage(12);
                                 } else {
                                     DialogUtil.tipDialog(mContext, "温馨提示", dataBean.getErrMsg()).show();
                                 }

                             }
                         }
                );
    }

    private void updateNote(final int qid, int noteId, String content) {
        loadDialog.show();
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.UpdateNote)
                .addParams("nid", noteId + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("content", content)
                .build()
                .execute(new TokenCallback() {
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
                             public void onTokenResponse(String response, int id) {
                                 try {
                                     if (loadDialog != null && loadDialog.isShowing()) {
                                         loadDialog.dismiss();
                                     }
                                 }catch (Exception e){
                                     e.printStackTrace();
                                 }
                                 Gson gson = new Gson();
                                 DataBean dataBean = gson.fromJson(response, new TypeToken<DataBean>() {}.getType());
                                 if (dataBean.getStatus() == 0) {
                                     // Same sequence as after adding a note: mark the qid, then
                                     // post 6 followed by 12.
                                     pageSparseArray.put(qid, 1);
                                     Message message = Message.obtain();
                                     message.what = 6;
                                     Bundle bundle = new Bundle();
                                     bundle.putInt("qid", qid);
                                     bundle.putBoolean("isNew", true);
                                     message.setData(bundle);
                                     handler.sendMessage(message);
                                     handler.sendEmptyMessage(12);
                                 } else {
                                     DialogUtil.tipDialog(mContext, "温馨提示", dataBean.getErrMsg()).show();
                                 }

                             }
                         }
                );

    }

    /**
     * Toggles the praise and updates the list before the request goes out. The count never drops
     * below 0, and the change is not undone when the request fails. The response is only logged.
     */
    public void praiseNote(NoteBean noteBean, int position) {
        if (noteBean == null) {
            return;
        }
        // Expects the current page view to hold recyclerView_note backed by a CloudNotesAdapter.
        // Otherwise the cast or the call on the adapter throws.
        RecyclerView recyclerView = (RecyclerView) pagerAdapter.getCurrentView().findViewById(R.id.recyclerView_note);
        CloudNotesAdapter adapter = (CloudNotesAdapter) recyclerView.getAdapter();
        noteBean.setIsPraise(!noteBean.isPraise());
        if (noteBean.isPraise()) {
            noteBean.setPraise(noteBean.getPraise() + 1);
        } else {
            if (noteBean.getPraise() > 0) {
                noteBean.setPraise(noteBean.getPraise() - 1);
            }
        }
        adapter.setData(position, noteBean);
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.PraiseNote)
                .addParams("nid", noteBean.getNid() + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .build()
                .execute(new TokenCallback() {
                             @Override
                             public void onError(Call call, Exception e, int id) {
                                 Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                             }

                             @Override
                             public void logout() {
                                 jumpLogin();
                             }

                             @Override
                             public void onTokenResponse(String response, int id) {
                                 Log.i("ExerciseActivity", response);
                             }
                         }
                );
    }

    private void deleteNote(final NoteBean noteBean) {
        loadDialog.show();
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.DeleteNote)
                .addParams("nid", noteBean.getNid() + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .build()
                .execute(new TokenCallback() {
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
                             public void onTokenResponse(String response, int id) {
                                 try {
                                     if (loadDialog != null && loadDialog.isShowing()) {
                                         loadDialog.dismiss();
                                     }
                                 }catch (Exception e){
                                     e.printStackTrace();
                                 }
                                 Gson gson = new Gson();
                                 DataBean dataBean = gson.fromJson(response, new TypeToken<DataBean>() {}.getType());
                                 if (dataBean.getStatus() == 0) {
                                     // After a delete only message 6 is posted. Unlike add and
                                     // update, 12 is not sent.
                                     pageSparseArray.put(noteBean.getQid(), 1);
                                     Message message = Message.obtain();
                                     message.what = 6;
                                     Bundle bundle = new Bundle();
                                     bundle.putInt("qid", noteBean.getQid());
                                     bundle.putBoolean("isNew", true);
                                     message.setData(bundle);
                                     handler.sendMessage(message);
                                 } else {
                                     DialogUtil.tipDialog(mContext, "温馨提示", dataBean.getErrMsg()).show();
                                 }

                             }
                         }
                );
    }

    private void getPraiseList(){
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.PraiseList)
                .addParams("uid", SPUtil.getUserID(mContext)+"")
                .build()
                .execute(new TokenCallback() {
                             @Override
                             public void onError(Call call, Exception e, int id) {
                                 Log.i("ExerciseActivity",e.toString());
                             }

                             @Override
                             public void logout() {
                                 jumpLogin();
                             }

                             @Override
                             public void onTokenResponse(String response, int id) {
                                 Log.i("ExerciseActivity",response);
                                 Gson gson = new Gson();
                                 PraiseListBean listBean = gson.fromJson(response, new TypeToken<PraiseListBean>() {}.getType());
                                 if (listBean.getStatus() ==0){
                                     // The whole list is replaced, and only on status 0. On error
                                     // the previous list stays.
                                     nidList = listBean.getData();
                                 }
                             }
                         }
                );
    }

    //    提交问卷
    private void submitExam() {
        // Builds the answer card and per-type scores into the shared bundle, then submits
        // according to examModeEnum. The popup is dismissed first, and a failure there does not
        // stop the submit.
        try {
            if (cardPopupWindow != null){
                cardPopupWindow.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

       StringBuilder rightQidsBuilder = new StringBuilder();
       StringBuilder mistakeQidsBuilder = new StringBuilder();
        // questionPosition is 1-based because it is the number shown on the answer card. doNility
        // counts isDone questions, while answerNum counts non-blank answers.
        int rightQuestionNum = 0, mistakeNility = 0, doNility = 0, answerNum = 0, questionNum = 0, questionPosition = 1;
        SparseArray<ScoreBean> scoreSparseArray = new SparseArray<>();
        List<ExamQCardBean> examQCardBeanList = new ArrayList<>();
        double userTotalScore = 0, totalSum = 0;
        for (QuestionBean bean : listBeen) {
            int qid = bean.getQid();
            boolean right = bean.isRight();
            boolean done = bean.isDone();
            // The card expands only for a non-null, non-empty user answer.
            boolean expand = (bean.getUserAnswer() != null && !"".equals(bean.getUserAnswer())) ?true :false;
            ExamQCardBean cardBean = new ExamQCardBean(qid, questionPosition, right, done, expand);
            cardBean.setShowKey(bean.getShowKey());
            examQCardBeanList.add(cardBean);
            ++questionPosition;
//            做题总数
            if (bean.isDone()) {
                doNility++;
            }

//            计算对题数和总得分
            if (bean.getShowKey()!= 0){
                // Questions with gradeType 1 can earn part of their score. They count as right
                // only when the earned score equals the full score, e.g. score 2 with itemScore 1
                // counts as a mistake if done. The comparison is exact on doubles.
                if (bean.getGradeType() == 1) {
                    double itemScore = Utils.getScoreByAnswer(bean.getScore(), bean.getAnswer(), bean.getUserAnswer());
                    userTotalScore += itemScore;
                    if (itemScore == bean.getScore()) {
                        rightQuestionNum++;
                        // The id lists are comma-terminated, e.g. "12,15,". An empty string means
                        // there were none.
                        rightQidsBuilder.append(bean.getQid()+",");
                    }else if (bean.isDone()){
                        mistakeNility++;
                        mistakeQidsBuilder.append(bean.getQid()+",");
                    }

                } else {
                    // For the other grade types, a right answer adds the full score only when the
                    // question is also done. A question neither right nor done lands in neither
                    // list.
                    if (bean.isRight()) {
                        if (bean.isDone()) {
                            rightQuestionNum++;
                            userTotalScore += bean.getScore();
                            rightQidsBuilder.append(bean.getQid()+",");
                        }
                    }else if (bean.isDone()){
                        mistakeNility++;
                        mistakeQidsBuilder.append(bean.getQid()+",");
                    }
                }
            }

            //计算各章节得分、做对
            if (scoreSparseArray.get(bean.getQtid()) == null) {
                ScoreBean scoreBean = new ScoreBean(bean.getTypeTitle(), bean.isRight() && bean.isDone() ? 1 : 0, 1);
                if (bean.getShowKey()==0){
                    scoreBean.setRightNum(0);
                }
                scoreSparseArray.put(bean.getQtid(), scoreBean);
            } else {
                ScoreBean scoreBean = scoreSparseArray.get(bean.getQtid());
                scoreBean.setRightNum(bean.isRight() && bean.isDone() ? scoreBean.getRightNum() + 1 : scoreBean.getRightNum());
                scoreBean.setSum(scoreBean.getSum() + 1);
                if (bean.getShowKey()==0){
                    scoreBean.setRightNum(0);
                }
                scoreSparseArray.put(bean.getQtid(), scoreBean);
            }
            if (!StringUtil.isBlank(bean.getUserAnswer())) {
                answerNum++;
            }
            totalSum+=bean.getScore();
            ++questionNum;
        }

        int lastQid=0;
        try {
            // Records the qid of the page on screen as nowQid. It stays 0 if the current index has
            // no question, e.g. when the list is empty.
            lastQid= listBeen.get(viewPager_question.getCurrentItem()).getQid();
        }catch (Exception e){e.printStackTrace();}
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        // Formatting in GMT makes the millisecond count print as elapsed time rather than a time
        // of day, e.g. time = 3725000 gives "01:02:05". Values of 24 hours or more wrap around.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String useTime = sdf.format(time);
        // Integer percentage that rounds down, e.g. 7 right of 9 gives "77%". An empty question
        // list makes questionNum 0, and this line then throws ArithmeticException.
        String rPercent = (rightQuestionNum * 100 / questionNum) + "%";
        List<ScoreBean> scoreBeanList = new ArrayList<>();
        // SparseArray keeps its keys in ascending order, so scoreBeanList comes out sorted by
        // qtid.
        for (int i = 0; i < scoreSparseArray.size(); i++) {
            int key = scoreSparseArray.keyAt(i);
            if (scoreSparseArray.get(key) != null) {
                scoreBeanList.add(scoreSparseArray.get(key));
            }
        }
        bundle.putDouble("userScore", Utils.doubleTowBit(userTotalScore));
        bundle.putDouble("sumScore", Utils.doubleTowBit(totalSum));
        bundle.putInt("right", rightQuestionNum);
        // "doNum" receives answerNum, the count of non-blank user answers, not doNility, which
        // counts isDone.
        bundle.putInt("doNum", answerNum);
        bundle.putInt("sum", questionNum);
        bundle.putString("useTime", useTime);
        bundle.putString("rPercent", rPercent);
        bundle.putSerializable("list", (Serializable) scoreBeanList);
        bundle.putSerializable("cList", (Serializable) examQCardBeanList);
        loadDialog.show();
        Log.i("ExerciseActivity",mistakeQidsBuilder.toString());
        // SJCJ posts to its own endpoint without sid. MISTAKE and COLLECT send no request at all
        // and go straight to message 13. Every other mode posts through submitCom.
        if (examModeEnum == ExamModeEnum.SJCJ){
            submitSjcj(rightQuestionNum, lastQid, mistakeNility, doNility, userTotalScore,rightQidsBuilder,mistakeQidsBuilder);
        }else if (examModeEnum == ExamModeEnum.MISTAKE || examModeEnum == ExamModeEnum.COLLECT){
            try {
                Message message = Message.obtain();
                message.what = 13;
                long currentTime = System.currentTimeMillis();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date currentDate = new Date(currentTime);
                String dateString = formatter.format(currentDate);
                bundle.putString("submitTime", dateString);
                message.setData(bundle);
                handler.sendMessage(message );
                // Stops the timer once the result is delivered. On the request paths this happens
                // only on status 0, so after an error or a rejected submit the timer keeps posting
                // message 5.
                handler.removeCallbacks(timer);
                try {
                    if (loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {submitCom(rightQuestionNum, lastQid, mistakeNility, doNility, userTotalScore,rightQidsBuilder,mistakeQidsBuilder);}
    }



    private void submitSjcj(int rightQuestionNum, int lastQid, int mistakeNility, int doNility, double userTotalScore,StringBuilder rightQidsBuilder,StringBuilder mistakeQidsBuilder) {
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.SubmitExamSjcj)
                .addParams("eid", eid + "")
                .addParams("courserid", currentCourseId + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("useTime", (time / 1000) + "")
                .addParams("rightNum", rightQuestionNum + "")
                .addParams("mistakeNum", mistakeNility + "")
                .addParams("userScore", userTotalScore+"")
                .addParams("nowQid", lastQid + "")
                .addParams("rightQids", rightQidsBuilder.toString())
                .addParams("mistakeQids", mistakeQidsBuilder.toString())
                .addParams("doCount", doNility + "")
                .build()
                .execute(new TokenCallback() {
                             @Override
                             public void onError(Call call, Exception e, int id) {
                                 loadDialog .dismiss();
                                 Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                             }

                             @Override
                             public void logout() {
                                 loadDialog.dismiss();
                                 jumpLogin();
                             }

                             @Override
                             public void onTokenResponse(String response, int id) {
                                 try {
                                     if (loadDialog != null && loadDialog.isShowing()) {
                                         loadDialog.dismiss();
                                     }
                                 }catch (Exception e){
                                     e.printStackTrace();
                                 }
                                 Gson gson = new Gson();
                                 DataBean dataBean = gson.fromJson(response, new TypeToken<DataBean>() {}.getType());
                                 if (dataBean.getStatus() == 0) {
                                     Message message = Message.obtain();
                                     message.what = 13;
                                     long currentTime = System.currentTimeMillis();
                                     SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                     Date currentDate = new Date(currentTime);
                                     String dateString = formatter.format(currentDate);
                                     // The device's local time at success, formatted with the
                                     // default locale.
                                     bundle.putString("submitTime", dateString);
                                     message.setData(bundle);
                                     handler.sendMessage(message );
                                     handler.removeCallbacks(timer);
                                 } else {
                                     DialogUtil.tipDialog(mContext, "温馨提示", dataBean.getErrMsg()).show();
                                 }

                             }
                         }
                );
    }

    /**
     * Same request as submitSjcj plus the sid field, posted to the regular submit endpoint.
     */
    private void submitCom(int rightQuestionNum, int lastQid, int mistakeNility, int doNility, double userTotalScore,StringBuilder rightQidsBuilder,StringBuilder mistakeQidsBuilder) {
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.SubmitExam)
                .addParams("eid", eid + "")
                .addParams("sid", sid + "")
                .addParams("courserid", currentCourseId + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("useTime", (time / 1000) + "")
                .addParams("rightNum", rightQuestionNum + "")
                .addParams("mistakeNum", mistakeNility + "")
                .addParams("userScore", userTotalScore+"")
                .addParams("nowQid", lastQid + "")
                .addParams("rightQids", rightQidsBuilder.toString())
                .addParams("mistakeQids", mistakeQidsBuilder.toString())
                .addParams("doCount", doNility + "")
                .build()
                .execute(new TokenCallback() {
                             @Override
                             public void onError(Call call, Exception e, int id) {
                                 loadDialog .dismiss();
                                 Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                             }

                             @Override
                             public void logout() {
                                 loadDialog.dismiss();
                                 jumpLogin();
                             }

                             @Override
                             public void onTokenResponse(String response, int id) {
                                 try {
                                     if (loadDialog != null && loadDialog.isShowing()) {
                                         loadDialog.dismiss();
                                     }
                                 }catch (Exception e){
                                     e.printStackTrace();
                                 }
                                 Gson gson = new Gson();
                                 DataBean dataBean = gson.fromJson(response, new TypeToken<DataBean>() {}.getType());
                                 if (dataBean.getStatus() == 0) {
                                     Message message = Message.obtain();
                                     message.what = 13;
                                     long currentTime = System.currentTimeMillis();
                                     SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                     Date currentDate = new Date(currentTime);
                                     String dateString = formatter.format(currentDate);
                                     bundle.putString("submitTime", dateString);
                                     message.setData(bundle);
                                     handler.sendMessage(message );
                                     handler.removeCallbacks(timer);
                                 } else {
                                     DialogUtil.tipDialog(mContext, "温馨提示", dataBean.getErrMsg()).show();
                                 }

                             }
                         }
                );
    }
}
