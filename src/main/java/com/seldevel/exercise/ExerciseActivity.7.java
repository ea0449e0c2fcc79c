package com.seldevel.exercise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldevel.BaseActivity;
import com.seldevel.R;
import com.seldevel.adapter.ExamPagerAdapter;
import com.seldevel.bean.CollectQuestionBean;
import com.seldevel.bean.DataBean;
import com.seldevel.bean.MistakeQuestionBean;
import com.seldevel.bean.NoteBean;
import com.seldevel.bean.QuestionBean;
import com.seldevel.enumclass.ExamModeEnum;
import com.seldevel.event.CardEvent;
import com.seldevel.event.ExamFinishEvent;
import com.seldevel.event.FeedbackDialogEvent;
import com.seldevel.event.FeedbackEvent;
import com.seldevel.event.LoadMoreEvent;
import com.seldevel.event.NextEvent;
import com.seldevel.event.NoteEvent;
import com.seldevel.event.PraiseNoteEvent;
import com.seldevel.event.QuestionPageEvent;
import com.seldevel.event.QuestionVideoEvent;
import com.seldevel.event.ResetLoadMoreEvent;
import com.seldevel.event.SaveAnswerZgEvent;
import com.seldevel.event.ShowUpdateNoteEvent;
import com.seldevel.event.UserAnswerEvent;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.video.VideoActivity_Ali;
import com.seldevel.view.AddOrUpdateDialog;
import com.seldevel.view.ExamResultPopupWindow;
import com.seldevel.view.FeedbackDialog;
import com.seldevel.view.LoadDialog;
import com.seldevel.view.TipsDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Exercise screen. EventBus subscribers mostly pack their data into a Bundle and pass it to
 * handler under a numeric "what" code, so that handler code does the work. ASYNC subscribers run
 * off the main thread.
 */
public class ExerciseActivity extends BaseActivity {

    private LinearLayout LinearLayout_submit;
    public int currentCourseId;
    private boolean isAnalysis;
    private int nowQid;
    private FeedbackDialog feedbackDialog;
    private AddOrUpdateDialog addOrUpdateDialog;
    private LoadDialog loadDialog;
    private Context mContext;
    private TextView textView_progress;
    private TextView textView_qType;
    private TextView textView_time;
    private ViewPager viewPager_question;
    private long time = 0L;
    private List<QuestionBean> listBeen = new ArrayList<>();
    private List<NoteBean> noteList = new ArrayList<>();
    /**
     * The adapter keeps the list it was built with. When listBeen is reassigned, setQuestionList
     * must be called again or the pager keeps showing the old list.
     */
    private ExamPagerAdapter pagerAdapter = new ExamPagerAdapter(this, listBeen);
    private SparseArray<Integer> mSparseArray = new SparseArray<>();
    private SparseArray<Integer> pageSparseArray = new SparseArray<>();
    private Map<Integer, List<CollectQuestionBean>> pageMapCollection = new HashMap<>();
    private Map<Integer, List<MistakeQuestionBean>> pageMapMistake = new HashMap<>();
    private MyHandler handler = new MyHandler(this);

    /**
     * 延迟显示指定位置题目的答案
     */
    Handler handleranswer = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (listBeen.size() > 0) {
                showAnswer(message.what, listBeen.get(message.what));
            }
            return false;
        }
    });

    /**
     * Each tick sends message 5. setTime re-posts this runnable, so the loop runs until
     * removeCallbacks(timer) is called.
     */
    Runnable timer = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(5);
        }
    };


    private void addFeedBack(int qid, int fType, int sid, String content) {
        loadDialog.show();
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.AddFeedback)
                .addParams("courseid", currentCourseId + "")
                .addParams("sid", SPUtil.getCurrentSid(mContext) + "")
                .addParams("qid", qid + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("fType", fType + "")
                .addParams("content", content)
                .build().execute(new TokenCallback() {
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
                    // The dialog may already be dismissed or detached, so a failure here is only
                    // logged and the response is still handled.
                    if (loadDialog != null && loadDialog.isShowing())
                        loadDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DataBean dataBean = new Gson().fromJson(response, new TypeToken<DataBean>() {
                }.getType());
                // Status 0 means the feedback was accepted. Any other status shows the server's
                // message and leaves the feedback dialog open.
                if (dataBean.getStatus() == 0) {
                    try {
                        feedbackDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Utils.Toastshow(mContext, "反馈已提交！");
                } else {
                    DialogUtil.tipDialog(mContext, "温馨提示", dataBean.getErrMsg()).show();
                }
            }
        });
    }

    public void showDeleteNoteDialog(final NoteBean bean) {
        if (bean == null) return;
        DialogUtil.tipWarnDialog(mContext, "删除笔记", "确定要删除笔记吗？", "删除", "取消",
                new TipsDialog.OnTipsClickListener() {
                    @Override
                    public void onClick(TipsDialog dialog) {
                        dialog.dismiss();
                        deleteNote(bean);
                    }
                }, new TipsDialog.OnTipsClickListener() {
                    @Override
                    public void onClick(TipsDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Every question with this qid is updated, not only the first match.
     */
    public void setEiidByQid(int qid, int eiid) {
        for (QuestionBean bean : listBeen) {
            if (bean.getQid() == qid) {
                bean.setEiid(eiid);
            }
        }
    }

    /**
     * Numbers questions within each question type and restores option selections from the saved
     * answers. It then opens the page of nowQid; if no question has that qid, it opens page 0. Any
     * exception is only logged, which can leave the list partly numbered.
     */
    private void initList() {
        int lastQtid = -1;
        try {
            int position = 1;
            int index = 0;
            int currentIndex = 0;
            for (QuestionBean bean : listBeen) {
                // 题型变化时题号重新从1开始
                if (bean.getQtid() != lastQtid) position = 1;
                // If more than one question matches, the last match wins.
                if (bean.getQid() == nowQid) currentIndex = index;
                index++;
                lastQtid = bean.getQtid();
                bean.setPosition(position);
                position++;
                for (QuestionBean.OptionListBean option : bean.getOptionList()) {
                    option.setSelect(Utils.isUserAnswerHad(bean.getUserAnswer(), option.getValue()));
                }
            }
            pagerAdapter.setShow(isShow);
            pagerAdapter.setQuestionList(listBeen);
            pagerAdapter.notifyDataSetChanged();
            initProgressArray();
            if (listBeen != null && listBeen.size() > 0) {
                Message message = Message.obtain();
                message.what = 0;
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", listBeen.get(0));
                bundle.putInt("position", 0);
                message.setData(bundle);
                // Message 0 always carries the first question at position 0, even when the pager
                // opens at currentIndex.
                handler.sendMessage(message);
            }
            viewPager_question.setCurrentItem(currentIndex);
            // The answer is shown 100 ms after the page switch, not during it.
            handleranswer.sendEmptyMessageDelayed(currentIndex, 100);
            if (listBeen.size() > 0) {
                refreshTts(listBeen.get(currentIndex));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike initList, numbering runs on across question types, e.g. [1,1,2] gives 1,2,3. It also
     * leaves mSparseArray and the current page as they are.
     */
    private void initSamrtList() {
        int position = 1;
        for (QuestionBean bean : listBeen) {
            bean.setPosition(position);
            position++;
        }
        pagerAdapter.setShow(isShow);
        pagerAdapter.setQuestionList(listBeen);
        pagerAdapter.notifyDataSetChanged();
        pageSparseArray.clear();
        for (QuestionBean bean : listBeen) {
            pageSparseArray.put(bean.getQid(), 1);
        }
        if (listBeen != null && listBeen.size() > 0) {
            Message message = Message.obtain();
            message.what = 0;
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", listBeen.get(0));
            bundle.putInt("position", 0);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    public void setQtypeProgress(QuestionBean bean, int page) {
        if (bean == null) return;
        textView_qType.setText(bean.getTypeTitle());
        try {
            // page is zero-based, so page 0 of 20 questions shows as 1 of 20.
            textView_progress.setText(Html.fromHtml(getString(R.string.exam_progress, page + 1 + "", listBeen != null ? String.valueOf(listBeen.size()) : "0")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bean.isCollect()) {
            if (SPUtil.getKeyValueBool(mContext, "shownight"))
                imageView_collect.setImageDrawable(getResources().getDrawable(R.drawable.collection_p_night));
            else
                imageView_collect.setImageDrawable(getResources().getDrawable(R.drawable.collection_p));
        } else {
            if (SPUtil.getKeyValueBool(mContext, "shownight"))
                imageView_collect.setImageDrawable(getResources().getDrawable(R.drawable.collection_night));
            else
                imageView_collect.setImageDrawable(getResources().getDrawable(R.drawable.collection));
        }
    }

    /**
     * mSparseArray counts questions per qtid, e.g. qtids [1,1,2] give {1:2, 2:1}. pageSparseArray
     * resets every question's note page to 1.
     */
    private void initProgressArray() {
        mSparseArray.clear();
        pageSparseArray.clear();
        for (QuestionBean bean : listBeen) {
            int page = mSparseArray.get(bean.getQtid(), 0);
            page = page + 1;
            mSparseArray.put(bean.getQtid(), page);
            pageSparseArray.put(bean.getQid(), 1);
        }

    }

    /**
     * A qid of -1 is ignored, and an unknown qid leaves the pager where it is.
     */
    public void setPage(int qid) {
        if (qid == -1) return;
        int page = 0;
        for (QuestionBean bean : listBeen) {
            if (bean.getQid() == qid) {
                viewPager_question.setCurrentItem(page, false);
                handleranswer.sendEmptyMessageDelayed(page, 100);
                break;
            }
            page++;
        }
    }

    /**
     * time is elapsed milliseconds. Formatting it in GMT turns it into a duration, e.g. 3,725,000
     * ms shows as 01:02:05. It wraps back to 00:00:00 after 24 hours.
     */
    public void setTime() {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        // The value is shown before the increment, so the first tick displays 00:00:00.
        String timeText = format.format(time);
        textView_time.setText(timeText);
        time += 1000;
        handler.postDelayed(timer, 1000);
    }

    private int nowPage;

    public void loadMoreNote() {
        int qid = 0;
        try {
            // If the current item has no question, qid stays 0.
            qid = listBeen.get(viewPager_question.getCurrentItem()).getQid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The list is cleared first, so the fetched notes replace the old ones.
        if (noteList != null) noteList.clear();
        getNoteByQid(qid, false);
    }

    public void resetLoadMorePage(int qid) {
        if (qid == -1) return;
        pageSparseArray.put(qid, 1);
    }


    public void showAddUpdateNoteDialog(int qid, String note, int nid) {
        addOrUpdateDialog = new AddOrUpdateDialog();
        addOrUpdateDialog.setQid(qid);
        addOrUpdateDialog.setClickListener(this);
        addOrUpdateDialog.setNote(note);
        addOrUpdateDialog.setNid(nid);
        // A null or empty note opens the dialog in add mode. Any other text opens it in update
        // mode.
        if (note != null && !"".equals(note)) {
            addOrUpdateDialog.setAdd(false);
        } else {
            addOrUpdateDialog.setAdd(true);
        }

        addOrUpdateDialog.show(getSupportFragmentManager(), "NoteDialog");
    }

    public void dismissDialog() {
        if (addOrUpdateDialog != null)
            addOrUpdateDialog.dismiss();
    }

    public void showExamResultPopupWindow(Bundle bundle) {
        // Missing keys fall back to 0 or an empty string.
        double userScore = bundle.getDouble("userScore", 0);
        double sumScore = bundle.getDouble("sumScore", 0);
        int doNum = bundle.getInt("doNum", 0);
        int sum = bundle.getInt("sum", 0);
        int right = bundle.getInt("right", 0);
        String submitTime = bundle.getString("submitTime", "");
        String useTime = bundle.getString("useTime", "");
        String rPercent = bundle.getString("rPercent", "");
        List list = (List) bundle.getSerializable("list");
        List cList = (List) bundle.getSerializable("cList");
        ExamResultPopupWindow popupWindow = new ExamResultPopupWindow(mContext, userScore + "", sumScore + "", doNum, sum, right, submitTime, useTime, rPercent, list, cList);
        popupWindow.showAtLocation(findViewById(R.id.activity_exercise),
                Gravity.CENTER, 0, 0);
    }

    public boolean showAnalysis = false;

    /**
     * 全部解析
     */
    public void showAllAnalysis() {
        showAnalysis = true;
        handler.removeCallbacks(timer);
        lin_time.setVisibility(View.GONE);
        LinearLayout_submit.setVisibility(View.GONE);
        pagerAdapter.setShow(true);
        pagerAdapter.notifyDataSetChanged();
        viewPager_question.setCurrentItem(0, false);
    }

    /**
     * 错题解析
     */
    public void showMistakeAnalysis() {
        showAnalysis = true;
        handler.removeCallbacks(timer);
        lin_time.setVisibility(View.GONE);
        LinearLayout_submit.setVisibility(View.GONE);
        final List<QuestionBean> list = new ArrayList<>();
        for (QuestionBean bean : listBeen) {
            if (!bean.isRight())
                list.add(bean);
        }
        listBeen = list;
        isShow = true;
        pagerAdapter.setQuestionList(listBeen);
        // nowQid 0 makes initList open at the first wrong question, unless some question has qid
        // 0.
        nowQid = 0;
        initList();
    }

    public void setShowFeedbackDialog(int qid, int sid) {
        feedbackDialog = new FeedbackDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("qid", qid);
        bundle.putInt("sid", sid);
        feedbackDialog.setArguments(bundle);
        feedbackDialog.show(getSupportFragmentManager(), "feedback");
    }


    private ImageView imageView_collect;
    public boolean isShow;
    private LinearLayout lin_time;
    private ExamModeEnum examModeEnum;
    private Bundle bundle = new Bundle();


    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCardEvent(CardEvent event) {
        Message message = Message.obtain();
        message.what = 1;
        Bundle bundle = new Bundle();
        bundle.putInt("qid", event.getQid());
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * 下一题
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onNextEvent(NextEvent event) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int currentItem = viewPager_question.getCurrentItem();
                if (listBeen != null) {
                    if (currentItem + 1 < listBeen.size()) {
                        try {
                            viewPager_question.setCurrentItem(currentItem + 1, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        Utils.Toastshow(mContext, "已经是最后一题了");
                        showCard();
                    }
                }
            }
        }, 200);
    }

    /**
     * 用户答案选择
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onUserAnswerEvent(UserAnswerEvent event) {
        for (QuestionBean bean : listBeen) {
            if (bean.getQid() == event.getQid()) {
                if (bean.getOptionList() == null) return;
                String answer = "";
                for (int i = 0; i < bean.getOptionList().size(); i++) {
                    if (bean.getOptionList().get(i).isSelect()) {
                        answer = answer
                                + bean.getOptionList().get(i).getValue() + "|";
                    }
                }
                if (answer.endsWith("|")) {
                    answer = answer.substring(0, answer.length() - 1);
                }
                bean.setUserAnswer(answer);
                Message message = Message.obtain();
                message.what = 2;
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        }
    }


    /**
     * 保存问答题答案
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSaveZgAnswerEvent(SaveAnswerZgEvent event) {
        try {
            QuestionBean bean = listBeen.get(event.getPosition());
            bean.setUserAnswer(event.getManswer());
            listBeen.set(event.getPosition(), bean);
            waitingSaveZg = event.getPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveZgOnlineAnswer() {
        // waitingSaveZg holds the position still waiting to be sent. Zero is the idle value and is
        // restored after sending.
        if (waitingSaveZg > 0) {
            try {
                QuestionBean bean = listBeen.get(waitingSaveZg);
                Message message = Message.obtain();
                message.what = 2;
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                message.setData(bundle);
                handler.sendMessage(message);
                waitingSaveZg = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private int waitingSaveZg = 0;

    /**
     * 播放视频
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onQuestionVideoEvent(QuestionVideoEvent event) {
        Intent intent = new Intent(mContext, VideoActivity_Ali.class);
        intent.putExtra("qid", event.getQid());
        intent.putExtra("qvid", event.getQvid());
        intent.putExtra("QuestionFrom", true);
        startActivity(intent);
    }

    /**
     * 提交反馈
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onFeedbackEvent(FeedbackEvent event) {
        addFeedBack(event.getQid(), event.getType(), event.getSid(), event.getContent());
    }

    /**
     * 显示反馈框
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onFeedbackDialogEvent(FeedbackDialogEvent event) {
        Message message = Message.obtain();
        message.what = 20;
        Bundle bundle = new Bundle();
        bundle.putInt("qid", event.getQid());
        bundle.putInt("sid", event.getSid());
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Set from the last NoteEvent and kept for later note handling.
     */
    private boolean isfb = false;

    /**
     * 笔记
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onNoteEvent(NoteEvent event) {
        isfb = event.isfb();
        Message message = Message.obtain();
        message.what = 6;
        Bundle bundle = new Bundle();
        bundle.putInt("qid", event.getQid());
        bundle.putBoolean("isNew", true);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLoadMoreEvent(LoadMoreEvent event) {
        handler.sendEmptyMessage(7);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onQuestionPageEvent(QuestionPageEvent event) {
        Log.i("ExerciseActivity", "QuestionPageEvent" + event.getNowPage());
        // In exam mode 2 the analysis state stays as it is across page turns. In every other mode,
        // paging hides the answers again.
        if (SPUtil.getExamMode(mContext) != 2) {
            showAnalysis = false;
            isAnalysis = false;
            isShow = false;
            pagerAdapter.setShow(false);
        }
        if (examModeEnum == ExamModeEnum.COLLECT) {//收藏模式翻页
            // Pages already fetched are rebuilt from the cache. Only unseen pages are requested
            // from the server, and nowPage is updated only on the cached path here.
            if (pageMapCollection.get(event.getNowPage()) == null) {//服务器查询
                getCollectListAll(event.getNowPage());
            } else {
                nowPage = event.getNowPage();
                initCollectionData(true);
            }
        } else if (examModeEnum == ExamModeEnum.MISTAKE) {//错题模式翻页
            if (pageMapMistake.get(event.getNowPage()) == null) {//服务器查询
                getMistakeList(event.getNowPage());
            } else {
                nowPage = event.getNowPage();
                initMistakeData(true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onExamFinishEvent(ExamFinishEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onResetLoadMoreEvent(ResetLoadMoreEvent event) {
        Message message = Message.obtain();
        message.what = 8;
        Bundle bundle = new Bundle();
        bundle.putInt("qid", event.getQid());
        message.setData(bundle);
        handler.sendMessage(message);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onShowUpdateNoteEvent(ShowUpdateNoteEvent event) {
        Message message = Message.obtain();
        message.what = 9;
        Bundle bundle = new Bundle();
        bundle.putInt("qid", event.getQid());
        bundle.putInt("nid", event.getNid());
        bundle.putString("note", event.getNote());
        message.setData(bundle);
        handler.sendMessage(message);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPraiseNoteEvent(PraiseNoteEvent event) {
        Message message = Message.obtain();
        message.what = 10;
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", event.getBean());
        bundle.putInt("position", event.getPosition());
        message.setData(bundle);
        handler.sendMessage(message);
    }

}
