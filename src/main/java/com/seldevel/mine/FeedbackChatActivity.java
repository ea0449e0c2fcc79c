/*
 * Shows one feedback thread about a question: it loads the question, then the user's answer
 * statistics for it, builds a header from both, and then pages through the chat messages below it.
 * Control runs as a chain. initData calls getQuestionInfo, which on success calls
 * getOneQuestionCount, which fills in the question, posts INIT_HEADER_VIEW and only then requests
 * the first message page. Network callbacks never touch the list directly; they post what-codes to
 * MyHandler, which calls back into the activity, and beanList carries each fetched page between
 * the two. The user can reply, which appends locally once the server accepts it. Rating goes out
 * through a dialog and comes back as an EventBus event that triggers feedbackGrade.
 */
package com.seldevel.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrerex.cloudlive.imageload.GlideImageLoader;
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.FeedbackChatListAdapter;
import com.seldevel.adapter.QuestionAdapter;
import com.seldevel.bean.DataBean;
import com.seldevel.bean.FeedbackBean;
import com.seldevel.bean.FeedbackChatBean;
import com.seldevel.bean.FeedbackChatListBean;
import com.seldevel.bean.OneQuestionBean;
import com.seldevel.bean.OneQuestionCountBean;
import com.seldevel.bean.QuestionBean;
import com.seldevel.bean.QuestionVideoBean;
import com.seldevel.entity.DaoSession;
import com.seldevel.entity.QuestionType;
import com.seldevel.entity.QuestionTypeDao;
import com.seldevel.event.FeedbackEvaluationEvent;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.StringUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.video.VideoActivity_Ali;
import com.seldevel.view.FeedbackEvaluationDialog;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the adapter's load-more listener, so scrolling to the end of the message list calls
 * onLoadMoreRequested to fetch the next page.
 */
public class FeedbackChatActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    public static final String TAG = "FeedbackChatActivity";

    private ImageView imageView_back;// 返回
    private TextView textView_title;// 标题
    private EditText editText_comment;// 回复

    private RecyclerView recyclerView_feedback_chat;

    /**
     * The activity itself, used as the Context for every view, dialog, preference and request
     * call.
     */
    private Context mContext = this;
    /**
     * Inflated once in initView and added as the adapter header; initHeaderView and feedbackGrade
     * look up their views inside it rather than in the activity layout.
     */
    private View header;

    /**
     * Assigned in initData before any request starts; initQuestionType reads all its rows.
     */
    private QuestionTypeDao typeDao;
    /**
     * Created when the activity object is built, so it handles messages on the main thread; it
     * holds the activity only weakly.
     */
    private MyHandler handler = new MyHandler(this);
    private LoadDialog loadingDialog;

    private FeedbackChatListAdapter adapter;
    /**
     * The adapter starts with this empty list, but each successful page response replaces the
     * reference with that page's list, which the handler then hands to setListData or addListData.
     */
    private List<FeedbackChatBean> beanList = new ArrayList<>();
    /**
     * Set only when the rating area opens a new dialog; feedbackGrade dismisses whichever instance
     * is current.
     */
    private FeedbackEvaluationDialog dialog;

    private final int PAGE_SIZE = 50;// 每页显示数量
    /**
     * Starts at 1 and advances only in loadMoreComplete, so a retry after a failed load asks for
     * the same page again, and the last page is never passed.
     */
    private int page = 1;// 当前页数

    /**
     * fid, qid, grade and state come from the intent's FeedbackBean and stay 0 when no bean is
     * passed; fid keys the message and rating requests, qid keys the question requests.
     */
    private int fid = 0;
    private int qid = 0;
    private int grade = 0;
    /**
     * State 3 blocks both replying and rating; state 4 blocks rating and is set locally after a
     * successful grade.
     */
    private int state = 0;

    /**
     * What-codes posted by the network callbacks; each maps to one case in
     * MyHandler.handleMessage.
     */
    private static final int SET_LIST_DATA = 0;
    private static final int MESSAGE_ERROR = 1;
    private static final int ADD_LIST_DATA = 2;
    private static final int LOAD_MORE_COMPLETE = 3;
    private static final int LOAD_MORE_END = 4;
    private static final int INIT_HEADER_VIEW = 5;
    private static final int ADD_COMMENT = 6;
    /**
     * The question shown in the header: set by getQuestionInfo, completed by getOneQuestionCount
     * and initQuestionType, then read by initHeaderView.
     */
    private QuestionBean bean;

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        // Registered here and unregistered in onDestroy; without this, onFeedbackEvaluationEvent
        // never receives the rating submitted from the dialog.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_feedback_chat);
    }

    @Override
    public void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        textView_title = (TextView) findViewById(R.id.textView_title);
        editText_comment = (EditText) findViewById(R.id.editText_comment);
        recyclerView_feedback_chat = (RecyclerView) findViewById(R.id.recyclerView_feedback_chat);

        adapter = new FeedbackChatListAdapter(beanList);
        loadingDialog = DialogUtil.loadDialog(mContext);

        // Inflated with no parent because the adapter, not a container view, hosts the header.
        header = LayoutInflater.from(mContext).inflate(R.layout.header_feedback_chat, null);

        recyclerView_feedback_chat.setLayoutManager(new LinearLayoutManager(mContext));
        adapter.addHeaderView(header);
        // Binds load-more to this activity and the recycler view; the next call stops load-more
        // from firing while the first items do not fill the screen.
        adapter.setOnLoadMoreListener(this, recyclerView_feedback_chat);
        adapter.disableLoadMoreIfNotFullPage();
        recyclerView_feedback_chat.setAdapter(adapter);
    }

    @Override
    public void inEvent() {
        // Only the back button is wired here; the rating and video areas get this activity as
        // their listener later, inside initHeaderView.
        imageView_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        typeDao = daoSession.getQuestionTypeDao();
        // Creates the question type table if it does not exist yet, so the later loadAll in
        // initQuestionType has a table to read.
        QuestionTypeDao.createTable(daoSession.getDatabase(), true);

        FeedbackBean bean = (FeedbackBean) getIntent().getSerializableExtra("bean");
        if (bean != null) {
            fid = bean.getFid();
            qid = bean.getQid();
            grade = bean.getGrade();
            state = bean.getStatus();
        }

        textView_title.setText("反馈详情");
        // Starts the request chain; the header and message list stay unfilled until it succeeds.
        getQuestionInfo();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;

            case R.id.button_send:
                // Whitespace-only input is ignored, so nothing is posted and the field keeps its
                // text.
                if (!StringUtil.isBlank(editText_comment.getText().toString())) {
                    sendComment(editText_comment.getText().toString());
                }
                break;
            case R.id.LinearLayout_rating:// 点击手动显示评价框
                // Checks the closed state first, so a closed feedback shows the closed notice even
                // if it was also rated.
                if (state == 3) {
                    Utils.Toastshow(mContext, "反馈已关闭！");
                } else if (state == 4) {
                    Utils.Toastshow(mContext, "您已评分！");
                } else {
                    // A fresh dialog each time, given only fid; its result does not come back here
                    // but arrives through FeedbackEvaluationEvent.
                    dialog = new FeedbackEvaluationDialog();
                    Bundle bundle = new Bundle();
                    bundle.putInt("fid", fid);
                    dialog.setArguments(bundle);
                    dialog.show(getSupportFragmentManager(), "feedback_grade");
                }
                break;
            case R.id.LinearLayout_video:// 题目视频，与做题页相同
                Intent intent = new Intent(mContext, VideoActivity_Ali.class);
                // Both tags are set in initHeaderView when the question has a video; the casts
                // unbox the stored Integer values.
                intent.putExtra("qid", (int) v.getTag(R.integer.QUESTION_QID_TAG));
                intent.putExtra("qvid", (int) v.getTag(R.integer.QUESTION_QVID_TAG));
                intent.putExtra("QuestionFrom", true);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Passes false so the fetched page is appended rather than replacing the list.
        getUserNoteList(false);
    }

    /**
     * Fetches page number `page` of PAGE_SIZE messages for fid. isFirst chooses between replacing
     * the list and appending to it, and the response's maxPage decides whether load-more ends. For
     * example, with maxPage 3, pages 1 and 2 post LOAD_MORE_COMPLETE, which advances page, and
     * page 3 posts LOAD_MORE_END.
     */
    public void getUserNoteList(final boolean isFirst) {
        loadingDialog.show();

        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.FeedbackChatList)
                .addParams("page", "" + page)
                .addParams("pagesize", PAGE_SIZE + "")
                .addParams("fid", "" + fid)
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onTokenResponse(String reponse, int id) {
                        Log.i(TAG, reponse);
                        loadingDialog.dismiss();
                        Gson gson = new Gson();
                        FeedbackChatListBean bean2 = gson.fromJson(reponse, new TypeToken<FeedbackChatListBean>() {
                        }.getType());

                        if (bean2.getStatus() == 0) {
                            // Overwrites the shared list reference with this page only; when the
                            // list is null, nothing is posted and the load-more state is left
                            // unchanged.
                            beanList = bean2.getData().getList();
                            if (beanList != null) {
                                if (isFirst) {
                                    handler.sendEmptyMessage(SET_LIST_DATA);
                                } else {
                                    handler.sendEmptyMessage(ADD_LIST_DATA);
                                }
                                // Exact equality, so page must reach maxPage to end load-more;
                                // with maxPage 1, the first request ends it at once.
                                if (page == bean2.getData().getMaxPage()) {
                                    handler.sendEmptyMessage(LOAD_MORE_END);
                                } else {
                                    handler.sendEmptyMessage(LOAD_MORE_COMPLETE);
                                }
                            }
                        } else {
                            // Server-reported failures reach the user through the handler as a tip
                            // dialog carrying the server's error text.
                            Message message = Message.obtain();
                            message.what = MESSAGE_ERROR;
                            Bundle bundle = new Bundle();
                            bundle.putString("msg", bean2.getErrMsg());
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        // Marks the load as failed so the adapter can offer a retry; page was not
                        // advanced, so the retry repeats the same page.
                        adapter.loadMoreFail();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        loadingDialog.dismiss();
                        jumpLogin();
                    }
                });
    }

    /**
     * First link of the chain: fetches the question for qid and, on success, moves on to the
     * user's statistics.
     */
    private void getQuestionInfo() {
        loadingDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext))
                .url(Constant.OneQuestionInfo)
                .addParams("qid", "" + qid)
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        loadingDialog.dismiss();
                        Gson gson = new Gson();

                        OneQuestionBean bean = gson.fromJson(response,
                                new TypeToken<OneQuestionBean>() {
                                }.getType());

                        if (bean.getStatus() == 0) {
                            // Written to the activity field; the local variable of the same name
                            // is only the response wrapper.
                            FeedbackChatActivity.this.bean = bean.getData();
                            // The statistics request waits for the question because its results
                            // are merged into that question object.
                            getOneQuestionCount();
                        } else {
                            Message message = Message.obtain();
                            message.what = MESSAGE_ERROR;
                            Bundle bundle = new Bundle();
                            bundle.putString("msg", bean.getErrMsg());
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        loadingDialog.dismiss();
                        jumpLogin();
                    }
                });
    }

    /**
     * Fetches the user's counts and recorded answer for qid, merges them into the question, then
     * builds the header and requests the first message page.
     */
    private void getOneQuestionCount() {
        loadingDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext))
                .url(Constant.OneQuestionCount)
                .addParams("uid", "" + SPUtil.getUserID(mContext))
                .addParams("qid", "" + qid)
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        loadingDialog.dismiss();
                        Gson gson = new Gson();

                        OneQuestionCountBean bean2 = gson.fromJson(response,
                                new TypeToken<OneQuestionCountBean>() {
                                }.getType());

                        if (bean2.getStatus() == 0) {
                            // If the question never loaded, the chain stops here, with no header
                            // and no message list.
                            if (bean != null) {
                                bean.seteNum(bean2.getData().getENum());
                                bean.setmNum(bean2.getData().getMNum());
                                bean.setUserAnswer(bean2.getData().getUAnswer());
                                if (bean.getOptionList() != null) {
                                    for (QuestionBean.OptionListBean option : bean.getOptionList()) {
                                        // Flags each option whose value appears in the user's
                                        // recorded answer.
                                        option.setSelect(Utils.isUserAnswerHad(bean.getUserAnswer(), option.getValue()));
                                    }
                                }
                                // The order matters: initQuestionType sets showKey and the option
                                // list that the header reads, the header is queued before the list
                                // request, and getUserNoteList(true) makes the first page replace
                                // the list.
                                initQuestionType();
                                handler.sendEmptyMessage(INIT_HEADER_VIEW);
                                getUserNoteList(true);
                            }
                        } else {
                            Message message = Message.obtain();
                            message.what = MESSAGE_ERROR;
                            Bundle bundle = new Bundle();
                            bundle.putString("msg", bean2.getErrMsg());
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        loadingDialog.dismiss();
                        jumpLogin();
                    }
                });
    }

    /**
     * Posts a reply for fid under the stored nickname and user id; on success it builds the
     * message locally instead of reloading the thread.
     */
    private void sendComment(final String comment) {
        // Only state 3 blocks replies; a rated thread (state 4) still accepts them.
        if (state == 3) {
            Utils.Toastshow(mContext, "反馈已关闭！不能回复");
            return;
        }

        loadingDialog.show();
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.AddFeedbackComment)
                .addParams("fid", "" + fid)
                .addParams("userName", SPUtil.getUserNickname(mContext))
                .addParams("frUid", "" + SPUtil.getUserID(mContext))
                .addParams("content", comment)

                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onTokenResponse(String reponse, int id) {
                        Log.i(TAG, reponse);
                        loadingDialog.dismiss();
                        Gson gson = new Gson();
                        DataBean bean = gson.fromJson(reponse, new TypeToken<DataBean>() {
                        }.getType());

                        if (bean.getStatus() == 0) {

                            FeedbackChatBean bean2 = new FeedbackChatBean();
                            bean2.setFid(fid);
                            // The response data is the new message id as a string; parseInt throws
                            // if it is not numeric.
                            bean2.setFrid(Integer.parseInt(bean.getData()));
                            bean2.setUserType(1);
                            bean2.setUserName(SPUtil.getUserNickname(mContext));
                            bean2.setFrUid(SPUtil.getUserID(mContext));
                            bean2.setContent(comment);
                            // The timestamp is the device's current time, not a time returned by
                            // the server.
                            bean2.setInsertTime(Utils.getYY_MM_DD_HH_mm_ss());

                            // The input is cleared only after the server accepts the reply, so a
                            // failed send keeps the typed text.
                            editText_comment.setText("");
                            Message message = Message.obtain();
                            message.what = ADD_COMMENT;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", bean2);
                            message.setData(bundle);
                            // The new entry travels in the message bundle and is appended by
                            // addComment on the handler thread.
                            handler.sendMessage(message);

                        } else {
                            Message message = Message.obtain();
                            message.what = MESSAGE_ERROR;
                            Bundle bundle = new Bundle();
                            bundle.putString("msg", bean.getErrMsg());
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        loadingDialog.dismiss();
                        jumpLogin();
                    }
                });
    }

    /**
     * Sends the rating carried by the event; the fid and grade parameters hide the fields of the
     * same names, and only the state field is updated afterwards.
     */
    private void feedbackGrade(final int fid, final int grade, final String comment) {
        loadingDialog.show();
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.FeedbackGrade)
                .addParams("fid", "" + fid)
                .addParams("uid", "" + SPUtil.getUserID(mContext))
                .addParams("grade", "" + grade)
                .addParams("frComment", comment)

                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onTokenResponse(String reponse, int id) {
                        Log.i(TAG, reponse);
                        loadingDialog.dismiss();
                        Gson gson = new Gson();
                        DataBean bean = gson.fromJson(reponse, new TypeToken<DataBean>() {
                        }.getType());

                        if (bean.getStatus() == 0) {
                            try {
                                // Wrapped because the dialog may already be gone or not in a state
                                // to dismiss; a failure here must not stop the header update
                                // below.
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            RatingBar ratingBar_evaluation = (RatingBar) header.findViewById(R.id.ratingBar_evaluation);
                            ratingBar_evaluation.setRating(grade);
                            // Marks the thread as rated, so tapping the rating area now shows the
                            // already-rated notice instead of a new dialog.
                            state = 4;
                        } else {
                            Message message = Message.obtain();
                            message.what = MESSAGE_ERROR;
                            Bundle bundle = new Bundle();
                            bundle.putString("msg", bean.getErrMsg());
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        loadingDialog.dismiss();
                        jumpLogin();
                    }
                });
    }

    /**
     * Loads the video thumbnail for the header without a loading dialog; errors and logout are
     * ignored, so on failure the placeholder stays.
     */
    private void loadImage(final ImageView imageView_video_img, final int qid, final int qvid) {
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext))
                .url(Constant.QuestionVideo)
                .addParams("qvid", "" + qvid)
                .addParams("qid", "" + qid)
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        Gson gson = new Gson();

                        QuestionVideoBean bean = gson.fromJson(response,
                                new TypeToken<QuestionVideoBean>() {
                                }.getType());

                        if (bean.getStatus() == 0) {
                            // Adds the fixed size suffix to the returned image URL and shows the
                            // loading drawable until the image arrives.
                            GlideImageLoader.create(imageView_video_img).loadLocalImage(bean.getData().getVideoImg() + "@180w_180h", R.drawable.image_loading);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void logout() {

                    }
                });
    }

    /**
     * Matches the question's type id against every locally stored type and copies its title,
     * showKey and grade type, then rebuilds the option list from the raw option data using that
     * showKey. If no type matches, nothing changes; if several match, the last one wins.
     */
    private void initQuestionType() {
        List<QuestionType> types = typeDao.loadAll();
        for (QuestionType type : types) {
            if (bean.getQtid() == type.getQtId()) {
                bean.setTypeTitle(type.getTitle());
                bean.setShowKey(type.getShowKey());
                bean.setGradeType(type.getGradeType());
                bean.setOptionList(Utils.optionToObj(bean.getShowKey(), bean.getOption()));
            }
        }
    }

    private void initHeaderView() {
        if (header == null) {
            return;
        }
        // The message list and bottom bar are made visible here, once the question data exists.
        recyclerView_feedback_chat.setVisibility(View.VISIBLE);
        findViewById(R.id.LinearLayout_bottom).setVisibility(View.VISIBLE);

        TextView textView_question = (TextView) header.findViewById(R.id.textView_question);
        TextView textView_data = (TextView) header.findViewById(R.id.textView_data);
        TextView textView_answer = (TextView) header.findViewById(R.id.textView_answer);// 正确答案
        TextView textView_analysis = (TextView) header.findViewById(R.id.textView_analysis);// 答案解析
        TextView textView_mine_answer = (TextView) header.findViewById(R.id.textView_mine_answer);// 我的答案

        TextView textView_count = (TextView) header.findViewById(R.id.textView_count);// 全站做题数
        TextView textView_mine_count = (TextView) header.findViewById(R.id.textView_mine_count);// 我的统计

        LinearLayout LinearLayout_video = (LinearLayout) header.findViewById(R.id.LinearLayout_video);// 视频图
        ImageView imageView_video = (ImageView) header.findViewById(R.id.imageView_video);

        RatingBar ratingBar_evaluation = (RatingBar) header.findViewById(R.id.ratingBar_evaluation);// 评价
        // Resizes the rating bar before it shows the grade that came with the feedback.
        Utils.setRatingBarHeight(mContext, ratingBar_evaluation);
        ratingBar_evaluation.setRating(grade);
        header.findViewById(R.id.LinearLayout_rating).setOnClickListener(this);

        // The stem text view is shown only when the question has a stem.
        if (StringUtil.isBlank(bean.getStem())) {
            textView_data.setVisibility(View.GONE);
        } else {
            textView_data.setVisibility(View.VISIBLE);
        }
        // A video id of 0 means no video, so the thumbnail area is hidden and gets no click
        // handler.
        if (bean.getVid() == 0) {
            LinearLayout_video.setVisibility(View.GONE);
        } else {
            LinearLayout_video.setVisibility(View.VISIBLE);
            LinearLayout_video.setOnClickListener(this);
            LinearLayout_video.setTag(R.integer.QUESTION_QID_TAG, bean.getQid());
            LinearLayout_video.setTag(R.integer.QUESTION_QVID_TAG, bean.getVid());
            loadImage(imageView_video, bean.getQid(), bean.getVid());
        }

        textView_data.setText(bean.getStem());
        Utils.setQuestionFont(mContext, textView_question, bean.getIssue(), bean.getStemTail(), 1);// 题干
        // A missing option list counts as 0 options for the answer-letter conversions below.
        int optionCount = bean.getOptionList() == null ? 0 : bean.getOptionList().size();
        textView_answer.setText(StringUtil.getAnswerLetter(bean.getAnswer(), bean.getShowKey(), optionCount));
        textView_mine_answer.setText(StringUtil.getAnswerLetter(bean.getUserAnswer(), bean.getShowKey(), optionCount));
        textView_analysis.setText(bean.getAnalysis());

        // The correct share is computed from answerNum and answerNum minus mistakeNum; for
        // example, 200 answers with 50 mistakes passes 200 and 150 to getPersent.
        String total_count = mContext.getString(R.string.total_count_str, bean.getAnswerNum() + "",
                StringUtil.getPersent(bean.getAnswerNum(), bean.getAnswerNum() - bean.getMistakeNum()),
                StringUtil.getAnswerLetter(bean.getMistakeAnswer(), bean.getShowKey(), optionCount));// 总正确率
        textView_count.setText(total_count);

        // Fills the user's own statistics from the two counts merged in by getOneQuestionCount.
        String mine_count = mContext.getString(R.string.mine_count_str, bean.geteNum() + "", bean.getmNum() + "");
        textView_mine_count.setText(mine_count);

        RecyclerView recyclerView_question = (RecyclerView) header.findViewById(R.id.recyclerView_question);
        // The option list shows the user's answer through QuestionAdapter, keyed by showKey and
        // qid.
        recyclerView_question.setAdapter(new QuestionAdapter(bean.getOptionList(), bean.getShowKey(), bean.getQid(), bean.getUserAnswer()));
        recyclerView_question.setLayoutManager(new LinearLayoutManager(mContext));
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a finished activity
     * alive; messages that arrive after the activity is collected are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<FeedbackChatActivity> mActivity;

        public MyHandler(FeedbackChatActivity activity) {
            mActivity = new WeakReference<FeedbackChatActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final FeedbackChatActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case SET_LIST_DATA:
                    activity.setListData();
                    break;

                case MESSAGE_ERROR:
                    // Falls back to an empty string when the error bundle carries no message.
                    activity.showMessage(bundle.getString("msg", ""));
                    break;

                case ADD_LIST_DATA:
                    activity.addListData();
                    break;

                case LOAD_MORE_COMPLETE:
                    activity.loadMoreComplete();
                    break;

                case LOAD_MORE_END:
                    activity.loadMoreEnd();
                    break;

                case INIT_HEADER_VIEW:
                    activity.initHeaderView();
                    break;

                case ADD_COMMENT:
                    // The entry built in sendComment's success path, read back from the bundle.
                    FeedbackChatBean bean2 = (FeedbackChatBean) bundle.getSerializable("bean");
                    activity.addComment(bean2);
                    break;

            }
        }
    }

    /**
     * Appends the sent reply and scrolls to the last adapter position so the reply comes into
     * view.
     */
    private void addComment(FeedbackChatBean bean) {
        adapter.addData(bean);
        recyclerView_feedback_chat.smoothScrollToPosition(adapter.getItemCount() - 1);
    }

    public void setListData() {
        // Replaces the adapter's data with the first page.
        adapter.setNewData(beanList);
    }

    public void addListData() {
        // Appends the latest page to what the adapter already shows.
        adapter.addData(beanList);
    }

    public void loadMoreEnd() {
        adapter.loadMoreEnd();
    }

    public void loadMoreComplete() {
        // The page counter advances before the adapter is told loading finished, so the next
        // load-more request asks for the following page.
        page++;
        adapter.loadMoreComplete();
    }

    /**
     * POSTING delivers the event on the thread that posted it, and the handler method only starts
     * the grade request.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onFeedbackEvaluationEvent(FeedbackEvaluationEvent event) {
        feedbackGrade(event.getFid(), event.getGrade(), event.getComment());
    }

    public void showMessage(String msg) {
        DialogUtil.tipDialog(mContext, "温馨提示", msg).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops queued handler messages so no list or header update runs after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        // Reports pause and resume to the statistics service around the normal lifecycle calls.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }

}
