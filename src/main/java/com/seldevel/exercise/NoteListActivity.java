/*
 * Lists notes for the stored user ID and course ID in a paged RecyclerView, 50 per page, and loads
 * each page in two steps. getUserNoteList fetches the page of notes, then getQuestionByQids posts
 * their qids and copies question text and options onto the matching notes. Both requests use
 * TokenCallback, whose logout path dismisses the dialog and calls jumpLogin. After the second
 * step, adapter updates go through MyHandler messages, data first and load-more state second. Only
 * loadMoreComplete advances page.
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.UserNoteListAdapter;
import com.seldevel.bean.NoteListDataBean;
import com.seldevel.bean.NoteUserListBean;
import com.seldevel.bean.QidQuestionBean;
import com.seldevel.bean.QuestionBean;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class NoteListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener{

    public static final String TAG = "NoteListActivity";
    private Context mContext = this;

    private ImageView imageView_back;
    private TextView textView_title;
    private RecyclerView recyclerView_note;

    /**
     * Holds only the most recently fetched page; each successful list response replaces it, while
     * the adapter keeps the running total.
     */
    private List<NoteListDataBean> beanList = new ArrayList<>();
    /**
     * Built with the initial empty list; setListData and addListData later swap in or append each
     * fetched page.
     */
    private UserNoteListAdapter adapter = new UserNoteListAdapter(beanList);
    /**
     * Sent as the pagesize parameter of every list request.
     */
    private final int PAGE_SIZE = 50;
    /**
     * Sent with each list request and advanced only in loadMoreComplete, so a failed load is
     * retried with the same page number.
     */
    private int page = 1;										//加载的第一页
    /**
     * Comma-separated qids of the current page, rebuilt on each list response; notes with qids 12
     * and 40 give "12,40," with a trailing comma, which getQuestionByQids posts as qidList.
     */
    private StringBuilder qids = new StringBuilder();

    /**
     * Shared by both requests; every callback path dismisses it.
     */
    private LoadDialog loadingDialog;
    /**
     * Empty-state view, attached to the adapter only when the first page comes back empty.
     */
    private View noData;

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_note_list);
    }

    @Override
    public void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        textView_title = (TextView) findViewById(R.id.textView_title);
        recyclerView_note = (RecyclerView) findViewById(R.id.recyclerView_note);
        loadingDialog = DialogUtil.loadDialog(mContext);

        recyclerView_note.setLayoutManager(new LinearLayoutManager(mContext));
        // Registers this activity so that reaching the end of the list calls onLoadMoreRequested,
        // which fetches the next page.
        adapter.setOnLoadMoreListener(this, recyclerView_note);
        adapter.disableLoadMoreIfNotFullPage();
        recyclerView_note.setAdapter(adapter);

        // Inflated against the RecyclerView's parent without attaching, so it gets that parent's
        // layout params while the adapter decides where to show it.
        noData = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_empty_view, (ViewGroup)recyclerView_note.getParent(), false);
        TextView textView_content = (TextView) noData.findViewById(R.id.textView_content);
        textView_content.setText("亲！您还没有笔记");
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NoteListDataBean bean = (NoteListDataBean) adapter.getItem(position);

                Intent intent = new Intent(mContext, NotePagerActivity.class);
                // The adapter holds every page loaded so far, so this passes all of those notes.
                // The pager finds the clicked note in it by nid.
                intent.putExtra("beanList", (Serializable) NoteListActivity.this.adapter.getData());
                intent.putExtra("nid", bean.getNid());
                startActivity(intent);

            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        textView_title.setText(title);

        // true marks the first load, so its result replaces the adapter data instead of appending.
        getUserNoteList(true);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.imageView_back:
                finish();
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Requests whatever number page holds, which the previous loadMoreComplete advanced.
        getUserNoteList(false);
    }

    /**
     * isFirst chooses between replacing and appending the adapter data, and between the empty view
     * and loadMoreEnd when a page has no notes.
     */
    public void getUserNoteList(final boolean isFirst){
        loadingDialog.show();

        // All parameters go as strings, and page is read when the request is built, so the
        // response belongs to that page value.
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.NoteList)
                .addParams("page", ""+page)
                .addParams("pagesize",""+ PAGE_SIZE)
                .addParams("uid", ""+ SPUtil.getUserID(mContext))
                .addParams("courseid", ""+SPUtil.getUserCourseID(mContext))
                .addParams("sid", "0")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();

                        // Puts the adapter in its load-more failed state; a retry asks for the
                        // same page because page was not advanced.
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
                        Log.i(TAG,response);
                        loadingDialog.dismiss();
                        // Status 0 means success; any other status shows the server's errMsg in a
                        // tip dialog.
                        NoteUserListBean bean = new Gson().fromJson(response, new TypeToken<NoteUserListBean>() {}.getType());
                        if(bean.getStatus() == 0){

                            // Replaces rather than appends: beanList now holds just this page,
                            // which getQuestionByQids fills in and the handler later passes to the
                            // adapter.
                            beanList = bean.getData().getList();


                            // Reset first so the qid list names only this page's questions.
                            qids = new StringBuilder();
                            if (beanList != null) {
                                for (NoteListDataBean note:beanList) {
                                    qids.append(note.getQid()+",");
                                }
                            }
                            // The question request runs only for a non-empty page. An empty or
                            // null first page shows the empty view instead; a later one ends loading.
                            if (beanList != null && beanList.size() > 0){
                                // maxPage is carried through so the second step can tell whether
                                // this was the last page.
                                getQuestionByQids(isFirst,bean.getData().getMaxPage());
                            }else {
                                if(isFirst){
                                    // setNewData with an empty or null list clears the adapter so
                                    // the empty view shows.
                                    adapter.setEmptyView(noData);
                                    adapter.setNewData(beanList);
                                }else {
                                    // A later page with no notes means nothing remains, so
                                    // load-more stops.
                                    adapter.loadMoreEnd();
                                }

                            }

                        }else{
                            adapter.loadMoreFail();
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }
                });
    }

    /**
     * Second step of each page load, reached only after a non-empty page: posts the
     * comma-separated qids, merges the returned questions into beanList by qid, then queues the
     * adapter updates.
     */
    private void getQuestionByQids(final boolean isFirst, final int maxPage){
        // Shown again because the list request's callback has just dismissed it.
        loadingDialog.show();
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.QuestiontList)
                .addParams("qidList", ""+qids.toString())
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();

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
                        Log.i(TAG,response);
                        loadingDialog.dismiss();

                        QidQuestionBean bean = new Gson().fromJson(response, new TypeToken<QidQuestionBean>() {}.getType());
                        if (bean.getStatus() == 0){

                            // Each returned question is checked against every note of the page, so
                            // several notes on one question all receive its stem, tail, issue,
                            // options, option and showKey; notes with no matching question keep
                            // those fields unset.
                            for (QuestionBean questionBean:bean.getData()) {
                                for (NoteListDataBean noteBean: beanList) {
                                    if (questionBean.getQid() == noteBean.getQid()){
                                        noteBean.setStem(questionBean.getStem());
                                        noteBean.setStemTail(questionBean.getStemTail());
                                        noteBean.setIssue(questionBean.getIssue());
                                        noteBean.setOptionList(questionBean.getOptionList());
                                        noteBean.setOption(questionBean.getOption());
                                        noteBean.setShowKey(questionBean.getShowKey());
                                        Log.i(TAG,questionBean.getIssue());
                                    }
                                }
                            }

                            // Messages are handled in the order sent, so the data update runs
                            // before the load-more state change queued below.
                            if(isFirst){
                                handler.sendEmptyMessage(SET_LIST_DATA);
                            }else{
                                handler.sendEmptyMessage(ADD_LIST_DATA);
                            }

                            // With maxPage 3: pages 1 and 2 send LOAD_MORE_COMPLETE, which moves
                            // page to 2 and then 3; page 3 sends LOAD_MORE_END and page stays 3.
                            if(page == maxPage){
                                handler.sendEmptyMessage(LOAD_MORE_END);
                            } else {
                                handler.sendEmptyMessage(LOAD_MORE_COMPLETE);
                            }
                        }else{
                            adapter.loadMoreFail();
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }

                    }
                });
    }



    /**
     * what codes for MyHandler; each selects one of the activity methods further down.
     */
    private static final int SET_LIST_DATA = 0;					//初次加载数据
    private static final int MESSAGE_ERROR = 1;					//提示消息
    private static final int ADD_LIST_DATA = 2;
    private static final int LOAD_MORE_COMPLETE = 3;
    private static final int LOAD_MORE_END = 4;

    /**
     * Created with the activity, so it is bound to the Looper of the thread that constructs the
     * activity.
     */
    private MyHandler handler = new MyHandler(this);
    private static class MyHandler extends Handler {
        /**
         * Weak so queued messages do not keep a finished activity alive; handleMessage drops
         * messages once the reference is cleared.
         */
        private final WeakReference<NoteListActivity> mActivity;

        public MyHandler(NoteListActivity activity) {
            mActivity = new WeakReference<NoteListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            NoteListActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }

            Bundle data = msg.getData();
            switch (msg.what) {
                case SET_LIST_DATA:
                    activity.setListData();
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
                case MESSAGE_ERROR:
                    // Reads the text from the message bundle's "msg" key, falling back to an empty
                    // string.
                    activity.showMessage(data.getString("msg", ""));
                    break;
            }
        }
    }

    public void setListData(){
        // Gives the adapter the current page's list as its whole data, used for the first page.
        adapter.setNewData(beanList);
    }

    public void addListData(){
        // Appends the current page after the notes already shown.
        adapter.addData(beanList);
    }

    public void loadMoreEnd(){
        adapter.loadMoreEnd();
    }

    public void loadMoreComplete(){
        // The only place page advances, and only after a page that was not the last.
        page++;
        adapter.loadMoreComplete();
    }

    public void showMessage(String msg){
        DialogUtil.tipDialog(mContext, "温馨提示", msg).show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every queued message so none reaches the adapter after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        StatService.onPause(this);//腾讯统计
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }
}
