/*
 * Shows the user's feedback threads as a paged RecyclerView list, fetched 50 at a time from the
 * feedback list endpoint. initData requests the first page and the adapter's load-more callback
 * requests the later ones. Each response is parsed into the beanList field, and the callback posts
 * codes to a static handler that then replaces or appends the adapter data and ends or completes
 * loading. The page number advances only when a load completes and more pages remain, so each
 * request uses the current page field. Tapping a row opens the chat screen for that feedback item.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.FeedbackListAdapter;
import com.seldevel.bean.FeedbackBean;
import com.seldevel.bean.FeedbackListBean;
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

public class FeedbackListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    public static final String TAG = "FeedbackListActivity";
    private static final int MESSAGE_ERROR = 1;
    private static final int SET_LIST_DATA = 0;
    private static final int LOAD_MORE_COMPLETE = 3;
    private static final int LOAD_MORE_END = 4;
    private static final int ADD_LIST_DATA = 2;
    private Context mContext = this;
    private ImageView imageView_back;
    private TextView textView_title;
    private RecyclerView recyclerView_feedback;
    private LoadDialog loadingDialog;
    /**
     * Holds the most recently fetched page; the network callback reassigns it and the handler
     * methods hand it to the adapter afterwards.
     */
    private List<FeedbackBean> beanList = new ArrayList<>();
    private FeedbackListAdapter adapter = new FeedbackListAdapter(beanList);
    private final int PAGE_SIZE = 50;
    /**
     * One-based page number sent with every request; it is never reset, so first and later loads
     * both read its current value.
     */
    private int page = 1;
    private View noData;
    /**
     * Posting through this handler lets the callback queue list updates that are applied later by
     * the message codes above.
     */
    private MyHandler handler = new MyHandler(this);

    private static class MyHandler extends Handler {
        /**
         * A weak reference keeps a pending message from holding a finished activity in memory;
         * handleMessage drops the message once it is gone.
         */
        private final WeakReference<FeedbackListActivity> mActivity;

        public MyHandler(FeedbackListActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FeedbackListActivity activity = mActivity.get();
            if (activity == null)
                return;
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case SET_LIST_DATA:
                    activity.setListData();
                    break;
                case ADD_LIST_DATA:
                    activity.addListData();
                    break;
                case MESSAGE_ERROR:
                    // The error text travels in the Bundle under "msg"; if the key is missing, an
                    // empty string is shown.
                    String str = bundle.getString("msg", "");
                    activity.showMessage(str);
                    break;
                case LOAD_MORE_END:
                    activity.loadMoreEnd();
                    break;
                case LOAD_MORE_COMPLETE:
                    activity.loadMoreComplete();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_feedback_list);
    }

    @Override
    public void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        textView_title = (TextView) findViewById(R.id.textView_title);
        recyclerView_feedback = (RecyclerView) findViewById(R.id.recyclerView_feedback);
        loadingDialog = DialogUtil.loadDialog(mContext);
        recyclerView_feedback.setLayoutManager(new LinearLayoutManager(mContext));
        adapter.setOnLoadMoreListener(this, recyclerView_feedback);
        // Asks the adapter library not to offer load-more when the first page does not fill the
        // screen.
        adapter.disableLoadMoreIfNotFullPage();
        recyclerView_feedback.setAdapter(adapter);
        // Inflated against the list's parent for layout parameters but not attached; it becomes
        // the empty view only when the first page has no rows.
        noData = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_empty_view,
                (ViewGroup) recyclerView_feedback.getParent(), false);
        TextView textView = (TextView) noData.findViewById(R.id.textView_content);
        textView.setText("亲！您还没有反馈");
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view,
                                    int position) {
                // The item goes into the intent as the "bean" extra, which compiles only because
                // FeedbackBean has a type that putExtra accepts, such as Serializable or
                // Parcelable.
                FeedbackBean bean = (FeedbackBean) adapter.getItem(position);
                Intent intent = new Intent(mContext, FeedbackChatActivity.class);
                intent.putExtra("bean", bean);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        textView_title.setText("反馈列表");
        getUserNoteList(true);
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
    public void onLoadMoreRequested() {
        //加載更多數據
        getUserNoteList(false);
    }

    /**
     * first chooses whether a non-empty result replaces the list (true) or is appended to it
     * (false).
     */
    public void getUserNoteList(final boolean first) {
        loadingDialog.show();
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.FeedbackList)
                .addParams("page", "" + page)
                .addParams("pagesize", "" + PAGE_SIZE)
                .addParams("uid", "" + SPUtil.getUserID(mContext))
                .addParams("courseid", "" + SPUtil.getUserCourseID(mContext))
                .addParams("sid", "0")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        // Marks the adapter's pending load-more as failed; page stays unchanged,
                        // so a retry asks for the same page.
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
                        // Parses the whole body into FeedbackListBean, whose status, data list,
                        // maxPage and errMsg drive the branches below.
                        FeedbackListBean bean = gson.fromJson(response, new TypeToken<FeedbackListBean>() {
                        }.getType());
                        // Status 0 is treated as success; any other status shows the server's
                        // errMsg in a tip dialog.
                        if (bean.getStatus() == 0) {
                            beanList = bean.getData().getList();
                            if (beanList != null && beanList.size() > 0) {
                                if (first) {
                                    handler.sendEmptyMessage(SET_LIST_DATA);
                                } else {
                                    handler.sendEmptyMessage(ADD_LIST_DATA);
                                }

                                // The last page ends load-more without advancing the page; for
                                // example, with maxPage 3, page 3 sends LOAD_MORE_END, while page
                                // 1 sends LOAD_MORE_COMPLETE and moves on to page 2.
                                if (page == bean.getData().getMaxPage()) {
                                    handler.sendEmptyMessage(LOAD_MORE_END);
                                } else {
                                    handler.sendEmptyMessage(LOAD_MORE_COMPLETE);
                                }
                            } else {
                                // An empty later page ends loading more.
                                if (first) {
                                    // With an empty first page, the empty view is set and the
                                    // adapter is given the empty list directly rather than through
                                    // the handler.
                                    adapter.setEmptyView(noData);
                                    adapter.setNewData(beanList);
                                } else {
                                    handler.sendEmptyMessage(LOAD_MORE_END);
                                }
                            }
                        } else {
                            // The message is taken from the shared pool and carries the error text
                            // in a Bundle, because sendEmptyMessage cannot carry data.
                            Message message = Message.obtain();
                            message.what = MESSAGE_ERROR;
                            Bundle bundle = new Bundle();
                            bundle.putString("msg", bean.getErrMsg());
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }
                });
    }

    public void setListData() {
        // Replaces the adapter's rows with the fetched list, used for the first load.
        adapter.setNewData(beanList);
    }

    public void addListData() {
        // Appends the fetched page after the rows already shown.
        adapter.addData(beanList);
    }

    public void loadMoreEnd() {
        adapter.loadMoreEnd();
    }

    public void loadMoreComplete() {
        // Advancing here, only after a non-final page arrives, is what makes the next
        // onLoadMoreRequested fetch the following page.
        page++;
        adapter.loadMoreComplete();
    }

    public void showMessage(String msg) {
        // Shows the server's error text in a tip dialog built by DialogUtil.
        DialogUtil.tipDialog(mContext, "温馨提示", msg).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, so no queued list update runs
        // after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
