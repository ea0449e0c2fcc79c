/*
 * Lists the user's wrong-answer questions page by page and opens ExerciseActivity in mistake mode
 * on the chosen one. Each page is built by three chained requests. getMistakeList fetches the
 * page's mistake rows and gathers their qids. getQuestionByQids fills in stem, answer and options,
 * then advances paging. getUserCountByQids adds the user's counts and answers before the rows are
 * set into, or appended to, the adapter. The fields page, maxPage, isFinish, qids, listBeen and
 * pageMap carry state between these callbacks. The tabs store an exam mode, which decides the
 * isShow flag passed to ExerciseActivity.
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
import com.seldevel.adapter.MistakeListAdapter;
import com.seldevel.bean.MistakeListBean;
import com.seldevel.bean.MistakeQuestionBean;
import com.seldevel.bean.QidQuestionBean;
import com.seldevel.bean.QuestionBean;
import com.seldevel.bean.UserCountBean;
import com.seldevel.entity.DaoSession;
import com.seldevel.entity.QuestionType;
import com.seldevel.entity.QuestionTypeDao;
import com.seldevel.entity.TabEntity;
import com.seldevel.enumclass.Correct;
import com.seldevel.enumclass.ExamModeEnum;
import com.seldevel.event.MistakeJumpEvent;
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

public class MistakeListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, OnTabSelectListener {

    public static final String TAG="MistakeListActivity";

    /**
     * Number of rows requested per page, sent as the pagesize parameter.
     */
    public static final int PAGE_SIZE = 50;
    private ImageView imageView_back;
    private TextView textView_title;

    private Context mContext = this;
    private RecyclerView recyclerView_mistake;
    /**
     * Rows of the page being loaded. Each response replaces this list, so it holds a single page,
     * not the whole list shown.
     */
    private List<MistakeQuestionBean> listBeen = new ArrayList<MistakeQuestionBean>();
    private List<QuestionBean> questionList = new ArrayList<QuestionBean>();

    /**
     * The adapter keeps the list object it was built with. Later reassignments of listBeen do not
     * reach it; rows reach it only through setNewData or addData.
     */
    private MistakeListAdapter adapter = new MistakeListAdapter(this.listBeen);
    /**
     * Next page to request, counted from 1. getQuestionByQids raises it after a page that is not
     * the last; getUserCountByQids steps it back on failure.
     */
    private int page = 1;
    private View footer;
    private TextView textView_info;
    /**
     * Set once the last page has loaded. Footer clicks then stop requesting more.
     */
    private boolean isFinish;
    private int maxPage=1;
    /**
     * Comma-separated qids of the current page with a trailing comma. For qids 5 and 9 it is
     * "5,9,". Both follow-up requests send it.
     */
    private StringBuilder qids = new StringBuilder();
    /**
     * Maps each loaded page number to that page's mistake rows. It is written as JSON to SPUtil
     * under "pageMap" before ExerciseActivity starts.
     */
    private Map<Integer, List<MistakeQuestionBean>> pageMap = new HashMap<>();
    private View noData;
    private LoadDialog loadingDialog;
    /**
     * True only in mode 2. It is forwarded to ExerciseActivity with every launch.
     */
    private boolean isShow;
    private CommonTabLayout tab_exercise;

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    private QuestionTypeDao qtypedao;

    /**
     * Question types loaded in initData. They are matched by qtid to fill in the type title,
     * showKey and grade type. The list stays empty if loading throws.
     */
    List<QuestionType> questionTypes = new ArrayList<>();

    /**
     * Exam mode 0–2, matching the tab index.
     */
    private int mode=0;
    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_mistake_list);
        // Registered here and unregistered in onDestroy, so onMistakeJumpEvent receives events
        // while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        tab_exercise = (CommonTabLayout) findViewById(R.id.tab_exercise);
        /** exam mode tabs */
        mTabEntities.clear();
        // The order of these tabs fixes the mode numbers: positions 0, 1 and 2 map to modes 0, 1
        // and 2 in onTabSelect and initData.
        mTabEntities.add(new TabEntity("练习模式", 0, 0));
        mTabEntities.add(new TabEntity("模考模式", 0, 0));
        mTabEntities.add(new TabEntity("浏览模式", 0, 0));
        tab_exercise.setTabData(mTabEntities);
        tab_exercise.setOnTabSelectListener(this);


        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        textView_title = (TextView) findViewById(R.id.textView_title);
        textView_info = (TextView) findViewById(R.id.textView_info);
        recyclerView_mistake = (RecyclerView) findViewById(R.id.recyclerView_mistake);
        recyclerView_mistake.setLayoutManager(new LinearLayoutManager(mContext));
        footer = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_loadmore_footer,  null);
        // The footer is added before the adapter is attached. Its click is handled in widgetClick,
        // where it requests the next page.
        adapter.addFooterView(footer);
        recyclerView_mistake.setAdapter(adapter);
        // Inflated against the RecyclerView's parent but not attached. It is set as the empty view
        // only when a page returns no rows.
        noData = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_empty_view, (ViewGroup) recyclerView_mistake.getParent(), false);
        ((TextView) noData.findViewById(R.id.textView_content)).setText("亲！您还没有错题");
        loadingDialog = DialogUtil.loadDialog(mContext);
    }




    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        footer.setOnClickListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.e("MistakeListActivity","size"+questionList.size());
                // The row carries the page number tagged in getMistakeList, so ExerciseActivity
                // receives both the qid and the page it came from.
                MistakeQuestionBean bean= (MistakeQuestionBean) adapter.getItem(position);
                Intent intent = new Intent(mContext, ExerciseActivity.class);
                intent.putExtra("title", textView_title.getText().toString());
                intent.putExtra("isShow",isShow);
                intent.putExtra("nowQid", bean.getQid());
                // pageMap is stored before the launch, so it includes every page loaded so far.
                SPUtil.setKeyValue(mContext, "pageMap", new Gson().toJson(pageMap));
                intent.putExtra("maxPage", maxPage);
                intent.putExtra("nowPage", bean.getPage());

                intent.putExtra("mode", ExamModeEnum.MISTAKE);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {

        // Restores the saved mode and selects its tab. A value outside 0–2 leaves isShow at its
        // default of false.
        mode= SPUtil.getExamMode(mContext);
        tab_exercise.setCurrentTab(mode);

        if (mode==0){
            isShow = false;

        }
        else if (mode==1){
            isShow = false;

        }else if (mode==2){

            isShow = true;
        }

        String intentTitle = getIntent().getStringExtra("title");
        textView_title.setText(intentTitle);
        // listBeen is never null at this point; clearing it drops any rows from before.
        if (listBeen != null) {
            listBeen.clear();
        }

        try { //数据库建表
            DaoSession daoSession = MyApplication.getInstance().getDaoSession();
            qtypedao = daoSession.getQuestionTypeDao();
            // In greenDAO, passing true creates the table only if it is missing. Any exception is
            // printed, and loading continues with questionTypes left empty.
            QuestionTypeDao.createTable(daoSession.getDatabase(), true);
            questionTypes = qtypedao.loadAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // isFirst is true, so the final step replaces the adapter's data rather than appending to
        // it.
        getMistakeList(true);
    }



    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // The footer requests the next page only while more pages remain. After the last page,
            // clicks do nothing.
            case R.id.LinearLayout_footer:
                if (!isFinish) {
                    getMistakeList(false);
                }
                break;
            case R.id.imageView_back:
                finish();
                break;
        }
    }

    /**
     * isFirst is passed along the chain and decides, in getUserCountByQids, whether rows replace
     * or extend the adapter data.
     */
    private void getMistakeList(final boolean isFirst){
        // Each request shows the loading dialog and dismisses it in every callback, so it stays up
        // across the three chained calls.
        loadingDialog.show();
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.MistakeList)
                .addParams("page", page + "")
                .addParams("pagesize", PAGE_SIZE + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("courseid", SPUtil.getUserCourseID(mContext) + "")
                .addParams("sid","0")
                .build()
                .execute(new TokenCallback() {

                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {
                        loadingDialog.dismiss();
                        // A failure here leaves page unchanged, because page is only raised after
                        // questions load. The next attempt therefore asks for the same page.
                        adapter.loadMoreFail();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + arg1.toString());
                    }

                    @Override
                    public void logout() {
                        loadingDialog.dismiss();
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int arg1) {
                        Log.i(TAG,response);
                        loadingDialog.dismiss();
                        Gson gson = new Gson();
                        MistakeListBean mistakeListBean = gson.fromJson(response, new TypeToken<MistakeListBean>() {
                        }.getType());
                        // Status 0 means success. Any other status shows the server's errMsg and
                        // ends the chain with paging unchanged.
                        if (mistakeListBean.getStatus()==0) {
                            Log.i(TAG,"MAX"+mistakeListBean.getData().getMaxPage()+"NOW"+mistakeListBean.getData().getNowPage()+"COUNT"+mistakeListBean.getData().getRowCount());

                            // listBeen now points at the same list later stored in pageMap. Fields
                            // filled in on these rows afterwards therefore also show up in
                            // pageMap.
                            listBeen = mistakeListBean.getData().getList();
                            if (listBeen == null) {
                                listBeen = new ArrayList<MistakeQuestionBean>();
                            }
                            qids = new StringBuilder();

                            // Each row is tagged with the page it came from. For page 2 with qids
                            // 5 and 9, both rows get page 2 and qids becomes "5,9,".
                            for (MistakeQuestionBean bean : listBeen) {
                                qids.append(bean.getQid() + ",");
                                bean.setPage(page);
                                Log.i(TAG,"qid"+bean.getQid());
                            }
                            // For an empty page the adapter shows the empty view and gets no rows.
                            // The chain stops there, with page and isFinish untouched.
                            if (listBeen != null && listBeen.size() > 0) {
                                textView_info.setText(Html.fromHtml("共<font color='#E4393C'>" + mistakeListBean.getData().getRowCount() + "</font>道题（<font color='#E4393C'>" + mistakeListBean.getData().getMaxPage() + "</font>页）"));
                                // maxPage is stored before the follow-up call, which also receives
                                // the same value as an argument.
                                maxPage = mistakeListBean.getData().getMaxPage();
                                pageMap.put(page, mistakeListBean.getData().getList());
                                getQuestionByQids(isFirst, mistakeListBean.getData().getMaxPage());
                            } else {
                                adapter.setEmptyView(noData);
                                adapter.setNewData(listBeen);
                            }
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", mistakeListBean.getErrMsg()).show();
                        }
                    }

                });
    }
    private void getQuestionByQids(final boolean isFirst, final int maxPage){
        loadingDialog.show();
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.QuestiontList)
                .addParams("qidList", qids.toString() + "")
                .build()
                .execute(new TokenCallback() {

                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {
                        loadingDialog.dismiss();
                        adapter.loadMoreFail();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + arg1.toString());
                    }

                    @Override
                    public void logout() {
                        loadingDialog.dismiss();
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int arg1) {
                        loadingDialog.dismiss();
                        Gson gson = new Gson();
                        final QidQuestionBean qidQuestionBean = gson.fromJson(response, new TypeToken<QidQuestionBean>() {
                        }.getType());
                        if (qidQuestionBean.getStatus() == 0) {
                            // questionList gathers the questions of every page loaded. In this
                            // file it is read only for the size log in the item click handler.
                            questionList.addAll(qidQuestionBean.getData());
                            List<MistakeQuestionBean> newList = new ArrayList<MistakeQuestionBean>();

                            // newList follows the order of the server's question data and keeps
                            // only mistake rows whose qid matched. A row with no matching question
                            // is dropped; a qid returned twice adds its row twice.
                            for (QuestionBean questionBean : qidQuestionBean.getData()) {
                                for (MistakeQuestionBean mistakeQuestionBean : listBeen) {
                                    if (questionBean.getQid() == mistakeQuestionBean.getQid()) {
                                        newList.add(mistakeQuestionBean);
                                        mistakeQuestionBean.setAnswer(questionBean.getAnswer());
                                        mistakeQuestionBean.setStem(questionBean.getStem());
                                        mistakeQuestionBean.setStemTail(questionBean.getStemTail());
                                        mistakeQuestionBean.setIssue(questionBean.getIssue());
                                        // Options are first parsed using qtid. The type lookup
                                        // below then copies qtid and showKey onto the row.
                                        mistakeQuestionBean.setOptionList(Utils.optionToObj(questionBean.getQtid(), questionBean.getOption()));
                                        try {
                                            // On a type match, the question gets its title,
                                            // showKey and grade type, and its options are parsed
                                            // again by showKey. With no match, the row receives
                                            // the question's existing showKey.
                                            for (QuestionType questionType : questionTypes) {
                                                if (questionBean.getQtid() == (questionType.getQtId())) {
                                                    questionBean.setTypeTitle(questionType.getTitle());
                                                    questionBean.setShowKey(questionType.getShowKey());
                                                    questionBean.setGradeType(questionType.getGradeType());
                                                    questionBean.setOptionList(Utils.optionToObj(questionBean.getShowKey(), questionBean.getOption()));
                                                }
                                            }
                                            mistakeQuestionBean.setQtid(questionBean.getQtid());
                                            mistakeQuestionBean.setShowKey(questionBean.getShowKey());
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            // From here on, listBeen holds only the matched rows, which
                            // getUserCountByQids updates.
                            listBeen = newList;
                            // The count request starts before the paging update below. Because its
                            // callback runs later, it sees page already raised, which its error
                            // handler relies on. Example: on page 2 of 3, page becomes 3, and a
                            // failed count request sets it back to 2.
                            getUserCountByQids(isFirst);
                            // On the last page, paging is marked finished and the footer tip
                            // changes. Otherwise page is raised for the next request and load-more
                            // is completed.
                            if (page == maxPage) {
                                isFinish = true;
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
                            DialogUtil.tipDialog(mContext, "温馨提示", qidQuestionBean.getErrMsg()).show();
                        }
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        // The adapter's load-more callback appends the next page, so isFirst is false.
        getMistakeList(false);

    }



    /**
     * POSTING delivers on the poster's thread. It starts ExerciseActivity in the same way as an
     * item click, but takes the qid and page from the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMistakeJumpEvent(MistakeJumpEvent event) {
        Log.e("MistakeListActivity","nowPage"+event.getNowPage());
        Intent intent = new Intent(mContext, ExerciseActivity.class);
        intent.putExtra("title", textView_title.getText().toString());
        intent.putExtra("isShow",isShow);
        intent.putExtra("nowQid", event.getQid());
        SPUtil.setKeyValue(mContext, "pageMap", new Gson().toJson(pageMap));
        intent.putExtra("maxPage", maxPage);
        intent.putExtra("nowPage", event.getNowPage());

        intent.putExtra("mode", ExamModeEnum.MISTAKE);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initLayout.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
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
        super.onRestart();
        // Returning to this screen reloads from the first page and replaces the adapter data,
        // dropping pages that had been appended.
        page=1;
        getMistakeList(true);
    }

    @Override
    public void onTabSelect(int position) {
        // Saves the mode through SPUtil and updates isShow. The list is not reloaded; only later
        // launches see the new flag.
        if (position==0){

            mode=0;
            SPUtil.setExamMode(mContext,mode);
            isShow = false;

        }
        else if (position==1){

            mode=1;
            SPUtil.setExamMode(mContext,mode);
            isShow = false;
        }
        else if (position==2){

            mode=2;
            SPUtil.setExamMode(mContext,mode);
            isShow = true;
        }
    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * Last step of the chain. It fetches the user's per-question counts and answers for the
     * current qids, updates the rows, then hands them to the adapter.
     */
    private void getUserCountByQids(final boolean isFirst){
        loadingDialog.show();
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.UserExamCount)
                .addParams("uid", SPUtil.getUserID(mContext) +"")
                .addParams("qidJson", qids.toString() + "")
                .build()
                .execute(new TokenCallback() {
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
                    public void logout() {
                        loadingDialog.dismiss();
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String responseStr, int id) {
                        try {
                            // Dismissing is guarded and wrapped, so an exception from it is
                            // printed and the response is still processed.
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        Gson gson = new Gson();
                        UserCountBean countBean = gson.fromJson(responseStr, new TypeToken<UserCountBean>() {
                        }.getType());
                        if (countBean.getStatus() == 0) {
                            for (MistakeQuestionBean question : listBeen) {
                                for (UserCountBean.DataBean data : countBean.getData()) {
                                    // Rows are matched to count entries by qid. A matching entry
                                    // sets eNum, mNum, the done flag and the user answer.
                                    if (question.getQid() == data.getQid()) {
                                        Log.i("MistakeListActivity",question.getIssue()+data.getUAnswer()+"***"+data.getMAnswer()+"***"+data.getENum()+"***"+data.getMNum()+"-------");
                                        question.seteNum(data.getENum());
                                        question.setmNum(data.getMNum());

                                        // mark as done when the type is ignored or the user answer matches

                                        if (question.getShowKey() == Correct.IGNOER.getValue() ){
                                            question.setDone(true);
                                        }
                                        if (!"".equals(question.getUserAnswer()) && question.getUserAnswer().equals(question.getAnswer())){
                                            question.setDone(true);
                                        }


                                        // The server's mAnswer becomes the row's user answer.
                                        question.setUserAnswer(data.getMAnswer());
                                    }
                                }
                                // Runs for every row, matched or not. Each option is marked
                                // selected when Utils.isUserAnswerHad reports its value within the
                                // row's answer. The row needs a non-null option list.
                                for (QuestionBean.OptionListBean option : question.getOptionList()) {
                                    option.setSelect(Utils.isUserAnswerHad(question.getAnswer(), option.getValue()));
                                }
                            }
                            // The first load and restarts replace the adapter data; load-more
                            // appends to it.
                            if (isFirst) {
                                adapter.setNewData(listBeen);
                            } else {
                                adapter.addData(listBeen);
                            }
                        } else {
                            // On failure, the server's errMsg is shown, and confirming the dialog
                            // dismisses it and closes this activity.
                            DialogUtil.tipDialog(mContext, "温馨提示", countBean.getErrMsg(), new SweetAlertDialog.OnSweetClickListener() {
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
