/*
 * Shows the user's collected questions page by page and opens the exercise screen for a chosen
 * one. Loading a page is a chain of three requests: the collection list gives the page's question
 * ids, the question endpoint fills in stem, answer and options, and the user-count endpoint adds
 * attempt counts and the user's answer before the adapter shows the page. The callbacks share
 * listBeen, qids, page and pageMap, so each request must finish before the next one reads them,
 * and page only advances after question details arrive. Tabs switch the exam mode, kept in
 * preferences, which sets the isShow flag handed to the exercise screen.
 */
package com.seldevel.exercise;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.CollectListAdapter;
import com.seldevel.bean.CollectListBean;
import com.seldevel.bean.CollectQuestionBean;
import com.seldevel.bean.QidQuestionBean;
import com.seldevel.bean.QuestionBean;
import com.seldevel.bean.UserCountBean;
import com.seldevel.entity.DaoSession;
import com.seldevel.entity.QuestionType;
import com.seldevel.entity.QuestionTypeDao;
import com.seldevel.entity.TabEntity;
import com.seldevel.enumclass.Correct;
import com.seldevel.enumclass.ExamModeEnum;
import com.seldevel.event.CollectJumpEvent;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectionListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, OnTabSelectListener {

    private static final String TAG = "CollectionListActivity";
    private Context mContext = this;
    private RecyclerView recyclerView_collect;
    private ImageView imageView_back;
    private LoadDialog loadingDialog;
    private TextView textView_title;
    private TextView textView_info;
    private View noData;
    /**
     * Items of the page being loaded. Each collection response replaces this list, and the
     * question response replaces it again with only the entries matched to details. The adapter is
     * built over the initial empty list.
     */
    private List<CollectQuestionBean> listBeen = new ArrayList<>();
    /**
     * Gathers question details from every successful page load; entries are only added, never
     * cleared in this class.
     */
    private List<QuestionBean> questionList = new ArrayList<>();
    private CollectListAdapter adapter = new CollectListAdapter(listBeen);
    private View footer;
    /**
     * Sent as pagesize with every collection request.
     */
    public static final int PAGE_SIZE = 50;
    /**
     * Set once the page equal to maxPage has loaded; while true, a footer click does not request
     * anything.
     */
    private boolean isFinish;
    /**
     * Next page to request, starting at 1. It advances only after a page's question details load
     * and is reset to 1 on restart.
     */
    private int page = 1;
    private int maxPage = 1;
    /**
     * Passed to the exercise screen; true only in mode 2, the third tab.
     */
    private boolean isShow;
    /**
     * Comma-separated qids of the current page with a trailing comma, so qids 12 and 15 give
     * "12,15,". Both detail requests send this string.
     */
    private StringBuilder qids = new StringBuilder();
    /**
     * Page number to that page's collection list. These lists hold the same bean objects that are
     * later filled with details, so serialising the map at click time carries the merged data.
     */
    private Map<Integer, List<CollectQuestionBean>> pageMap = new HashMap<>();
    private QuestionTypeDao qtypedao;
    private CommonTabLayout tab_exercise;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Question types read from the local database, used to fill each question's type title, show
     * key and grade type. Stays empty if loading fails.
     */
    List<QuestionType> questionTypes = new ArrayList<>();
    /**
     * Exam mode 0, 1 or 2, matching the tab index.
     */
    private int mode = 0;

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_collection_list);
        // Registration here is paired with unregister in onDestroy so collect jump events reach
        // this activity only while it exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        tab_exercise = (CommonTabLayout) findViewById(R.id.tab_exercise);
        // Tab order gives indices 0, 1 and 2, the same numbers used as mode values in initData and
        // onTabSelect.
        mTabEntities.clear();
        mTabEntities.add(new TabEntity("练习模式", 0, 0));
        mTabEntities.add(new TabEntity("模考模式", 0, 0));
        mTabEntities.add(new TabEntity("浏览模式", 0, 0));
        tab_exercise.setTabData(mTabEntities);
        tab_exercise.setOnTabSelectListener(this);
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        textView_title = (TextView) findViewById(R.id.textView_title);
        textView_info = (TextView) findViewById(R.id.textView_info);
        recyclerView_collect = (RecyclerView) findViewById(R.id.recyclerView_collect);
        recyclerView_collect.setLayoutManager(new LinearLayoutManager(mContext));
        // The footer doubles as a load-more button; its click goes to widgetClick, which requests
        // the next page.
        footer = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_loadmore_footer, null);
        adapter.addFooterView(footer);
        recyclerView_collect.setAdapter(adapter);
        // Inflated against the list's parent for layout params but not attached; it is only set as
        // the empty view when a page comes back with no items.
        noData = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_empty_view, (ViewGroup) recyclerView_collect.getParent(), false);
        TextView textView_content = (TextView) noData.findViewById(R.id.textView_content);
        textView_content.setText("亲！您还没有收藏题目");
        loadingDialog = DialogUtil.loadDialog(mContext);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        footer.setOnClickListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The bean's page, set when its page loaded, tells the exercise screen which
                // pageMap entry holds the clicked qid.
                CollectQuestionBean collectQuestionBean = (CollectQuestionBean) adapter.getItem(position);
                Intent intentExercise = new Intent(mContext, ExerciseActivity.class);
                intentExercise.putExtra("title", textView_title.getText().toString());
                intentExercise.putExtra("isShow", isShow);
                intentExercise.putExtra("nowQid", collectQuestionBean.getQid());
                // Written just before launch so the stored map includes every page loaded so far.
                SPUtil.setKeyValue(mContext, "pageMap", new Gson().toJson(pageMap));
                intentExercise.putExtra("maxPage", maxPage);
                intentExercise.putExtra("nowPage", collectQuestionBean.getPage());
                intentExercise.putExtra("mode", ExamModeEnum.COLLECT);
                startActivity(intentExercise);
            }
        });
    }

    @Override
    public void initData() {
        // A stored mode outside 0 to 2 leaves isShow at its default false.
        mode = SPUtil.getExamMode(mContext);
        tab_exercise.setCurrentTab(mode);
        if (mode == 0) {
            isShow = false;
        } else if (mode == 1) {
            isShow = false;
        } else if (mode == 2) {
            isShow = true;
        }
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        textView_title.setText(title);
        try {
            DaoSession daoSession = MyApplication.getInstance().getDaoSession();
            qtypedao = daoSession.getQuestionTypeDao();
            // The true flag creates the table only if it is missing, so loadAll below reads an
            // existing or empty table; any failure leaves questionTypes empty.
            QuestionTypeDao.createTable(daoSession.getDatabase(), true);
            questionTypes = qtypedao.loadAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The first load replaces whatever the adapter holds.
        getCollectList(true);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.LinearLayout_footer:
                if (!isFinish) {
                    getCollectList(false);
                }
                break;
            case R.id.imageView_back:
                finish();
                break;

        }
    }

    /**
     * Requests the current page of collected questions and, on success, tags each item with that
     * page, rebuilds qids and stores the list in pageMap before calling getQuestionByQids. isFirst
     * travels down the chain to decide whether the page replaces or extends the list. An empty
     * page shows the empty view and ends the chain.
     */
    private void getCollectList(final boolean isFirst) {
        loadingDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext))
                .url(Constant.AllCollectList)
                .addParams("page", "" + page)
                .addParams("pagesize", "" + PAGE_SIZE)
                .addParams("uid", "" + SPUtil.getUserID(mContext))
                .addParams("courseid", "" + SPUtil.getUserCourseID(mContext))
                .addParams("sid", "" + 0)
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void logout() {
                        loadingDialog.dismiss();
                        jumpLogin();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        // page is not touched here, since it only moves forward after question
                        // details load.
                        adapter.loadMoreFail();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        loadingDialog.dismiss();
                        Gson gson = new Gson();
                        CollectListBean collectListBean = gson.fromJson(response, new TypeToken<CollectListBean>() {
                        }.getType());
                        if (collectListBean.getStatus() == 0) {
                            Log.i(TAG, "MAX" + collectListBean.getData().getMaxPage() + "NOW" + collectListBean.getData().getNowPage() + "COUNT" + collectListBean.getData().getRowCount());
                            // The same list instance is stored in pageMap below, so filling its
                            // beans later also updates the map.
                            listBeen = collectListBean.getData().getList();
                            // A fresh builder keeps qids limited to this page.
                            qids = new StringBuilder();
                            if (listBeen != null) {
                                for (CollectQuestionBean collectQuestionBean :
                                        listBeen) {
                                    collectQuestionBean.setPage(page);
                                    qids.append(collectQuestionBean.getQid() + ",");
                                }
                            }
                            if (listBeen != null && listBeen.size() > 0) {
                                // Example: rowCount 120 and maxPage 3 show a total of 120
                                // questions over 3 pages, with both numbers in red.
                                textView_info.setText(Html.fromHtml("共<font color='#E4393C'>" + collectListBean.getData().getRowCount() + "</font>道题（<font color='#E4393C'>" + collectListBean.getData().getMaxPage() + "</font>页）"));
                                maxPage = collectListBean.getData().getMaxPage();
                                pageMap.put(page, collectListBean.getData().getList());
                                getQuestionByQids(isFirst, collectListBean.getData().getMaxPage());
                            } else {
                                adapter.setEmptyView(noData);
                                adapter.setNewData(listBeen);
                            }
                        } else {
                            // A non-zero status shows the server's message and stops the chain;
                            // the loading dialog is already dismissed.
                            DialogUtil.tipDialog(mContext, "温馨提示", collectListBean.getErrMsg()).show();
                        }
                    }
                });
    }

    /**
     * Fetches full question data for the qids of the current page, copies stem, answer, options
     * and type fields into the matching collection beans, then starts getUserCountByQids and moves
     * paging forward. maxpage is the page count from the collection response.
     */
    private void getQuestionByQids(final boolean isFirst, final int maxpage) {
        Log.i(TAG, qids.toString());
        loadingDialog.show();
        OkHttpUtils.post().headers(APIUtil.getHeadMap(mContext))
                .url(Constant.QuestiontList)
                .addParams("qidList", "" + qids.toString())
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void logout() {
                        loadingDialog.dismiss();
                        jumpLogin();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        adapter.loadMoreFail();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());

                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        loadingDialog.dismiss();
                        Gson gson = new Gson();
                        QidQuestionBean qidquestionBean = gson.fromJson(response, new TypeToken<QidQuestionBean>() {
                        }.getType());
                        if (qidquestionBean.getStatus() == 0) {
                            questionList.addAll(qidquestionBean.getData());
                            // Only collection items whose qid has a returned question are kept, in
                            // the order the questions come back; items with no details drop out of
                            // listBeen.
                            List<CollectQuestionBean> list = new ArrayList<>();
                            for (QuestionBean questionBean : qidquestionBean.getData()) {
                                for (CollectQuestionBean collectQuestionBean : listBeen) {
                                    Log.i(TAG, questionBean.getIssue());
                                    if (questionBean.getQid() == collectQuestionBean.getQid()) {
                                        list.add(collectQuestionBean);
                                        Log.i(TAG, questionBean.getQid() + "****" + questionBean.getIssue());
                                        collectQuestionBean.setStem(questionBean.getStem());
                                        collectQuestionBean.setStemTail(questionBean.getStemTail());
                                        collectQuestionBean.setIssue(questionBean.getIssue());
                                        collectQuestionBean.setAnswer(questionBean.getAnswer());
                                        // Options are parsed here by question type id; the
                                        // question bean's own options are parsed again below by
                                        // the show key taken from its type.
                                        collectQuestionBean.setOptionList(Utils.optionToObj(questionBean.getQtid(), questionBean.getOption()));
                                        try {
                                            // If no stored type matches the qtid, the question
                                            // keeps its current show key, and that value is what
                                            // gets copied below.
                                            for (QuestionType type : questionTypes) {
                                                if (questionBean.getQtid() == type.getQtId()) {
                                                    questionBean.setTypeTitle(type.getTitle());
                                                    questionBean.setShowKey(type.getShowKey());
                                                    questionBean.setGradeType(type.getGradeType());
                                                    questionBean.setOptionList(Utils.optionToObj(questionBean.getShowKey(), questionBean.getOption()));
                                                }
                                            }
                                            // Copied after the type lookup so getUserCountByQids
                                            // can test the show key on the collection bean.
                                            collectQuestionBean.setQtid(questionBean.getQtid());
                                            collectQuestionBean.setShowKey(questionBean.getShowKey());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            listBeen = list;
                            // The counts request runs asynchronously, so its callbacks normally
                            // see page already advanced by the branch below; its onError relies on
                            // that to step back.
                            getUserCountByQids(isFirst);
                            // Example: with maxpage 3, loading page 3 marks the list finished,
                            // while loading page 1 sets page to 2 for the next request.
                            if (page == maxpage) {
                                isFinish = true;
                                // The footer tip switches between no more data and tap to load
                                // more.
                                TextView textView_tips = (TextView) footer.findViewById(R.id.textView_tips);
                                textView_tips.setText("没有更多数据了");
                                adapter.loadMoreEnd();
                            } else {
                                isFinish = false;
                                TextView textView_tips = (TextView) footer.findViewById(R.id.textView_tips);
                                textView_tips.setText("点击加载更多");
                                page++;
                                adapter.loadMoreComplete();
                            }
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", qidquestionBean.getErrMsg()).show();
                        }
                    }

                });

    }

    /**
     * Load-more requests from the adapter append rather than replace.
     */
    @Override
    public void onLoadMoreRequested() {
        getCollectList(false);
    }

    /**
     * Runs on the posting thread and opens the exercise screen with the same extras as an item
     * click, but takes the qid and page from the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCollectJumpEvent(CollectJumpEvent event) {
        Intent intent_practice = new Intent(mContext, ExerciseActivity.class);
        intent_practice.putExtra("title", textView_title.getText().toString());
        intent_practice.putExtra("isShow", isShow);
        intent_practice.putExtra("nowQid", event.getQid());
        SPUtil.setKeyValue(mContext, "pageMap", new Gson().toJson(pageMap));
        intent_practice.putExtra("maxPage", maxPage);
        intent_practice.putExtra("nowPage", event.getNowPage());
        intent_practice.putExtra("mode", ExamModeEnum.COLLECT);

        startActivity(intent_practice);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        // Reports the pause and resume of this screen to the statistics service around the
        // framework calls.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }

    @Override
    protected void onRestart() {
        // Returning to this screen reloads from page 1 and replaces the list, so counts and
        // answers reflect what was done meanwhile.
        super.onRestart();
        page = 1;
        getCollectList(true);
    }

    @Override
    public void onTabSelect(int position) {
        // Saves the chosen mode at once; the new isShow applies to the next question opened from
        // this list.
        if (position == 0) {
            this.mode = 0;
            SPUtil.setExamMode(mContext, mode);
            isShow = false;
        } else if (position == 1) {
            this.mode = 1;
            SPUtil.setExamMode(mContext, mode);
            isShow = false;
        } else if (position == 2) {
            mode = 2;
            SPUtil.setExamMode(mContext, mode);
            isShow = true;
        }
    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * Fetches the user's stored counts and answers for the current qids, merges them into
     * listBeen, marks options, and finally puts the page into the adapter, replacing the list when
     * isFirst and appending otherwise.
     */
    private void getUserCountByQids(final boolean isFirst) {
        loadingDialog.show();
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.UserExamCount)
                .addParams("uid", "" + SPUtil.getUserID(mContext))
                .addParams("qidJson", "" + qids.toString())
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void logout() {
                        loadingDialog.dismiss();
                        jumpLogin();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        // Paging already moved past this page; step back so the same page is
                        // requested again on the next load.
                        if (isFinish) {
                            isFinish = false;
                        } else {
                            page--;
                        }
                        TextView textView_tips = (TextView) footer.findViewById(R.id.textView_tips);
                        textView_tips.setText("点击加载更多");
                        adapter.loadMoreFail();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        try {
                            // Dismisses only if the dialog is still showing, and any exception
                            // from it is caught so the merge below still runs.
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Gson gson = new Gson();
                        UserCountBean userCountBean = gson.fromJson(response, new TypeToken<UserCountBean>() {
                        }.getType());
                        if (userCountBean.getStatus() == 0) {
                            for (CollectQuestionBean collectQuestionBean : listBeen) {
                                for (UserCountBean.DataBean dataBean : userCountBean.getData()) {
                                    if (collectQuestionBean.getQid() == dataBean.getQid()) {
                                        Log.i(TAG, collectQuestionBean.getIssue() + dataBean.getUAnswer() + "***" + dataBean.getMAnswer() + "***" + dataBean.getENum() + "***" + dataBean.getMNum() + "-------");
                                        // eNum and mNum come straight from the server row with the
                                        // same qid.
                                        collectQuestionBean.seteNum(dataBean.getENum());
                                        collectQuestionBean.setmNum(dataBean.getMNum());
                                        // A question whose show key equals the IGNOER value always
                                        // counts as done.
                                        if (collectQuestionBean.getShowKey() == Correct.IGNOER.getValue()) {
                                            collectQuestionBean.setDone(true);
                                        }
                                        // This compares the user answer already on the bean,
                                        // before the next line replaces it with the server's
                                        // answer.
                                        if (!"".equals(collectQuestionBean.getUserAnswer()) && collectQuestionBean.getUserAnswer().equals(collectQuestionBean.getAnswer())) {
                                            collectQuestionBean.setDone(true);
                                        }
                                        collectQuestionBean.setUserAnswer(dataBean.getUAnswer());
                                    }
                                }
                                // Each option is flagged by testing its value against the
                                // question's answer.
                                for (QuestionBean.OptionListBean optionListBean : collectQuestionBean.getOptionList()) {
                                    optionListBean.setSelect(Utils.isUserAnswerHad(collectQuestionBean.getAnswer(), optionListBean.getValue()));
                                }
                            }
                            if (isFirst) {
                                adapter.setNewData(listBeen);
                            } else {
                                adapter.addData(listBeen);
                            }
                        } else {
                            // On a non-zero status the dialog's confirm button closes this screen.
                            DialogUtil.tipDialog(mContext, "温馨提示", userCountBean.getErrMsg(), new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    finish();
                                }
                            }).show();
                        }

                    }
                });
    }
}
