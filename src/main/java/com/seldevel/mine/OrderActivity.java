/*
 * Shows the details of one order, whose id arrives as the "oid" intent extra. initData calls
 * getOrderInfo. Its response fills the goods list, the totals, the state text and the submit
 * button. It then chains getCouponInfo when the order carries a cdkey, and getAddrInfo when oraid
 * is positive. The fields actual and state keep the last response's values so that widgetClick can
 * hand them to PayActivity. The activity registers with EventBus in initLayout and unregisters in
 * onDestroy, and a PayCompleteEvent reloads the whole order.
 */
package com.seldevel.mine;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.OrderGoodsAdapter;
import com.seldevel.bean.AddrOrderBean;
import com.seldevel.bean.CouponBean;
import com.seldevel.bean.CouponInfoBean;
import com.seldevel.bean.OrderBean;
import com.seldevel.bean.OrderInfoBean;
import com.seldevel.event.PayCompleteEvent;
import com.seldevel.orderpay.PayActivity;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.StringUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @function 订单详情
 */
public class OrderActivity extends BaseActivity {

    private static final String TAG = "OrderActivity";
    private Context mContext = this;
    private ImageView imageView_back;
    private TextView textView_title, textView_tip, textView_actual,
            textView_coupon, textView_sum, textView_discount;
    private TextView tv_name, tv_phone, tv_addr_detail;
    private Button button_submit;
    private RecyclerView recyclerView_goods;
    /**
     * The adapter is built on this list, but getOrderInfo later replaces the reference and pushes
     * the new list with setNewData.
     */
    private List<OrderBean.ItemListBean> beanList = new ArrayList<>();
    private OrderGoodsAdapter adapter = new OrderGoodsAdapter(beanList);
    private LoadDialog loadingDialog;
    private View footer, header, lin_choice_addr;
    /**
     * If the intent has no "oid" extra this stays 0, and the detail request is still sent with oid
     * 0.
     */
    private int oid = 0;
    private double actual = 0;
    /**
     * Stays -1 until the first successful response, so a click on button_submit before then opens
     * nothing.
     */
    private int state = -1;//订单状态
    private String cdkey = "";
    /**
     * Coupon data from getCouponInfo; within this class it only supplies the coupon name shown in
     * the footer.
     */
    private CouponBean bean;

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        // Registration must come before any PayCompleteEvent can reach onPayCompleteEvent;
        // onDestroy removes it so the bus stops holding this activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_order);
    }

    @Override
    public void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        textView_title = (TextView) findViewById(R.id.textView_title);
        textView_actual = (TextView) findViewById(R.id.textView_actual);
        textView_tip = (TextView) findViewById(R.id.textView_tip);
        textView_tip.setVisibility(View.VISIBLE);
        button_submit = (Button) findViewById(R.id.button_submit);
        // Hidden until getOrderInfo knows the state, because only some states may pay.
        button_submit.setVisibility(View.GONE);
        recyclerView_goods = (RecyclerView) findViewById(R.id.recyclerView_goods);
        recyclerView_goods.setLayoutManager(new LinearLayoutManager(mContext));
        // Footer and header are inflated with no parent. The footer holds the coupon, sum and
        // discount texts, and the header holds the address block.
        footer = LayoutInflater.from(mContext).inflate(R.layout.footer_goods_list, null);
        textView_coupon = (TextView) footer.findViewById(R.id.textView_coupon);
        header = LayoutInflater.from(mContext).inflate(R.layout.activity_header_order, null);
        lin_choice_addr = header.findViewById(R.id.lin_choice_addr);
        tv_name = (TextView) header.findViewById(R.id.tv_name);
        tv_phone = (TextView) header.findViewById(R.id.tv_phone);
        tv_addr_detail = (TextView) header.findViewById(R.id.tv_addr_detail);

        textView_sum = (TextView) footer.findViewById(R.id.textView_sum);
        textView_discount = (TextView) footer.findViewById(R.id.textView_discount);
        // Both views are added to the adapter before it is attached, so the first layout already
        // has them around the item rows.
        adapter.addFooterView(footer);
        adapter.addHeaderView(header);
        recyclerView_goods.setAdapter(adapter);
        loadingDialog = DialogUtil.loadDialog(mContext);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        button_submit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        oid = getIntent().getIntExtra("oid", 0);
        textView_title.setText("订单详情");
        getOrderInfo();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.button_submit:
                // This must list the same states (0 through 3) as the visibility check in
                // getOrderInfo, or a visible button could do nothing.
                if (state == 0
                        || state == 1
                        || state == 2
                        || state == 3) {
                    Intent intent = new Intent(mContext, PayActivity.class);
                    intent.putExtra("oid", oid);
                    intent.putExtra("actual", actual);
                    intent.putExtra("isFromList", true);
                    startActivity(intent);
                }
                break;
        }
    }

    //请求订单详情
    private void getOrderInfo() {
        loadingDialog.show();
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.OrderDetails)
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("oid", oid + "")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        loadingDialog.dismiss();
                        // A status of 0 means success; any other status shows the server's errMsg
                        // in a dialog and leaves the screen unchanged.
                        OrderInfoBean bean = new Gson().fromJson(response, new TypeToken<OrderInfoBean>() {
                        }.getType());
                        if (bean.getStatus() == 0) {
                            beanList = bean.getData().getItemList();
                            adapter.setNewData(beanList);
                            textView_tip.setText("订单状态：" + Utils.getOrderStateName(bean.getData().getState()));
                            textView_sum.setText("¥" + bean.getData().getPayableMoney());
                            textView_discount.setText("¥" + bean.getData().getDiscountsMoney());
                            textView_actual.setText("实付金额 ¥" + bean.getData().getActuallyMoney());
                            // Stored for widgetClick, which passes both values on to PayActivity.
                            actual = bean.getData().getActuallyMoney();
                            state = bean.getData().getState();
                            if (state == 0
                                    || state == 1
                                    || state == 2
                                    || state == 3) {
                                button_submit.setVisibility(View.VISIBLE);
                            } else {
                                button_submit.setVisibility(View.GONE);
                            }
                            cdkey = bean.getData().getCdkey();
                            // With a blank cdkey no coupon request is made: the order block is
                            // shown at once with 未使用. Otherwise the block stays as laid out until
                            // getCouponInfo succeeds.
                            if (StringUtil.isBlank(cdkey)) {
                                findViewById(R.id.ConstraintLayout_order).setVisibility(View.VISIBLE);
                                textView_coupon.setText("未使用");
                            } else {
                                getCouponInfo();
                            }
                            // Only a positive oraid triggers the address request; with 0 or less
                            // the header address block is left as it is.
                            if (bean.getData().getOraid() > 0){
                                getAddrInfo(bean.getData().getOraid());
                            }
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        // The toast appends the exception's text to the timeout message.
                        Utils.Toastshow(mContext,"网络连接超时！\n"+e.toString());
                    }

                    @Override
                    public void logout() {
                        loadingDialog.dismiss();
                        jumpLogin();
                    }
                });
    }

    //获取收货地址信息
    private void getAddrInfo(int oraid) {
        // All three requests share this one loadingDialog. Each shows it before sending and
        // dismisses it in every callback branch.
        loadingDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext))
                .url(Constant.OrderAddressInfo)
                .addParams("oraid", oraid + "")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        loadingDialog.dismiss();
                        AddrOrderBean bean = new Gson().fromJson(response,
                                new TypeToken<AddrOrderBean>() {}.getType());
                        if (bean.getStatus() == 0){
                            AddrOrderBean.DataBean data = bean.getData();
                            // The address is shown only when province is non-empty, and
                            // lin_choice_addr becomes visible only in that case.
                            if (!TextUtils.isEmpty(data.province)){
                                lin_choice_addr.setVisibility(View.VISIBLE);
                                tv_name.setText(data.receiver);
                                tv_phone.setText(data.phone);
                                // Joins four parts with single spaces, e.g. "A", "B", "C", "Room
                                // 1" gives "A B C Room 1".
                                tv_addr_detail.setText(data.province + " " + data.city + " "
                                        + data.area + " " + data.addressInfo);
                            }
                        }else{
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }

                    @Override
                    public void logout() {
                        loadingDialog.dismiss();
                        jumpLogin();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        Utils.Toastshow(mContext,"网络连接超时！\n"+e.toString());
                    }
                });
    }

    //获取使用的优惠券信息
    private void getCouponInfo() {
        loadingDialog.show();
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.CouponInfo)
                .addParams("cdkey", cdkey)
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        loadingDialog.dismiss();
                        CouponInfoBean bean = new Gson().fromJson(response, new TypeToken<CouponInfoBean>() {
                        }.getType());
                        if (bean.getStatus() == 0) {
                            findViewById(R.id.ConstraintLayout_order).setVisibility(View.VISIBLE);
                            // The callback's local bean shadows the field, so the field must be
                            // named through OrderActivity.this.
                            OrderActivity.this.bean = bean.getData();
                            // Null coupon data in a successful response falls back to the same 未使用
                            // text as a blank cdkey.
                            if (OrderActivity.this.bean != null)
                                textView_coupon.setText(OrderActivity.this.bean.getName());
                            else
                                textView_coupon.setText("未使用");
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        Utils.Toastshow(mContext,"网络连接超时！\n"+e.toString());
                    }

                    @Override
                    public void logout() {
                        loadingDialog.dismiss();
                        jumpLogin();
                    }
                });
    }

    //监听支付完成事件
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 10)
    public void onPayCompleteEvent(PayCompleteEvent event) {
        getOrderInfo();
    }

    @Override
    protected void onPause() {
        // StatService's pause and resume calls are paired with the activity lifecycle.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
