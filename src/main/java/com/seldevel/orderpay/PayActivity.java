/*
 * Runs a checkout screen where the user picks Alipay or WeChat Pay, creates the order on the
 * server when none was passed in, then fetches a payment signature and hands it to the chosen
 * payment SDK. The order id oid is the shared state: orderPay fills it from the AddOrder response,
 * and the signature requests, checkOrderInfo and updateOrderState all send it. The Alipay result
 * comes back on a worker thread and reaches the main thread through MyHandler, while the WeChat
 * result arrives as a WxPay_Result EventBus event. Both success paths wait two seconds, ask the
 * server for the order state and post PayCompleteEvent or PayFailedEvent. Leaving the screen asks
 * for the state once more and marks an unpaid order cancelled.
 */
package com.seldevel.orderpay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.PayMethodAdapter;
import com.seldevel.bean.AddrItemBean;
import com.seldevel.bean.DataBean;
import com.seldevel.bean.ExamInfoDetailBean;
import com.seldevel.bean.OrderInfoBean;
import com.seldevel.bean.PayMethodBean;
import com.seldevel.bean.WxDataBean;
import com.seldevel.bean.WxPay_Result;
import com.seldevel.event.PayCompleteEvent;
import com.seldevel.event.PayFailedEvent;
import com.seldevel.mine.OrderListActivity;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.StringUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.seldevel.view.TipsDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付操作
 */
public class PayActivity extends BaseActivity {
    private static final String TAG = "PayActivity";
    /**
     * Activity alias used as the Context for dialogs and requests, including inside anonymous
     * callbacks where this would name the callback object.
     */
    private Context mContext = this;
    private ImageView imageView_back;
    private TextView textView_title;
    private TextView textView_pay_need;
    private TextView textView_pay;
    private RecyclerView recyclerView_pay;
    /**
     * The adapter wraps this same list instance, so initData and the item click handler change it
     * in place and call notifyDataSetChanged instead of replacing it.
     */
    private List<PayMethodBean> list = new ArrayList<>();
    private PayMethodAdapter adapter = new PayMethodAdapter(list);
    private LoadDialog loadDialog;
    private int ciid = 0;
    /**
     * initData overwrites this with the pid extra, which defaults to 0 when the extra is absent.
     */
    private int pid = 13;
    private int num = 1;
    /**
     * Server pay-type code of the selected method; goThirdPay compares it with the ALI and WECHAT
     * values, and if it matches neither, no signature is requested.
     */
    private int payType = 2;
    /**
     * Server order id; 0 means no order exists yet, so a pay click goes through orderPay to create
     * one, and checkOrderInfo returns at once without a request.
     */
    private int oid = 0;
    private double actual = 0;
    /**
     * getStringExtra gives null rather than this empty default when the launching Intent has no
     * cdkey extra.
     */
    private String cdkey = "";
    /**
     * Alipay order string set by getAliPaySignature and read by aliPay's worker thread.
     */
    private String signature = "";
    /**
     * When true, every failure dialog only finishes the screen instead of also starting
     * OrderListActivity.
     */
    private boolean isFromList = false;
    private final String REMARK = "android";
    /**
     * What-codes for MyHandler: 1 carries an Alipay result map, 2 triggers a quiet order-state
     * check.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int CHECK_ORDER_FLAG = 2;
    /**
     * Built with this activity, but MyHandler holds it only weakly.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Filled asynchronously by getExamInfoDetail; until that response arrives it stays null, and
     * orderPay keeps the stored exam name.
     */
    private String currentExamName;
    /**
     * Exam the order belongs to; when it differs from the user's stored exam, the order
     * description uses the fetched exam name and the skuinfo extra.
     */
    public int currentEid = 0;

    /**
     * 初始化视图相关
     */
    @Override
    public void initLayout() {
        // The EventBus registration is undone in onDestroy; without it onWxPayCompleteEvent would
        // never receive WeChat results.
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_pay);
        //将该activity注册到eventbus广播
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        // Uses the intent's exam id, falling back to the user's stored exam id when the extra is
        // missing or 0.
        currentEid = getIntent().getIntExtra("currentEid", 0);
        if (currentEid == 0)
            currentEid = SPUtil.getUserExamID(this);
        imageView_back = findViewById(R.id.imageView_back);
        textView_title = findViewById(R.id.textView_title);
        textView_pay_need = findViewById(R.id.textView_pay_need);
        textView_pay = findViewById(R.id.textView_pay);
        recyclerView_pay = findViewById(R.id.recyclerView_pay);
        recyclerView_pay.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView_pay.setAdapter(adapter);
        // One loading dialog is shared by every request below; each callback dismisses it on
        // success, error and logout.
        loadDialog = DialogUtil.loadDialog(mContext);
    }

    /**
     * 为控件或其他组件设置事件监听
     */
    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        textView_pay.setOnClickListener(this);
        // Selection is exclusive: every item is cleared, then the first item whose type equals the
        // tapped one is selected, its code is copied into payType, and the pay button label is
        // rewritten for that method.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The callback's adapter parameter shadows the field; both refer to the same
                // PayMethodAdapter over list.
                PayMethodAdapter payMethodAdapter = (PayMethodAdapter) adapter;
                PayMethodBean payMethodBean = (PayMethodBean) adapter.getItem(position);
                //改变选择状态
                for (PayMethodBean payMethodBean2 : list) {
                    payMethodBean2.setSelected(false);
                }
                for (PayMethodBean payMethodBean2 : list) {
                    if (payMethodBean.getType() == payMethodBean2.getType()) {
                        payType = payMethodBean2.getType().getValue();
                        payMethodBean2.setSelected(true);
                        break;
                    }
                }
                payMethodAdapter.notifyDataSetChanged();
                initTextView_pay(payMethodBean.getType());
            }
        });
    }

    /**
     * 获取网络数据或数据相关
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        // A non-zero oid means the order already exists, so a pay click skips AddOrder and goes
        // straight to goThirdPay.
        oid = intent.getIntExtra("oid", 0);
        pid = intent.getIntExtra("pid", 0);
        num = intent.getIntExtra("pid", 1);
        ciid = intent.getIntExtra("ciid", 0);
        cdkey = intent.getStringExtra("cdkey");
        actual = intent.getDoubleExtra("actual", 0);
        isFromList = intent.getBooleanExtra("isFromList", false);
        Log.i(TAG, "isFromList " + isFromList);
        textView_title.setText("收银台");
        // The pay_need resource is run through Html.fromHtml, so any markup in it is rendered,
        // with the amount inserted as text.
        textView_pay_need.setText(Html.fromHtml(getString(R.string.pay_need, "" + actual)));
        if (list != null) {
            list.clear();
            // Alipay is added preselected, and initTextView_pay below sets the button label to
            // match it.
            list.add(new PayMethodBean(PayMethodBean.PayMethod.ALI, "支付宝", "推荐支付宝用户使用", true));
            list.add(new PayMethodBean(PayMethodBean.PayMethod.WECHAT, "微信", "推荐微信用户使用", false));
        }
        adapter.notifyDataSetChanged();
        initTextView_pay(PayMethodBean.PayMethod.ALI);
        //不一致的话去拿一下，用于拼凑订单描述
        if (currentEid != SPUtil.getUserExamID(mContext))
            getExamInfoDetail();
    }

    /**
     * 1.view点击事件
     *
     * @param v
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                // Same leave confirmation as the back key: confirming starts a quiet check that
                // cancels an unpaid order, then closes.
                DialogUtil.tipWarnDialog(mContext, "温馨提示", "您要离开收银台吗？", "离开", "取消", new TipsDialog.OnTipsClickListener() {
                    @Override
                    public void onClick(TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                        // The check/cancel request is sent and the screen closes without waiting
                        // for the response, so, as on the back key, it shows no dialog.
                        checkOrderInfo(true, false);
                        finish();
                    }
                }, new TipsDialog.OnTipsClickListener() {
                    @Override
                    public void onClick(TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                    }
                }).show();
                break;
            case R.id.textView_pay:
                // With no order yet the order is created first; with an existing order only a
                // signature is needed.
                if (oid == 0)
                    orderPay();
                else
                    goThirdPay();
                break;
        }
    }


    /**
     * 下单支付
     */
    private void orderPay() {
        //获取当前选中的支付方式
        if (adapter != null) {
            // The adapter's current selection overrides payType, so the code sent to AddOrder
            // always matches the highlighted method.
            payType = adapter.getSelected().getValue();
        }
        String examName = SPUtil.getUserExamName(mContext);
        String courseName = Utils.getCourseNameById(SPUtil.getUserCourseID(mContext));
        try {
            //主页右上角切换考试的情况，下单需要使用所选考试的名称和课程名
            if (currentEid != SPUtil.getUserExamID(mContext)) {
                // If getExamInfoDetail has not answered yet, the stored exam name stays in place.
                if (currentExamName != null) examName = currentExamName;
                String skuinfo = getIntent().getStringExtra("skuinfo");
                if (skuinfo != null) courseName = skuinfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String remark;
        try {
            // Example: user id 42, exam A, course B, pname C and pid 7 give
            // 用户id:[42][android]购买【[A]-[B]-[C]】,产品ID:[7]; if building it throws, the remark
            // becomes just android.
            remark = "用户id:[" + SPUtil.getUserID(mContext) + "][" + REMARK + "]" +
                    "购买【[" + examName + "]-[" + courseName + "]-[" +
                    getIntent().getStringExtra("pname") + "]】,产品ID:[" + pid + "]";
        } catch (Exception e) {
            e.printStackTrace();
            remark = REMARK;
        }
        loadDialog.show();
        int courseid = SPUtil.getUserCourseID(this);

        // Creates the order; a status 0 response carries the new order id as its data string,
        // which the next step needs for the signature and address requests.
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.AddOrder)
                .addParams("examid", "" + currentEid) //订单课程关联科目ID  更换为可变考试id
                .addParams("uid", "" + SPUtil.getUserID(mContext)) //订单购买用户ID
                .addParams("pid", "" + pid) //订单关联商品ID
                .addParams("num", "1") //订单关联商品购买数量
                .addParams("key", "") //订单关联商品1级属性键值 (例如颜色为 蓝色 传入 蓝色)
                .addParams("ciid", "" + ciid) //优惠劵ID 未使用则不需要输入
                .addParams("cdkey", cdkey) //优惠劵激活码 准确输入使用优惠劵的优惠码 未使用则不需要输入
                .addParams("remark", remark) //订单描述
                .addParams("payType", "" + payType) //1 E币 2 支付宝 3 微信扫码支付(Native) 4 微信移动支付(app) 
                .addParams("ptype", "" + getIntent().getIntExtra("ptype", 0))
                .addParams("courseid", "" + (getIntent().getIntExtra("ptype", 0) == 2 ? 0 : courseid)) //课程id，ptype为2时传0
                .build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                loadDialog.dismiss();
                showErrorNet(e.toString());
            }

            @Override
            public void logout() {
                loadDialog.dismiss();
                jumpLogin();
            }

            @Override
            public void onTokenResponse(String result, int i) {
                Log.i(TAG, result);
                loadDialog.dismiss();
                DataBean dataBean = new Gson().fromJson(result, new TypeToken<DataBean>() {
                }.getType());
                if (dataBean.getStatus() == 0) {
                    try {
                        // If the data is not numeric, oid keeps its previous value and the flow
                        // still continues to the address or signature step.
                        oid = Integer.parseInt(dataBean.getData());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    //商品订单没有地址信息，走支付接口
                    if (getIntent().getSerializableExtra("addrInfo") == null)
                        goThirdPay();
                    //电子书订单有地址信息，上传支付订单地址再去拿签名
                    else
                        addAddrOrder();
                } else {
                    // A non-zero status shows the server's error message, and oid stays unchanged.
                    DialogUtil.tipDialog(mContext, "温馨提示", dataBean.getErrMsg()).show();
                }
            }
        });
    }

    /**
     * Routes by payType to the matching signature request; both branches send oid, so it must
     * already be set by initData or the AddOrder response.
     */
    private void goThirdPay() {
        if (payType == PayMethodBean.PayMethod.ALI.getValue()) {
            //支付宝支付
            getAliPaySignature();
        } else if (payType == PayMethodBean.PayMethod.WECHAT.getValue()) {
            //微信支付
            getWxSignature();
        }
    }

    /**
     * 弹出网络连接错误框，警告用
     */
    private void showErrorNet(String error) {
        // Left button opens a QQ chat using the stored QQ number; right button retries by clicking
        // the pay button, which runs orderPay or goThirdPay depending on whether oid is set by
        // then.
        TipsDialog tipsDialog = DialogUtil.tipWarnDialog(mContext, "温馨提示", "网络连接错误，请检查网络后重试或联系客服,错误信息:<br>"
                + error, "联系客服", "重试", new TipsDialog.OnTipsClickListener() {
            @Override
            public void onClick(TipsDialog tipsDialog) {
                tipsDialog.dismiss();
                try {
                    if (Utils.isQQClientAvailable(mContext)) {
                        // mqqwpa URI that the QQ client opens as a chat with the given number.
                        String url = "mqqwpa://im/chat?chat_type=wpa&uin="
                                + SPUtil.getQQNumber(mContext).trim();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else {
                        Utils.Toastshow(mContext, "请安装QQ");
                    }
                } catch (Exception e) {
                    // Any failure building or launching the chat intent, such as a missing QQ
                    // number causing trim to throw, is only logged.
                    e.printStackTrace();
                }
            }
        }, new TipsDialog.OnTipsClickListener() {
            @Override
            public void onClick(TipsDialog tipsDialog) {
                tipsDialog.dismiss();
                textView_pay.performClick();
            }
        });
        tipsDialog.show();
        tipsDialog.setCancelable(true);
        tipsDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 调起支付宝APP支付获取签名字符串
     */
    private void getAliPaySignature() {
        // Asks the server to sign an Alipay order string for oid; status 0 returns it as the data
        // field.
        loadDialog.show();
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.AliPaySignature)
                .addParams("oid", "" + oid) //订单ID 订单列表返回
                .build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                loadDialog.dismiss();
                showErrorNet(e.toString());
            }

            @Override
            public void logout() {
                loadDialog.dismiss();
                jumpLogin();
            }

            @Override
            public void onTokenResponse(String result, int i) {
                Log.i(TAG, result);
                loadDialog.dismiss();
                DataBean dataBean = new Gson().fromJson(result, new TypeToken<DataBean>() {
                }.getType());
                if (dataBean.getStatus() == 0) {
                    signature = dataBean.getData();
                    // aliPay returns without paying if the signature is blank.
                    aliPay();
                } else if (dataBean.getStatus() == 5555) {
                    // Status 5555 is handled as an order already paid: the success dialog posts
                    // PayCompleteEvent and closes the screen without launching Alipay.
                    DialogUtil.successDialog(mContext, "温馨提示", "恭喜您！支付成功！", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            EventBus.getDefault().post(new PayCompleteEvent());
                            finish();
                        }
                    }).show();
                } else {
                    // Any other status shows the server's message and leaves the screen open.
                    DialogUtil.tipDialog(mContext, "温馨提示", dataBean.getErrMsg()).show();
                }
            }
        });
    }

    /**
     * 调起微信APP支付获取签名字符串
     */
    private void getWxSignature() {
        // Asks the server for WeChat prepay fields for oid, parsed into WxDataBean's WxInfo.
        loadDialog.show();
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.WxSignature)
                .addParams("oid", "" + oid) //订单ID 订单列表返回
                .build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                loadDialog.dismiss();
                showErrorNet(e.toString());
            }

            @Override
            public void logout() {
                loadDialog.dismiss();
                jumpLogin();
            }

            @Override
            public void onTokenResponse(String result, int i) {
                Log.i(TAG, result);
                loadDialog.dismiss();
                WxDataBean dataBean = new Gson().fromJson(result, new TypeToken<WxDataBean>() {
                }.getType());
                if (dataBean.getStatus() == 0) {
                    // The raw JSON is passed along as well, because wechat_Pay reads the package
                    // field from it directly instead of from WxInfo.
                    wechat_Pay(result, dataBean.getData());
                } else if (dataBean.getStatus() == 5555) {
                    // Status 5555 is handled as already paid, just as in getAliPaySignature.
                    DialogUtil.successDialog(mContext, "温馨提示", "恭喜您！支付成功！", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            EventBus.getDefault().post(new PayCompleteEvent());
                            finish();
                        }
                    }).show();
                } else {
                    DialogUtil.tipDialog(mContext, "温馨提示", dataBean.getErrMsg()).show();
                }
            }
        });
    }

    /**
     * 检测支付结果
     */
    private void checkOrderInfo(final boolean isCancle, final boolean showDialog) {
        // isCancle marks the leave or cancel path; showDialog controls both the loading dialog and
        // whether updateOrderState later shows a result.
        if (oid == 0)
            return;
        if (showDialog)
            loadDialog.show();
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.OrderInfo)
                .addParams("oid", "" + oid) //订单ID 订单列表返回
                .addParams("uid", "" + SPUtil.getUserID(mContext)) //订单拥有用户id
                .build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                try {
                    loadDialog.dismiss();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // Even on this quiet path a network error shows the retry dialog.
                showErrorNet(e.toString());
            }

            @Override
            public void logout() {
                loadDialog.dismiss();
                jumpLogin();
            }

            @Override
            public void onTokenResponse(String result, int i) {
                try {
                    loadDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                OrderInfoBean orderInfoBean = new Gson().fromJson(result, new TypeToken<OrderInfoBean>() {
                }.getType());
                if (orderInfoBean.getStatus() == 0) {
                    // Per the state list sent in updateOrderState, 8 is completed and 9 is paid
                    // with E-coins; both count as paid.
                    int orderState = orderInfoBean.getData().getState();
                    if (orderState == 8 || orderState == 9) {
                        // On the cancel path a paid order is left alone and no dialog is shown.
                        if (!isCancle) {
                            DialogUtil.successDialog(mContext, "温馨提示", "恭喜您！支付成功！", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    EventBus.getDefault().post(new PayCompleteEvent());
                                    finish();
                                }
                            }).show();
                        }
                    } else {
                        // Unpaid on the cancel path: the order is set to state 3 (cancelled) with
                        // the explanation 用户取消, passing showDialog on so a quiet leave shows
                        // nothing.
                        if (isCancle)
                            updateOrderState(3, "用户取消", showDialog);
                        else
                            DialogUtil.errorDialog(mContext, "温馨提示", "亲！支付失败", "查看订单", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    EventBus.getDefault().post(new PayFailedEvent());
                                    if (!isFromList)
                                        startActivity(new Intent(mContext, OrderListActivity.class));
                                    finish();
                                }
                            }).show();
                    }
                } else {
                    // A server error shows its message, and confirming closes the screen.
                    DialogUtil.tipDialog(mContext, "温馨提示", orderInfoBean.getErrMsg(), new SweetAlertDialog.OnSweetClickListener() {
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


    /**
     * 订单状态更新
     */
    private void updateOrderState(int state, String stateExplain, final boolean isShow) {
        // Sends the new state for oid; callers pass 3 when the user cancels or leaves with an
        // unpaid order.
        if (isShow)
            loadDialog.show();
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.UpdateOrderState)
                .addParams("oid", "" + oid) //订单ID
                .addParams("uid", "" + SPUtil.getUserID(mContext)) //订单拥有用户的ID
                .addParams("state", "" + state) //0 已下单 1 已下单待支付 2 已下单支付中 3 订单取消支付 4 代发货 5 已发货 6 已退货 7 退货不通过 8 已完成 9 E币支付完成
                .addParams("stateExplain", stateExplain) //状态说明
                .build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                try {
                    loadDialog.dismiss();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // Network errors only show a toast, since this may run while the screen is
                // closing.
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
            }

            @Override
            public void logout() {
                try {
                    loadDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                jumpLogin();
            }

            @Override
            public void onTokenResponse(String result, int i) {
                Log.i(TAG, result);
                loadDialog.dismiss();
                DataBean dataBean = new Gson().fromJson(result, new TypeToken<DataBean>() {
                }.getType());
                if (dataBean.getStatus() == 0) {
                    // After a successful update the failure dialog appears only when isShow is
                    // set; on the quiet leave path nothing is shown.
                    if (isShow)
                        DialogUtil.errorDialog(mContext, "温馨提示", "亲！支付失败", "查看订单", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                EventBus.getDefault().post(new PayFailedEvent());
                                if (!isFromList)
                                    startActivity(new Intent(mContext, OrderListActivity.class));
                                finish();
                            }
                        }).show();
                } else {
                    try {
                        // The activity may already be finishing when this response arrives, as on
                        // the leave path, so showing the dialog is wrapped in a try.
                        DialogUtil.tipDialog(mContext, "温馨提示", dataBean.getErrMsg()).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 支付宝  微信  支付按钮文字
     *
     * @param payMethod
     */
    private void initTextView_pay(PayMethodBean.PayMethod payMethod) {
        // A null method leaves the current label unchanged.
        if (payMethod == null) {
            return;
        }
        switch (payMethod) {
            case ALI:
                // Example: actual 9.9 gives 支付宝支付 ¥9.9, and 10 gives ¥10.0, because the double is
                // concatenated as is.
                textView_pay.setText("支付宝支付" + " ¥" + actual);
                break;
            case WECHAT:
                textView_pay.setText("微信支付" + " ¥" + actual);
                break;
        }
    }


    /**
     * 支付宝支付
     */
    private void aliPay() {
        // Nothing is paid when no signature has been fetched.
        if (StringUtil.isBlank(signature)) {
            return;
        }
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread; the result
        // map is sent to mHandler, so aliPayResult runs on the main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                final Map result = new PayTask(PayActivity.this)
                        .payV2(signature, true);
                Log.i(TAG, result.toString());
                Message message = new Message();
                message.what = SDK_PAY_FLAG;
                message.obj = result;
                mHandler.sendMessage(message);
            }
        };
        Thread thread = new Thread(payRunnable);
        thread.start();
    }

    /**
     * 支付结果
     *
     * @param message
     */
    public void aliPayResult(Message message) {
        // The message object is the Map returned by payV2, wrapped in PayResult to read its status
        // and result strings.
        @SuppressWarnings("unchecked")
        PayResult payResult = new PayResult((Map<String, String>) message.obj);
        String resultStatus = payResult.getResultStatus();
        String resultInfo = payResult.getResult();    //同步返回需要验证的信息
        Log.i(TAG, resultInfo);
        // Alipay's 9000 (success) still triggers a delayed server check rather than direct
        // success; 6001 (user cancelled) checks the order and cancels it if unpaid; any other
        // status shows the failure dialog.
        if (TextUtils.equals(resultStatus, "9000")) {
            checkOrder();
        } else if (TextUtils.equals(resultStatus, "6001")) {
            checkOrderInfo(true, true);
        } else {
            DialogUtil.errorDialog(mContext, "温馨提示", "亲！支付失败", "查看订单", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    EventBus.getDefault().post(new PayFailedEvent());
                    if (!isFromList)
                        startActivity(new Intent(mContext, OrderListActivity.class));
                    finish();
                }
            }).show();
        }
    }

    /**
     * 延迟查询订单支付结果
     */
    private void checkOrder() {
        // After 2000 ms the runnable sends CHECK_ORDER_FLAG, and MyHandler then calls
        // checkOrderInfo(false, false), which dismisses the loading dialog shown here when its
        // response arrives.
        Runnable checkRunnable = new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(CHECK_ORDER_FLAG);
            }
        };
        loadDialog.show();
        mHandler.postDelayed(checkRunnable, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销eventbus事件
        EventBus.getDefault().unregister(this);
        // Drops any pending delayed check or Alipay result, so no callback touches the screen
        // after it is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back never closes the screen directly; only confirming the dialog finishes it,
                // after starting a quiet check that cancels an unpaid order.
                DialogUtil.tipWarnDialog(mContext, "温馨提示", "您要离开收银台吗？", "离开", "取消", new TipsDialog.OnTipsClickListener() {
                    @Override
                    public void onClick(TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                        checkOrderInfo(true, false);
                        finish();
                    }
                }, new TipsDialog.OnTipsClickListener() {
                    @Override
                    public void onClick(TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                    }
                }).show();
                break;
        }
        return false;
    }

    public void wechat_Pay(String result, WxDataBean.WxInfo wxInfo) {
        // Created with a null app id; the server-supplied appid is registered just below before
        // any request is sent.
        IWXAPI wxAPI = WXAPIFactory.createWXAPI(this, null);
        //判断设备是否装有微信并支持微信API
        if (wxAPI.isWXAppInstalled() && wxAPI.isWXAppSupportAPI()) {
            // The server-provided app id is stored in Constant.WxAppID, and the same value is
            // registered and set on the request.
            Constant.WxAppID = wxInfo.appid;
            wxAPI.registerApp(wxInfo.appid);
            PayReq req = new PayReq();
            req.appId = wxInfo.appid;//您在微信开放平台申请到的APPID
            req.partnerId = wxInfo.partnerid;//您在商户平台的账户ID
            req.prepayId = wxInfo.prepayid;//获取到的微信预支付ID
            String pack = "";
            try {
                // package is read from the raw response's Data object; if that fails, an empty
                // package value is sent.
                pack = new JSONObject(result).getJSONObject("Data").getString("package");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            req.packageValue = pack;//您传给微信的扩展字段，打包好的订单包
            req.nonceStr = wxInfo.noncestr;//生成签名随机字符串
            req.timeStamp = wxInfo.timestamp;//时间戳
            req.sign = wxInfo.sign;//用之前的六个参数签名加密的字符串
            // Launches WeChat; the outcome comes back later as a WxPay_Result event to
            // onWxPayCompleteEvent.
            wxAPI.sendReq(req);
        } else {
            // Reached when WeChat is not installed or reports the API as unsupported.
            Utils.Toastshow(mContext, "请安装最新版本的微信");
        }
    }

    /**
     * 随机字符串
     *
     * @param length
     * @return
     */
    public String getRandomStringByLength(final int length) {
        // Each character is picked uniformly from these 36 characters; for example, length 4 gives
        // a string like a3k9, and length 0 gives an empty string.
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            stringBuffer.append(base.charAt(number));
        }
        return stringBuffer.toString();
    }


    /**
     * 微信支付成功回调接收
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onWxPayCompleteEvent(WxPay_Result wxPay_result) {
        // errCode 0 (success) waits and checks the server, -2 (user cancelled) checks and cancels
        // an unpaid order, and any other code shows the failure dialog, mirroring aliPayResult.
        if (wxPay_result.resp.errCode == 0) {
            checkOrder();
        } else if (wxPay_result.resp.errCode == -2) {
            checkOrderInfo(true, true);
        } else {
            DialogUtil.errorDialog(mContext, "温馨提示", "亲！支付失败", "查看订单", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    EventBus.getDefault().post(new PayFailedEvent());
                    if (!isFromList)
                        startActivity(new Intent(mContext, OrderListActivity.class));
                    finish();
                }
            }).show();
        }
    }

    @Override
    protected void onPause() {
        // Page-visit statistics for this screen, recorded in pairs in onPause and onResume.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }

    /**
     * 电子书添加订单地址
     * */
    private void addAddrOrder() {
        // Only reached from orderPay when the addrInfo extra is non-null, so info is not null
        // here.
        AddrItemBean info = (AddrItemBean) getIntent().getSerializableExtra("addrInfo");
        loadDialog.show();
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.AddOrderAddress)
                .addParams("examid", "" + currentEid)
                .addParams("title", getIntent().getStringExtra("pname")) //地址标题
                .addParams("oid", "" + oid) //订单ID field required
                .addParams("receiver", info.receiver) //收件人
                .addParams("phone", info.phone) //收件人电话
                .addParams("province", info.province) //地址省级内容
                .addParams("city", info.city) //地址市级内容
                .addParams("area", info.area == null ? "" : info.area) //地址区级内容，没有时为空
                .addParams("addressInfo", info.addressInfo) //详细地址
                .addParams("remark", "") //地址描述
                .build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                loadDialog.dismiss();
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
            }

            @Override
            public void logout() {
                loadDialog.dismiss();
                jumpLogin();
            }

            @Override
            public void onTokenResponse(String result, int i) {
                loadDialog.dismiss();
                DataBean dataBean = new Gson().fromJson(result, new TypeToken<DataBean>() {
                }.getType());
                // The address must be saved before a signature is requested; a failure shows the
                // message and the order stays unpaid.
                if (dataBean.getStatus() == 0) {
                    //添加地址成功，走支付接口
                    goThirdPay();
                } else {
                    DialogUtil.tipDialog(mContext, "温馨提示", dataBean.getErrMsg()).show();
                }
            }
        });
    }

    //方便handler使用而写的内部静态类
    private static class MyHandler extends Handler {
        /**
         * Weak reference, so pending messages do not keep a closed activity alive; messages
         * arriving after it is collected are dropped.
         */
        private final WeakReference<PayActivity> mActivity;

        public MyHandler(PayActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final PayActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            msg.getData();
            switch (msg.what) {
                // Alipay result posted by aliPay's worker thread.
                case SDK_PAY_FLAG:
                    activity.aliPayResult(msg);
                    break;
                // Delayed check posted by checkOrder; it is quiet and not a cancel, so only a paid
                // or failed result dialog appears.
                case CHECK_ORDER_FLAG:
                    activity.checkOrderInfo(false, false);
                    break;
            }
        }
    }

    /**
     * 用来拿考试名称的，用于拼接订单描述
     */
    private void getExamInfoDetail() {
        // Tagged with the activity so OkHttpUtils can cancel it by tag; the headers use the chosen
        // exam id instead of the stored one.
        OkHttpUtils.get()
                .tag(this)
                .headers(APIUtil.getHeadMap(mContext, "" + currentEid))
                .url(Constant.ExamInfoDetail)
                .addParams("eiid", "" + currentEid)//考试id
                .build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
            }

            @Override
            public void logout() {
                jumpLogin();
            }

            @Override
            public void onTokenResponse(String result, int i) {
                Log.i(TAG, result);
                ExamInfoDetailBean dataBean = new Gson().fromJson(result, new TypeToken<ExamInfoDetailBean>() {
                }.getType());
                if (dataBean.getStatus() == 0) {
                    // Only a status 0 response sets the name; on error or another status,
                    // currentExamName stays null and orderPay uses the stored exam name.
                    currentExamName = dataBean.getData().getTitle();
                }
            }
        });
    }
}
