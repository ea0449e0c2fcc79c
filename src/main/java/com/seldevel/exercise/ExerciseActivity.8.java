package com.seldevel.exercise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.SpeechSynthesizer;
import com.tencent.stat.StatService;
import com.umeng.socialize.UMShareAPI;
import com.seldevel.BaseActivity;
import com.seldevel.R;
import com.seldevel.bean.CollectListBean;
import com.seldevel.bean.CollectQuestionBean;
import com.seldevel.bean.MistakeListBean;
import com.seldevel.bean.MistakeQuestionBean;
import com.seldevel.bean.NoteBean;
import com.seldevel.bean.QuestionBean;
import com.seldevel.bean.UserExamInfoBean;
import com.seldevel.enumclass.ExamModeEnum;
import com.seldevel.event.DeleteNoteEvent;
import com.seldevel.event.RemoveMistake;
import com.seldevel.event.ViewAnalysisEvent;
import com.seldevel.richtext.RichText;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.StatusBarUtil;
import com.seldevel.utils.StringUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.AddOrUpdateDialog;
import com.seldevel.view.FeedbackDialog;
import com.seldevel.view.LoadDialog;
import com.seldevel.view.TipsDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExerciseActivity extends BaseActivity {

    private AddOrUpdateDialog addOrUpdateDialog;//添加笔记对话框
    private AnimationDrawable animationDrawable;
    public int currentCourseId;
    private int eid;
    private ExamModeEnum examModeEnum;
    private FeedbackDialog feedbackDialog;
    private LoadDialog loadDialog;
    private Context mContext ;
    private SpeechSynthesizer mTts;
    private int nowPage;
    private int nowQid;
    private StringBuilder qidJson = new StringBuilder();
    private List<QuestionBean> listBeen = new ArrayList<>();
    private Map<Integer, List<CollectQuestionBean>> pageMapCollection = new HashMap<>();
    private Map<Integer, List<MistakeQuestionBean>> pageMapMistake = new HashMap<>();

   /**
    * EventBus delivers on the posting thread, so the note is handed to the handler and the delete
    * dialog is shown from the handler's looper (message 11).
    */
   @Subscribe(threadMode = ThreadMode.POSTING)
    public void onDeleteNoteEvent(DeleteNoteEvent event){
        Message message = Message.obtain();
        message.what = 11;
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", event.getBean());
        message.setData(bundle);
        handler.sendMessage(message);
    }


    private boolean isAnalysis;

    /**
     * The flag is set before the switch, so any view type, even one that posts no message, makes
     * the back key ask before leaving the analysis screen.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onViewAnalysisEvent(ViewAnalysisEvent event){
        // Type 0 posts message 14 (all analysis) and type 1 posts message 15 (mistake analysis).
        isAnalysis = true;
        switch (event.getViewType()){
            case 0:
                handler.sendEmptyMessage(14);
                break;
            case 1:
                handler.sendEmptyMessage(15);
                break;
        }
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // One outer catch covers this block, so the first exception skips the remaining dismiss
        // calls. The speech and EventBus cleanup below sit in their own try blocks so they still
        // run.
        try{
            StatusBarUtil.setStatusBarW(this);
            addOrUpdateDialog.dismiss();
            feedbackDialog.dismiss();
            try {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }catch (Exception e){}
        try{
            if(mTts != null){
                mTts.stopSpeaking();
                // 退出时释放连接
                mTts.destroy();
                if(animationDrawable != null){
                    animationDrawable.stop();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Unregistering stops new events from posting to the handler, and removing everything with
        // a null token drops messages already queued.
        try {
            EventBus.getDefault().unregister(this);
            handler.removeCallbacksAndMessages(null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Subjective answers are saved before any branch, including the one that only shows a
            // dialog and stays on the screen.
            saveZgOnlineAnswer();
            if(isAnalysis){
                DialogUtil.tipWarnDialog(mContext, "温馨提示", "是否要退出解析界面？", "退出", "取消",
                        new TipsDialog.OnTipsClickListener() {
                            @Override
                            public void onClick(TipsDialog tipsDialog) {
                                tipsDialog.dismiss();
                                ExerciseActivity.this.finish();
                            }
                        }, new TipsDialog.OnTipsClickListener() {
                            @Override
                            public void onClick(TipsDialog tipsDialog) {
                                tipsDialog.dismiss();
                            }
                        }).show();
            } else if(examModeEnum == ExamModeEnum.SJCJ){
                backShow();
            }else{
                this.finish();
            }
        }
        // Every key returns false without calling super.onKeyDown. For back, leaving the screen
        // depends only on the branches above.
        return false;
    }

    @Override
    protected void onPause() {
        StatService.onPause(this);
        try {
            // Speech is stopped only if it is still playing, and the play icon is reset so it does
            // not stay animated after returning.
            if (mTts != null && mTts.isSpeaking()) {
                mTts.stopSpeaking();
                try {
                    if(animationDrawable != null){
                        animationDrawable.stop();
                    }
                    iv_read_ani.setImageResource(R.drawable.voice_play);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Answers and exam info are saved on every pause, not only on exit.
        saveZgOnlineAnswer();
        saveExamInfo();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Statistics are paired with StatService.onPause in onPause.
        StatService.onResume(this);
        super.onResume();
    }

    RichText textView_data_drag;
    RelativeLayout lin_cailiao;
    LinearLayout lin_drag;
    ImageView iv_read_ani;


    /**
     * 设置阅读材料
     */
    public void setDrag(String drag, int position){
        try{
            if (TextUtils.isEmpty(drag)) {
                lin_drag.setVisibility(View.GONE);
                lin_cailiao.setVisibility(View.GONE);
                // Passing -getTop() moves the handle toward the top, and restViewPosition then
                // clamps it to the 95dp minimum.
                restViewPosition(lin_drag, -lin_drag.getTop());
            } else {
                lin_drag.setVisibility(View.VISIBLE);
                lin_cailiao.setVisibility(View.VISIBLE);
                // The image paths use the course and sid saved in SPUtil, which message 0 updates
                // for each question group.
                String strSubject = StringUtil.formatImgString(drag, SPUtil.getUserExamID(this), SPUtil.getCurrentCourseId(this), SPUtil.getCurrentSid(mContext));
                textView_data_drag.setRichText(strSubject);
                textView_data_drag.setOnRichTextImageClickListener(new RichText.OnRichTextImageClickListener() {
                    @Override
                    public void imageClicked(List<String> imageUrlList, int position) {
                        ImgShowFragment fragment = new ImgShowFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("myurl",imageUrlList.get(position));
                        fragment.setArguments(bundle);
                        fragment.show(ExerciseActivity.this.getFragmentManager(), "ImgShowFragment");
                    }
                });
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    int screenWidth ;
    int screenHeight ;
    private void setLinDrag() {
        DisplayMetrics dm1 = mContext.getResources().getDisplayMetrics();
        screenHeight = dm1.heightPixels;
        screenWidth = dm1.widthPixels;
        lin_drag.setOnClickListener(new View.OnClickListener() {//点击
            @Override
            public void onClick(View view) {
                if (!isMove){
                    Utils.Toastshow(mContext, "拉一下试试呗~~");
                }
            }
        });
        // Returning false lets the view's own touch handling run, so the click listener above
        // still fires. isMove is set on any ACTION_MOVE, so a drag does not show the hint toast.
        lin_drag.setOnTouchListener(new View.OnTouchListener() {

            /**
             * 图标高度
             */
            private int btnHeight;


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastY = (int) event.getRawY();
                        btnHeight = lin_drag.getHeight();
                        isMove = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dy = (int) event.getRawY() - lastY;

                        restViewPosition(v, dy);

                        isMove = true;
                        // lastY is updated after every move, so each dy is the distance since the
                        // previous event, not since ACTION_DOWN.
                        lastY = (int) event.getRawY();
                        break;
                }
                return false;
            }
        });
    }


    int lastY;
    boolean isMove = false;

    /**
     * Moves the drag handle by dy pixels and resizes the material area to fill the space above it.
     * The top is kept at or below 95dp, and the bottom at or above 135dp plus the visible frame's
     * top offset plus the material text height. With density 2 the lowest top is 190px, and the
     * material area is then 190 - 180 = 10px tall.
     */
    private void restViewPosition(View view, int dy) {
        int top = 0;
        try{
            top = view.getTop() + dy;
            int bottom = top + view.getHeight();
            if (top < Utils.dip2px(ExerciseActivity.this, 95)) {
                top = Utils.dip2px(ExerciseActivity.this, 95);
                bottom = top + view.getHeight();
            }
            Rect rect= new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // This overwrites the display height stored in setLinDrag; from here on screenHeight
            // holds the lower drag limit, not the screen size.
            screenHeight = Utils.dip2px(ExerciseActivity.this, 135) + rect.top + textView_data_drag.getHeight();

            if (bottom > screenHeight) {
                top = screenHeight - view.getHeight();
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            // The left margin keeps the view's current left edge and the right margin is fixed at
            // 10dp, so only the vertical position changes.
            layoutParams.setMargins(view.getLeft(), top, Utils.dip2px(ExerciseActivity.this, 10), 0);
            view.setLayoutParams(layoutParams);
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            ViewGroup.LayoutParams lp = lin_cailiao.getLayoutParams();
            lp.width = screenWidth;
            // The material area ends 90dp above the handle's top, so its height follows every drag
            // step.
            lp.height = top - Utils.dip2px(this, 90);
            lin_cailiao.setLayoutParams(lp);
        }catch (Exception e){
            e.printStackTrace();
        }
    }




    private Bundle bundle = new Bundle();

    private MyHandler handler = new MyHandler(ExerciseActivity.this);//消息队列


    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRemoveMistakeEvent(RemoveMistake removeMistake) {
       // Only a question now answered correctly is removed, and only in mistake mode.
       QuestionBean bean = listBeen.get(removeMistake.getPosition());
        if (bean.isRight() && examModeEnum == ExamModeEnum.MISTAKE) {
            removeMistake(bean.getQid());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK needs the activity result forwarded to finish its flow.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }



    /**
     * 从服务器获取所有收藏
     *
     */
    private void getCollectListAll(final int curPage){
        // Fetches one page of up to 50 collected questions for the current course. On success the
        // page is cached under its number and becomes nowPage.
        loadDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext)).url(Constant.AllCollectList)
                .addParams("page", curPage + "")
                .addParams("pagesize", "50")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("courseid", currentCourseId + "")
                .addParams("sid", 0 + "")
                .build().execute(
                new TokenCallback() {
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
                        Log.i("ExerciseActivity", response);
                        loadDialog.dismiss();
                        CollectListBean collectListBean = new Gson().fromJson(response, new TypeToken<CollectListBean>() {
                        }.getType());
                        if (collectListBean.getStatus() == 0) {
                            // nowPage changes only on status 0, so a failed request keeps the
                            // previous page in place.
                            nowPage = curPage;
                            pageMapCollection.put(curPage, collectListBean.getData().getList());
                            initCollectionData(true);
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", collectListBean.getErrMsg()).show();
                        }
                    }
                }
        );
    }

    /**
     * 初始化收藏考试数据
     */
    public void initCollectionData(boolean isQidReset){

        // Pass true to start again from the first question of the page; pass false to keep nowQid.
        if (isQidReset){
            nowQid = 0;
        }
        // The qid list is rebuilt from the cached page with a trailing comma, e.g. qids 12 and 34
        // give "12,34,". pageMapCollection must already hold nowPage.
        qidJson = new StringBuilder();
        for (CollectQuestionBean qBean : pageMapCollection.get(nowPage)){
            qidJson.append(qBean.getQid() + ",");
        }

        getQuestionByQids();
    }

    /**
     * 初始化错题考试数据
     */
    public void initMistakeData(boolean isQidReset){
        if(isQidReset){
            nowQid = 0;
        }
        // Same format as the collection list; pageMapMistake must already hold nowPage.
        qidJson = new StringBuilder();
        for(MistakeQuestionBean qBean : pageMapMistake.get(nowPage)){
            qidJson.append(qBean.getQid() + ",");
        }
        getQuestionByQids();
    }

    /**
     * 从服务器获取所有错题
     */
    private void getMistakeList(final int curPage){
        // Mirrors getCollectListAll with the mistake list, 50 per page, sid 0.
        loadDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext)).url(Constant.MistakeList)
                .addParams("page", curPage + "")
                .addParams("pagesize", "50")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("courseid", currentCourseId + "")
                .addParams("sid", 0 + "")
                .build().execute(
                new TokenCallback() {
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
                        Log.i("ExerciseActivity", response);
                        loadDialog.dismiss();
                        MistakeListBean mistakeListBean = new Gson().fromJson(response, new TypeToken<MistakeListBean>() {
                        }.getType());
                        if (mistakeListBean.getStatus() == 0) {
                            nowPage = curPage;
                            pageMapMistake.put(curPage, mistakeListBean.getData().getList());
                            initMistakeData(true);
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", mistakeListBean.getErrMsg()).show();
                        }
                    }
                }
        );
    }

    private void getUserExamInfoByEid() {
        loadDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext)).url(Constant.ExamInfoByEID)
                .addParams("eid", eid + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .build().execute(
                new TokenCallback() {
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
                        Log.i("ExerciseActivity", response);
                        loadDialog.dismiss();
                        UserExamInfoBean infoBean = new Gson().fromJson(response, new TypeToken<UserExamInfoBean>() {
                        }.getType());
						if (infoBean.getStatus() == 0) {
                            // The exam's qid list is appended to the existing builder before the
                            // questions are loaded.
                            qidJson.append(infoBean.getData().getQidJson());
                            getQuestionListByQids(infoBean);
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", infoBean.getErrMsg()).show();
                        }
                    }
                }
        );
    }


    private void backShow(){
       // The unanswered count is wrapped in a font tag for red text. With no unanswered questions
       // only the confirm question is shown.
       int emptyAnswerNum = getEmptyAnswerNum();
        String message = "";
        if(emptyAnswerNum > 0){
            message = "您还有<font color='#E4393C'>"+emptyAnswerNum+"</font>道题未做，";
        }
        DialogUtil.tipWarnDialog(mContext, "退出", message + "确定要退出吗？", "退出", "取消",
                new TipsDialog.OnTipsClickListener() {
                    @Override
                    public void onClick(TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                        ExerciseActivity.this.finish();


                    }
                }, new TipsDialog.OnTipsClickListener() {
                    @Override
                    public void onClick(TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                    }
                }).show();
    }


    /**
     * Puts the larger qtid first. It never returns 0, so questions with equal qtid have no defined
     * order.
     */
    class SortByQtid implements Comparator {
        public int compare(Object o1, Object o2) {
            QuestionBean stu1 = (QuestionBean) o1;
            QuestionBean stu2 = (QuestionBean) o2;
           if(stu1.getQtid() < stu2.getQtid()){
               return 1;
           }else{
               return -1;
           }
        }
    }



    /**
     * Messages queued here can outlive the activity, so it is held only through a WeakReference;
     * handleMessage drops any message once the activity has been collected, and onDestroy also
     * clears the queue.
     */
    private class MyHandler extends Handler {
        private final WeakReference<ExerciseActivity> mActivity;

        public MyHandler(ExerciseActivity activity) {
            mActivity = new WeakReference<ExerciseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ExerciseActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            Bundle bundle = msg.getData();
            // Bundle keys differ per message. Missing qid values default to -1, except message 20,
            // which defaults to 0.
            switch (msg.what) {
                case 0://设置组
                    QuestionBean questionBean = (QuestionBean) bundle.getSerializable("bean");
                    int itemPosition = bundle.getInt("position",0);
                    activity.setQtypeProgress(questionBean,itemPosition);
                    //切换到该材料的部分
                    SPUtil.setCurrentCourseId(activity.getApplicationContext(), questionBean.getCourseId());
                    SPUtil.setCurrentSid(activity.getApplicationContext(), questionBean.getSid());
                    System.out.println("" + questionBean.getCourseId() + "设置当前Sid__" + questionBean.getSid() );
                    break;
                case 1://跳页
                    activity.setPage(bundle.getInt("qid", -1));
                    break;
                case 2://保存答案
                    QuestionBean bean = (QuestionBean) bundle.getSerializable("bean");
                    activity.saveAnswer(bean);
                    break;
                case 3://设置eiid
                    activity.setEiidByQid(bundle.getInt("qid", -1), bundle.getInt("eiid", 0));
                    break;
                case 5://设置时间
                    activity.setTime();
                    break;
                case 6://加载笔记
                    activity.getUserNote(bundle.getInt("qid", -1), bundle.getBoolean("isNew", false));
                    break;
                case 7://上拉加载更多笔记
                    activity.loadMoreNote();
                    break;
                case 8://重置笔记page
                    activity.resetLoadMorePage(bundle.getInt("qid", -1));
                    break;
                case 9://添加至笔记对话框
                    activity.showAddUpdateNoteDialog(bundle.getInt("qid", -1), bundle.getString("note", ""), bundle.getInt("nid", -1));
                    break;
                case 10://点赞
                    activity.praiseNote((NoteBean) bundle.getSerializable("bean"), bundle.getInt("position", 0));
                    break;
                case 11://显示删除笔记dialog
                    activity.showDeleteNoteDialog((NoteBean) bundle.getSerializable("bean"));
                    break;
                case 12://关闭dialog
                    activity.dismissDialog();
                    break;

                case 13://显示考试结果
                    activity.showExamResultPopupWindow(bundle);
                    break;
                case 14://全部解析
                    activity.showAllAnalysis();
                    break;
                case 15://错题解析
                    activity.showMistakeAnalysis();
                    break;
                case 16://设置错题模式
                    activity.initMistakeMode((List<Integer>) bundle.getSerializable("qidList"));
                    break;
                case 17://移除错题
                    activity.removeMistakeByQId(bundle.getInt("qid",-1));
                    break;
                case 18:
                    activity.initHistoryUserAnswer();
                    break;
                case 19:
                    activity.initHistoryMode((List<Integer> )bundle.getSerializable("qidList"));
                    break;
                case 20:
                    activity.setShowFeedbackDialog(bundle.getInt("qid", 0), bundle.getInt("sid", 0));
                    break;
                case 21:
                    activity.initNoteMode((List<Integer> )bundle.getSerializable("qidList"));
                    break;
            }
        }
    }

    /**
     * The bean can be replaced between posts. run does nothing while the bean is null.
     */
    class SaveAnswerRunnable implements Runnable{
        private QuestionBean bean;

        public QuestionBean getBean() {
            return bean;
        }

        public void setBean(QuestionBean bean) {
            this.bean = bean;
        }

        @Override
        public void run() {
            if(bean != null){
                saveAnswer(bean);
            }
        }
    }
}
