/*
 * Shows the user's coupons in two tabs, usable and unusable, loaded from the server a page at a
 * time, and lets the user bind a new coupon by its code. getCouponList sends the list request. Its
 * callback stores the received page in beanList and posts codes to MyHandler, which calls
 * setListData, addListData, loadMoreComplete or loadMoreEnd to update the adapter. The tab
 * listener, the load-more callback and the response handler all share the page counter and the
 * isNormal flag. The page counter advances only in loadMoreComplete, after a page has arrived. A
 * successful bind reloads page 1 when the usable tab is showing.
 */
package com.seldevel.mine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.seldevel.adapter.CouponListAdapter;
import com.seldevel.bean.CouponBean;
import com.seldevel.bean.CouponPageBean;
import com.seldevel.bean.DataBean;
import com.seldevel.entity.TabEntity;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.StringUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

//优惠券列表页
public class CouponListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Message codes for MyHandler: SET_LIST_DATA replaces the list with a first page,
     * MESSAGE_ERROR shows server error text carried in the message bundle, ADD_LIST_DATA appends a
     * later page, LOAD_MORE_COMPLETE advances the page and allows more loading, and LOAD_MORE_END
     * stops further loading.
     */
    private static final int SET_LIST_DATA = 0;
    private static final int MESSAGE_ERROR = 1;
    private static final int ADD_LIST_DATA = 2;
    private static final int LOAD_MORE_COMPLETE = 3;
    private static final int LOAD_MORE_END = 4;

    private static final String TAG = "CouponListActivity";
    private Context mContext = this;
    private CommonTabLayout tab_coupon;
    private ImageView imageView_back;
    private TextView textView_title;
    private EditText editText_key;
    private Button button_exchange;
    private RecyclerView recyclerView_coupon;

    /**
     * Holds only the most recently received page, not the whole list. Each successful response
     * reassigns it, and setListData or addListData then hands it to the adapter, which starts on
     * this initial empty list.
     */
    private List<CouponBean> beanList = new ArrayList<>();
    private CouponListAdapter adapter = new CouponListAdapter(beanList);

    private LoadDialog loadingDialog;
    private View noData;

    /**
     * Sent as pagesize. page is 1-based and is reset to 1 on a tab switch and after a successful
     * bind.
     */
    private final int PAGE_SIZE = 50;
    private int page = 1;

    /**
     * Sent as the state parameter with each list request; nothing in this class changes it from
     * -1.
     */
    private int state = -1;
    /**
     * Derived from the tab position as position + 1, so tab 0 sends 1 and tab 1 sends 2.
     */
    private int isNormal = 1;//是否可用：2 不可用，1 可用


    private MyHandler mHandler = new MyHandler(this);

    /**
     * A static handler that keeps only a weak reference, so queued messages do not hold the
     * activity. If the activity has been collected, the message is dropped.
     */
    private static class MyHandler extends android.os.Handler {
        private final WeakReference<CouponListActivity> mActivity;

        public MyHandler(CouponListActivity activity) {
            mActivity = new WeakReference<CouponListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CouponListActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            // Only MESSAGE_ERROR reads the bundle. A missing "msg" key gives an empty dialog text
            // rather than null.
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case SET_LIST_DATA:
                    //第一次加载数据
                    activity.setListData();
                    break;
                case MESSAGE_ERROR:
                    //显示错误信息
                    activity.showMessage(bundle.getString("msg",""));
                    break;
                case ADD_LIST_DATA:
                    //加载更多数据
                    activity.addListData();
                    break;
                case LOAD_MORE_COMPLETE:
                    //加载更多完成
                    activity.loadMoreComplete();
                    break;
                case LOAD_MORE_END:
                    //加载全部完成
                    activity.loadMoreEnd();
                    break;
                default:
                    break;
            }
        }
    }


    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_coupon_list);
    }

    @Override
    public void initView() {
        // Tab order matters: the listener maps index 0 to usable and index 1 to unusable.
        tab_coupon = findViewById(R.id.tab_coupon);
        mTabEntities.clear();
        mTabEntities.add(new TabEntity("可使用", 0, 0));
        mTabEntities.add(new TabEntity("不可用", 0, 0));
        tab_coupon.setTabData(mTabEntities);

        imageView_back = findViewById(R.id.imageView_back);
        textView_title = findViewById(R.id.textView_title);
        editText_key = findViewById(R.id.editText_key);
        button_exchange = findViewById(R.id.button_exchange);
        recyclerView_coupon = findViewById(R.id.recyclerView_coupon);
        recyclerView_coupon.setLayoutManager(new LinearLayoutManager(mContext));

        noData = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_empty_view, (ViewGroup) recyclerView_coupon.getParent(), false);
        // The adapter shows this layout whenever its data is empty, for example when the first
        // page comes back with no coupons.
        adapter.setEmptyView(R.layout.recyclerview_empty_view, (ViewGroup) recyclerView_coupon.getParent());
        // When the list is scrolled to its end, the adapter calls onLoadMoreRequested, which
        // fetches the next page with isFirst false.
        adapter.setOnLoadMoreListener(this, recyclerView_coupon);//开启加载更多功能
        adapter.disableLoadMoreIfNotFullPage();//判断返回的数据是否小于请求的数据,如果小于则判断为最后一页.



        recyclerView_coupon.setAdapter(adapter);

        // getCouponList shows this dialog, so this must run before initData starts the first
        // request.
        loadingDialog = DialogUtil.loadDialog(mContext);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        button_exchange.setOnClickListener(this);
        tab_coupon.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Example: selecting the second tab (position 1) sets isNormal to 2, the unusable
                // coupons.
                isNormal = position + 1;//是否可用：2 不可用，1 可用
                if (adapter != null) {
                    switch (position) {
                        case 0:
                            // The code-entry row is shown only on the usable tab, so coupons can
                            // be bound only there.
                            findViewById(R.id.LinearLayout_binding).setVisibility(View.VISIBLE);
                            adapter.setUseable(true);
                            break;
                        case 1:
                            findViewById(R.id.LinearLayout_binding).setVisibility(View.GONE);
                            adapter.setUseable(false);
                            break;
                    }
                }
                // Restarts from the first page for the new tab. Because isNormal has also changed,
                // any response still pending for the old tab fails the staleness check and is
                // ignored.
                page = 1;
                getCouponList(true);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    public void initData() {
        textView_title.setText("优惠券列表");
        // The first load uses the defaults isNormal 1 and page 1, which is the usable tab's first
        // page.
        getCouponList(true);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.button_exchange:
                // The blank check runs on the raw text, but the code is trimmed before it is sent.
                if (StringUtil.isBlank(editText_key.getText().toString())) {
                    Utils.Toastshow(mContext, "输入的优惠券码为空！");
                } else {
                    bindingCoupon(editText_key.getText().toString().trim());
                }
                break;
        }
    }


    /**
     * 获取优惠券列表
     */
    private void getCouponList(final boolean isFirst) {
        // Snapshot the tab and page this request is for. Example: the user switches from usable to
        // unusable (isNormal 1 to 2) while page 1 is loading; the late response no longer matches
        // and is discarded.
        final int reqNormal = isNormal;
        final int reqPage = page;
        loadingDialog.show();
        // The query carries the page, size, user id, usable flag and state. The token header comes
        // from APIUtil.
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext)).url(Constant.CouponList)
                .addParams("page", page + "")
                .addParams("pagesize", PAGE_SIZE + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("isNormal", isNormal + "")// 是否可用：2 不可用，1 可用
                .addParams("state", state + "")
                .build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadingDialog.dismiss();
                // Marks load-more as failed so its footer can retry. This also runs when a
                // first-page request fails.
                adapter.loadMoreFail();
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
            }

            @Override
            public void logout() {
                loadingDialog.dismiss();
                // TokenCallback calls logout when the session is no longer valid, and the user is
                // sent to login.
                jumpLogin();
            }

            @Override
            public void onTokenResponse(String response, int id) {
                Log.i(TAG, response);
                loadingDialog.dismiss();
                // The dialog is dismissed before this check, so a discarded stale response still
                // clears it.
                if (reqNormal != isNormal || reqPage != page) {
                    return;
                }
                CouponPageBean couponPageBean = new Gson().fromJson(response, new TypeToken<CouponPageBean>() {
                }.getType());
                // A status of 0 means success; any other value carries errMsg, which is shown
                // through the handler.
                if (couponPageBean.getStatus() == 0) {
                    beanList = couponPageBean.getData().getList();
                    // An empty or missing first page sets an empty list, so the empty view shows;
                    // an empty later page ends loading. Page is not advanced.
                    if (beanList == null || beanList.size() <= 0) {
                        if (!isFirst) {
                            mHandler.sendEmptyMessage(LOAD_MORE_END);
                            return;
                        }
                        // A null list is replaced with an empty one so the adapter receives a real
                        // list and shows its empty view.
                        if (beanList == null) {
                            beanList = new ArrayList<>();
                        }
                        beanList.clear();
                        // On an empty first page the adapter is updated directly, with no handler
                        // message, and paging is not ended.
                        adapter.setNewData(beanList);
                    } else {
                        // isFirst chooses between replacing the list (a tab switch, first load or
                        // rebind) and appending to it (load more).
                        if (isFirst) {
                            mHandler.sendEmptyMessage(SET_LIST_DATA);
                        }else{
                            mHandler.sendEmptyMessage(ADD_LIST_DATA);
                        }
                        // page is still the requested page here, because the increment is queued
                        // after this message. Example: maxPage 3 and page 3 ends loading. Page 1
                        // completes instead, and page becomes 2 for the next request. Only exact
                        // equality ends paging.
                        if (page == couponPageBean.getData().getMaxPage()) {
                            mHandler.sendEmptyMessage(LOAD_MORE_END);
                        } else {
                            mHandler.sendEmptyMessage(LOAD_MORE_COMPLETE);
                        }
                    }
                } else {
                    //显示错误信息
                    Message message = Message.obtain();
                    // The server's error text travels in the bundle under "msg", the key MyHandler
                    // reads.
                    message.what=MESSAGE_ERROR;
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", couponPageBean.getErrMsg());
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * 绑定优惠券
     */
    private void bindingCoupon(String key) {
        // Posts the entered code together with the user's id and nickname. The token header comes
        // from APIUtil, as in the list request.
        loadingDialog.show();
        OkHttpUtils.post().headers(APIUtil.getHeadMap(mContext)).url(Constant.BindingCoupon)
                .addParams("cdkey", key)
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("insertName", SPUtil.getUserNickname(mContext))
                .build().execute(new TokenCallback() {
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
                DataBean dataBean = new Gson().fromJson(response, new TypeToken<DataBean>() {
                }.getType());
                if (dataBean.getStatus() == 0) {
                    // The input is cleared only on success, so a failed code stays editable.
                    editText_key.setText("");
                    DialogUtil.successDialog(mContext, "温馨提示", "优惠券绑定成功！", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            // Reloads only when the usable tab is active, restarting at page 1 so
                            // the newly bound coupon can appear. On the other tab nothing is
                            // reloaded.
                            if (tab_coupon != null && tab_coupon.getCurrentTab() == 0) {
                                page = 1;
                                getCouponList(true);
                            }
                        }
                    }).show();
                } else {
                    //显示错误信息
                    Message message = Message.obtain();
                    // Uses the same error path as the list request: the text is shown in a tip
                    // dialog through the handler.
                    message.what=MESSAGE_ERROR;
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", dataBean.getErrMsg());
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Replaces everything the adapter shows with the latest page.
     */
    public void setListData() {
        adapter.setNewData(beanList);
    }

    /**
     * Appends the latest page after the rows already shown.
     */
    public void addListData() {
        adapter.addData(beanList);

    }

    public void loadMoreEnd() {
        adapter.loadMoreEnd();
    }

    /**
     * This is the only place page advances. It runs only after a page that was not the last, so
     * the next onLoadMoreRequested asks for the following page.
     */
    public void loadMoreComplete() {
        page++;
        adapter.loadMoreComplete();
    }

    @Override
    protected void onDestroy() {
        // Queued list updates and error messages are dropped once the activity is destroyed.
        super.onDestroy();
        //消除所有的回调和消息
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onLoadMoreRequested() {
        getCouponList(false);
    }

    /**
     * Shows the given text in a tip dialog; the handler uses it for server errors.
     */
    public void showMessage(String msg) {
        DialogUtil.tipDialog(mContext, "温馨提示", msg).show();
    }

    @Override
    protected void onPause() {
        // StatService page tracking: each onPause call here is paired with the onResume call
        // below.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }
}
