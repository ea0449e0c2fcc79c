/*
 * Lists the user's practice history for the current course in two tabs, unfinished (state 0) and
 * finished (state 1), fifty entries per page with load-more paging. getHistoryList sends page and
 * state. When the response still matches the current tab and page, it replaces or appends the
 * adapter data and advances page. Tapping an entry checks its type and repeat rules, then either
 * refuses with a tip, opens ExerciseActivity directly, or fetches the exam's saved progress. That
 * progress travels in a Bundle through the weakly held MyHandler to toExam, which starts
 * ExerciseActivity in history mode.
 */
package com.seldevel.exercise;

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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.seldevel.adapter.HistoryListAdapter;
import com.seldevel.bean.HistoryBean;
import com.seldevel.bean.HistoryListBean;
import com.seldevel.bean.UserExamInfoBean;
import com.seldevel.entity.TabEntity;
import com.seldevel.enumclass.ExamModeEnum;
import com.seldevel.enumclass.IndexInitEnum;
import com.seldevel.utils.AADate;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class HistoryListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener,
        BaseQuickAdapter.OnItemClickListener, OnTabSelectListener {

    public static final String TAG = "HistoryListActivity";
    private Context mContext = this;

    private ImageView imageView_back;
    private TextView textView_title;
    private CommonTabLayout tab_exercise;
    private RecyclerView recyclerView_history;

    /**
     * Reassigned to each response's page list, so after the first load it holds only the most
     * recent page; shown rows accumulate in the adapter through setNewData and addData.
     */
    private List<HistoryBean> beanList = new ArrayList<>();
    private HistoryListAdapter adapter = new HistoryListAdapter(beanList);
    private View noData;
    private LoadDialog loadingDialog;


    /**
     * Sent as pagesize on every history request.
     */
    private final int PAGE_SIZE = 50;
    /**
     * page is the next page to request. It starts at 1, returns to 1 on a tab change, and advances
     * only after a successful page that is not the last.
     */
    private int page = 1, state = 0;//状态 0未完成 1已完成

    private boolean isNew;

    /**
     * The only message code MyHandler acts on; other codes are ignored.
     */
    private final static int JUMP_EXAM = 0;
    private MyHandler handler = new MyHandler(this);

    /**
     * Static, and holding the activity weakly, so a queued message does not keep a finished
     * activity alive. If the activity is gone or finishing, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<HistoryListActivity> mActivity;

        public MyHandler(HistoryListActivity activity) {
            mActivity = new WeakReference<HistoryListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HistoryListActivity activity = mActivity.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            Bundle bundle = msg.getData();
            if (msg.what == JUMP_EXAM) {
                activity.toExam(bundle);
            }
        }
    }

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_hostory_list);
    }

    @Override
    public void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        textView_title = (TextView) findViewById(R.id.textView_title);
        tab_exercise = (CommonTabLayout) findViewById(R.id.tab_exercise);
        // Cleared first so the tab list holds exactly these two entries, and the selected tab
        // index 0 or 1 is used directly as the request state.
        mTabEntities.clear();
        mTabEntities.add(new TabEntity("未完成", 0, 0));
        mTabEntities.add(new TabEntity("已完成", 0, 0));
        tab_exercise.setTabData(mTabEntities);
        tab_exercise.setOnTabSelectListener(this);
        recyclerView_history = (RecyclerView) findViewById(R.id.recyclerView_history);
        recyclerView_history.setLayoutManager(new LinearLayoutManager(mContext));

        // Load-more is wired to this RecyclerView and turned off when the items do not fill it;
        // setState passes the starting state 0 to the adapter.
        adapter.setOnLoadMoreListener(this, recyclerView_history);
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setState(state);
        recyclerView_history.setAdapter(adapter);

        // Attached later as the adapter's empty view on a first load, with its text set to the
        // no-history message.
        noData = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_empty_view,
                (ViewGroup) recyclerView_history.getParent(), false);
        ((TextView) noData.findViewById(R.id.textView_content)).setText("亲！您还没有练习历史");
        loadingDialog = DialogUtil.loadDialog(mContext);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTabSelect(int position) {
        // Switching tabs resets paging. The new state goes to the adapter, page returns to 1, and
        // the request runs as a first load, so the list is replaced rather than appended.
        state = position;
        adapter.setState(state);
        page = 1;
        getHistoryList(true);
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void initData() {
        // The screen title comes from the launching intent's "title" extra.
        String title = getIntent().getStringExtra("title");
        textView_title.setText(title);
        getHistoryList(true);
    }

    private void getHistoryList(final boolean isFirst) {
        // Snapshot of the tab and page this request is for; onTokenResponse compares it with the
        // live fields to discard replies made stale by a tab switch or a page advance.
        final int requestState = state, requestPage = page;
        loadingDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext))
                .url(Constant.HistoryList)
                .addParams("page", page + "")
                .addParams("pagesize", PAGE_SIZE + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("courseid", SPUtil.getUserCourseID(mContext) + "")
                .addParams("state", state + "")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        // loadMoreFail lets the user retry, and since page was not advanced the
                        // retry asks for the same page.
                        adapter.loadMoreFail();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        loadingDialog.dismiss();
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        loadingDialog.dismiss();
                        Gson gson = new Gson();
                        HistoryListBean bean = gson.fromJson(response, new TypeToken<HistoryListBean>() {
                        }.getType());
                        // The dialog is already dismissed, so a stale reply changes nothing else.
                        // Example: tapping the finished tab while page 1 of unfinished is loading
                        // sets state to 1, so the unfinished reply is dropped.
                        if (requestState != state || requestPage != page) {
                            return;
                        }
                        if (bean.getStatus() == 0) {
                            beanList = bean.getData().getList();
                            // First loads replace the data and install the empty view; load-more
                            // requests append to what is shown.
                            if (isFirst) {
                                adapter.setEmptyView(noData);
                                adapter.setNewData(beanList);
                            } else {
                                adapter.addData(beanList);
                            }
                            // Example with maxPage 3: replies to pages 1 and 2 advance page to 2
                            // and then 3, and the reply to page 3 ends load-more. Paging ends only
                            // when page equals maxPage.
                            if (page == bean.getData().getMaxPage()) {
                                adapter.loadMoreEnd();
                                Log.i(TAG, "loadMoreEnd");
                            } else {
                                page++;
                                adapter.loadMoreComplete();
                                Log.i(TAG, "loadMoreComplete");
                            }
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        getHistoryList(false);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Checks run in this order: MKDS types are refused, then isRepeat 2 entries more than 30
        // days old, then any isRepeat 1 entry; SJCJ types then open directly, and every other
        // entry fetches its saved exam first.
        final HistoryBean bean = (HistoryBean) adapter.getItem(position);
        if (bean.getHcType() == IndexInitEnum.MKDS.getValue()) {
            DialogUtil.tipDialog(mContext, "温馨提示", bean.getTitle() + "不能从练习历史做哦").show();
            return;
        }
        if (bean.getIsRepeat() == 2) { //限制30天
            // days is the AADate.getDateBetwDays result for the current time and the entry's
            // insertTime, both read as yyyy-MM-dd HH:mm:ss; 31 is refused, 30 still passes.
            long days = AADate.getDateBetwDays("yyyy-MM-dd HH:mm:ss", AADate.getCurrentTime("yyyy-MM-dd HH:mm:ss"), bean.getInsertTime());
            if (days > 30) {
                DialogUtil.tipDialog(mContext, "温馨提示", "只能做一个月内的" + bean.getTitle()).show();
                return;
            }
        }
        if (bean.getIsRepeat() == 1){
            DialogUtil.tipDialog(mContext, "温馨提示", bean.getTitle() + "不能从练习历史做哦").show();
            return;
        }
        if (bean.getHcType() == IndexInitEnum.SJCJ.getValue()) {
            // SJCJ entries skip the progress lookup and open ExerciseActivity in Mode_Exam with
            // the entry's eid and title.
            Intent intent = new Intent(this, ExerciseActivity.class);
            intent.putExtra("examMode", ExerciseActivity.Mode_Exam);
            intent.putExtra("mode", ExamModeEnum.SJCJ);
            intent.putExtra("title", bean.getTitle());
            intent.putExtra("eid", bean.getEid());
            startActivity(intent);
            return;
        }
        // Other types look up the user's record for this eid before opening the exam, with the
        // dialog closed in each callback.
        loadingDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext))
                .url(Constant.ExamInfoByEID)
                .addParams("eid", bean.getEid() + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .build()
                .execute(new TokenCallback() {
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

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        loadingDialog.dismiss();
                        Gson gson = new Gson();
                        UserExamInfoBean bean = gson.fromJson(response, new TypeToken<UserExamInfoBean>() {
                        }.getType());
                        if (bean.getStatus() == 0) {
                            Message message = Message.obtain();
                            message.what = JUMP_EXAM;
                            Bundle bundle = new Bundle();
                            bundle.putInt("eid", bean.getData().getEid());//考试id
                            bundle.putInt("sid", bean.getData().getSid());
                            bundle.putString("title", bean.getData().getTitle());//头标题
                            bundle.putInt("useTime", bean.getData().getUseTime());//用时
                            bundle.putString("qidJson", bean.getData().getQidJson());//答题qidjson
                            bundle.putString("insertTime", bean.getData().getInsertTime());
                            bundle.putInt("status", bean.getData().getStatus());
                            bundle.putInt("nowQid", bean.getData().getNowQid());
                            // The exercise list is not carried in the Bundle; it is stored as JSON
                            // through SPUtil under "userExerList".
                            SPUtil.setKeyValue(mContext, "userExerList", new Gson().toJson(bean.getData().getUserExerList()));
                            message.setData(bundle);
                            // Delivered on the main thread; handleMessage drops it once the screen
                            // is finishing, so toExam cannot start an exam after leaving.
                            handler.sendMessage(message);
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }
                });

    }

    /**
     * Opens ExerciseActivity in HISTORY mode with the whole exam record passed under the "bundle"
     * extra.
     */
    public void toExam(Bundle bundle) {
        Intent intent = new Intent(mContext, ExerciseActivity.class);
        intent.putExtra("bundle", bundle);
        intent.putExtra("mode", ExamModeEnum.HISTORY);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any queued JUMP_EXAM message so no exam starts after destruction, alongside the
        // weak reference and isFinishing check in MyHandler.
        handler.removeCallbacksAndMessages(null);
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

    /**
     * Initialized when the activity is constructed even though declared last, so it already exists
     * when initView fills it.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

}
