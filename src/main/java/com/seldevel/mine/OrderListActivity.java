/*
 * Shows the user's orders as a paged list with load-more. initData loads page 1,
 * onLoadMoreRequested loads the current page with isFirst false, and onRestart resets to page 1
 * and reloads. The network callback parses each response and posts result codes to MyHandler,
 * which calls back into the activity through a weak reference. page advances only in
 * loadMoreComplete. Tapping a row opens OrderActivity with that row's oid.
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
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.OrderListAdapter;
import com.seldevel.bean.OrderBean;
import com.seldevel.bean.OrderListBean;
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

/**
 * @actify 我的订单
 */
public class OrderListActivity extends BaseActivity implements
        BaseQuickAdapter.RequestLoadMoreListener {
    private static final String TAG = "OrderListActivity";
    private Context mContext;
    private ImageView imageView_back;
    private TextView textView_title;
    private RecyclerView recyclerView_order;
    private View noData;
    /**
     * Holds only the most recently received page; the adapter keeps the accumulated rows.
     */
    private List<OrderBean> beanList;
    private OrderListAdapter adapter;
    private final int PAGE_SIZE = 50;
    private int page = 1;
    /**
     * Never changed in this class, so every request sends -1 as the state filter.
     */
    private int state = -1;//订单状态
    private LoadDialog loadingDialog;
    private MyHandler handler;

    /**
     * Message codes exchanged between the request callback and MyHandler.
     */
    private static final int SET_LIST_DATA = 0;
    private static final int MESSAGE_ERROR = 1;
    private static final int ADD_LIST_DATA = 2;
    private static final int LOAD_MORE_COMPLETE = 3;
    private static final int LOAD_MORE_END = 4;

    public OrderListActivity() {
        mContext = this;
        beanList = new ArrayList<>();
        adapter = new OrderListAdapter(beanList);
        // Created while the activity is constructed, so the handler binds to that thread's looper
        // and runs messages there.
        handler = new MyHandler(this);
    }

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_order_list);
    }

    @Override
    public void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        textView_title = (TextView) findViewById(R.id.textView_title);
        recyclerView_order = (RecyclerView) findViewById(R.id.recyclerView_order);
        recyclerView_order.setLayoutManager(new LinearLayoutManager(mContext));
        // The load-more listener is bound to the recycler before the adapter is attached to it.
        adapter.setOnLoadMoreListener(this, recyclerView_order);
        adapter.disableLoadMoreIfNotFullPage();
        recyclerView_order.setAdapter(adapter);
        // Inflated against the recycler's parent without attaching, so it gets matching layout
        // params and is shown only when set as the empty view.
        noData = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_empty_view, (ViewGroup) recyclerView_order.getParent(), false);
        ((TextView) noData.findViewById(R.id.textView_content)).setText("亲！您还没有订单");
        loadingDialog = DialogUtil.loadDialog(mContext);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked row is cast to OrderBean; only its oid goes to the detail screen.
                OrderBean bean = (OrderBean) adapter.getItem(position);
                Intent intent = new Intent(mContext, OrderActivity.class);
                intent.putExtra("oid", bean.getOid());
                startActivity(intent);
            }
        });

    }

    @Override
    public void initData() {
        textView_title.setText("订单列表");
        //下载订单数据
        getUserOrderList(true);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
        }
    }

    //下载订单数据
    private void getUserOrderList(final boolean isFirst) {
        loadingDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext))
                .url(Constant.UserOrderList)
                .addParams("page", page + "")
                .addParams("pagesize", "50")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("examid", SPUtil.getUserExamID(mContext) + "")
                .addParams("ordernumber", "")
                .addParams("state", state + "")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        loadingDialog.dismiss();
                        OrderListBean bean = new Gson().fromJson(response, new TypeToken<OrderListBean>() {
                        }.getType());
                        if (bean.getStatus() == 0) {
                            beanList = bean.getData().getList();
                            // A null list counts the same as an empty one.
                            if (beanList == null || beanList.size() <= 0) {
                                // An empty later page ends load-more. An empty first page shows
                                // the empty view.
                                if (isFirst) {
                                    adapter.setEmptyView(noData);
                                    adapter.setNewData(beanList);
                                } else
                                    handler.sendEmptyMessage(LOAD_MORE_END);
                            } else {
                                // The data message is sent before the completion message, so the
                                // handler applies the rows before page is advanced.
                                if (isFirst)
                                    handler.sendEmptyMessage(SET_LIST_DATA);
                                else
                                    handler.sendEmptyMessage(ADD_LIST_DATA);
                                // Example with maxPage 3: page 1 loads and page becomes 2; page 2
                                // loads and page becomes 3; page 3 equals maxPage, so load-more
                                // ends and page stays 3.
                                if (page == bean.getData().getMaxPage())
                                    handler.sendEmptyMessage(LOAD_MORE_END);
                                else
                                    handler.sendEmptyMessage(LOAD_MORE_COMPLETE);
                            }
                        } else {
                            // The server's error text travels in the message bundle under "msg".
                            Message msg = Message.obtain();
                            msg.what = MESSAGE_ERROR;
                            Bundle bundle = new Bundle();
                            bundle.putString("msg", bean.getErrMsg());
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        // page is not advanced on failure, so the next load-more asks for the same
                        // page again.
                        adapter.loadMoreFail();
                        Utils.Toastshow(mContext,"网络连接超时！\n"+e.toString());
                    }

                    @Override
                    public void logout() {
                        loadingDialog.dismiss();
                        jumpLogin();
                    }
                });
    }

    public void setListData() {
        adapter.setNewData(beanList);
    }

    public void addListData() {
        adapter.addData(beanList);
    }

    public void loadMoreEnd() {
        adapter.loadMoreEnd();
    }

    public void loadMoreComplete() {
        page++;
        adapter.loadMoreComplete();
    }

    public void showMessage(String message) {
        DialogUtil.tipDialog(mContext, "温馨提示", message).show();
    }

    /**
     * Static with a weak reference, so queued messages do not keep a destroyed activity alive; a
     * collected activity makes every message a no-op.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<OrderListActivity> mActivity;

        public MyHandler(OrderListActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final OrderListActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            Bundle bundle = msg.getData();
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
                    // Falls back to an empty string if the bundle has no "msg".
                    activity.showMessage(bundle.getString("msg", ""));
                    break;
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Going back to page 1 with isFirst true replaces the adapter's rows, so orders changed on
        // the detail screen are reloaded.
        page = 1;
        getUserOrderList(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending result messages so none are handled after destruction.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onLoadMoreRequested() {
        // Requests the current page, which loadMoreComplete has already advanced past the last
        // loaded one.
        getUserOrderList(false);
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
}
