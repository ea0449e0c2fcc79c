/*
 * Shows an order confirmation screen for a single product. It asks the server for a budget for the
 * product id from the launching intent, then lists the goods with an address header and a footer
 * holding the totals and coupon controls. On submit it forwards the chosen values to PayActivity.
 * Coupon state is held in ciid, cdkey and bean; picking a coupon sets them and re-runs
 * getBudgetOrder, whose success chains into getUsableCoupon using the payable money it just
 * stored. When the intent's isReceiv extra is 1, a delivery address is required: the default one
 * is fetched, and results from the address add and manage screens (request code 11) replace or
 * clear selectedAddr. Pay-complete and pay-failed events from the EventBus close the screen.
 */
package com.seldevel.orderpay;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.CouponListAdapter;
import com.seldevel.adapter.GoodsAdapter;
import com.seldevel.bean.AddrItemBean;
import com.seldevel.bean.AddrOneItemBean;
import com.seldevel.bean.BudgetOrderBean;
import com.seldevel.bean.CouponBean;
import com.seldevel.bean.CouponListBean;
import com.seldevel.bean.DataBean;
import com.seldevel.event.PayCompleteEvent;
import com.seldevel.event.PayFailedEvent;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.StringUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConfirmOrderActivity extends BaseActivity {
    private static final String TAG = "ConfirmOrderActivity";
    private Context mContext = this;
    private ImageView imageView_back;
    private TextView textView_title;
    private RecyclerView recyclerView_goods;
    private RecyclerView recyclerView_coupon;
    /**
     * Exam id sent with the budget request and forwarded to PayActivity; taken from the intent, or
     * from SPUtil when the extra is missing or 0.
     */
    public int currentEid;

    /**
     * Root view of the coupon bottom sheet, inflated in initView and holding recyclerView_coupon.
     */
    private View dialog;
    /**
     * Replaced wholesale by each successful budget response; the adapter is then handed the new
     * list rather than mutating this one.
     */
    private List<BudgetOrderBean.DataBean.ProductListBean> productList = new ArrayList<>();
    private List<CouponBean> couponList = new ArrayList<>();
    private GoodsAdapter goodsAdapter = new GoodsAdapter(productList);
    private CouponListAdapter couponAdapter = new CouponListAdapter(couponList);
    private TextView textView_sum;
    private TextView textView_discount;
    private TextView textView_actual;
    private TextView textView_useable;
    private TextView textView_tip;
    private View footer;
    private View header;
    private View noData;
    private TextView textView_number;
    private TextView textView_coupon;
    private View tr_choice_coupon;
    private EditText editText_key;
    private Button button_exchange;
    private Button button_submit;
    private LoadDialog loadDialog;
    private BottomSheetDialog couponDialog;
    /**
     * Coupon last picked from the sheet; its name is written to textView_coupon after each
     * successful budget load.
     */
    private CouponBean bean;


    private TextView tv_name, tv_phone, tv_isdefault, tv_addr_detail;
    private View lin_add_addr, rel_choice_addr;


    /**
     * Coupon id sent with budget requests and forwarded to PayActivity; 0 until a coupon is
     * picked.
     */
    private int ciid = 0;
    /**
     * Overwritten in initData by the intent's pid extra, which defaults to 0, so this initial
     * value is not what gets sent.
     */
    private int pid = 13;
    /**
     * Fixed pay type sent in the budget request and passed on to PayActivity.
     */
    private int payType = 2;
    /**
     * Payable amount from the last budget; it is the money parameter that getUsableCoupon queries
     * with.
     */
    private double money = 0;
    /**
     * Actual amount from the last budget, forwarded to PayActivity as the amount to pay.
     */
    private double actual = 0;
    /**
     * Coupon code sent with budget requests; stays empty until a coupon is picked.
     */
    private String cdkey = "";
    private final String REMARK = "android";
    AddrItemBean selectedAddr;//选中的收货地址

    @Override
    public void initLayout() {
        // Registers with the EventBus here; onDestroy unregisters, so the two calls stay paired
        // over the activity's life.
        MyApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_confirm_order);
    }

    @Override
    public void initView() {
        // Only an extra of exactly 1 turns on the address requirement; a missing extra reads as -1
        // and leaves it off.
        if (getIntent().getIntExtra("isReceiv", -1) == 1) {
            isReceiv = true;
        }
        currentEid = getIntent().getIntExtra("currentEid", 0);
        if (currentEid == 0) {
            currentEid = SPUtil.getUserExamID(this);
        }

        imageView_back = findViewById(R.id.imageView_back);
        textView_title = findViewById(R.id.textView_title);
        textView_actual = findViewById(R.id.textView_actual);
        textView_tip = findViewById(R.id.textView_tip);
        button_submit = findViewById(R.id.button_submit);
        recyclerView_goods = findViewById(R.id.recyclerView_goods);
        recyclerView_goods.setLayoutManager(new LinearLayoutManager(mContext));
        // Header and footer are inflated without a parent because the goods adapter attaches them
        // itself as extra rows around the product list.
        footer = LayoutInflater.from(mContext).inflate(R.layout.footer_goods_list, null);
        header = LayoutInflater.from(mContext).inflate(R.layout.header_goods_list, null);

        //设置bottomSheetDialog
        dialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_coupon_list,null);

        recyclerView_coupon = dialog.findViewById(R.id.recyclerView_coupon);
        // Inflated against the sheet's parent only for layout params (attach is false);
        // getUsableCoupon installs it as the empty view when no coupon is usable.
        noData = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_empty_view,(ViewGroup) recyclerView_coupon.getParent(),false);
        recyclerView_coupon.setLayoutManager(new LinearLayoutManager(mContext));
        couponAdapter.setEmptyView(R.layout.recyclerview_empty_view,(ViewGroup) recyclerView_coupon.getParent());
        recyclerView_coupon.setAdapter(couponAdapter);
        // The sheet is built once here and only shown or dismissed afterwards, so the coupon list
        // and its adapter survive across openings.
        couponDialog = new BottomSheetDialog(mContext);
        couponDialog.setContentView(dialog);

        // The address header has two states: lin_add_addr prompts to add an address, and
        // rel_choice_addr shows the selected one; setSelectedAddr and onActivityResult switch
        // between them.
        lin_add_addr = header.findViewById(R.id.lin_add_addr);
        rel_choice_addr = header.findViewById(R.id.rel_choice_addr);

        tv_name = (TextView) header.findViewById(R.id.tv_name);
        tv_phone = (TextView) header.findViewById(R.id.tv_phone);
        tv_isdefault = (TextView) header.findViewById(R.id.tv_isdefault);
        tv_addr_detail = (TextView) header.findViewById(R.id.tv_addr_detail);

        textView_number = footer.findViewById(R.id.textView_number);
        tr_choice_coupon = footer.findViewById(R.id.tr_choice_coupon);
        textView_coupon = footer.findViewById(R.id.textView_coupon);
        editText_key = footer.findViewById(R.id.editText_key);
        button_exchange = footer.findViewById(R.id.button_exchange);
        textView_sum = footer.findViewById(R.id.textView_sum);
        textView_discount = footer.findViewById(R.id.textView_discount);
        textView_useable = footer.findViewById(R.id.textView_useable);
        goodsAdapter.addHeaderView(header);
        goodsAdapter.addFooterView(footer);
        recyclerView_goods.setAdapter(goodsAdapter);
        loadDialog = DialogUtil.loadDialog(mContext);

        lin_add_addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AddrEditActivity.class);
                // Add and manage both use request code 11, so onActivityResult tells them apart by
                // result code, not by request code.
                startActivityForResult(intent, 11);
            }
        });
        rel_choice_addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AddrManagerActivity.class);
                // Passes the current address id so the manager can mark it; selectedAddr is set
                // whenever setSelectedAddr has made this row visible.
                intent.putExtra("uaid", selectedAddr.uaid);
                startActivityForResult(intent, 11);
            }
        });
        // Without the address requirement, the add prompt keeps its layout visibility and no
        // default address is fetched.
        if (isReceiv) {
            lin_add_addr.setVisibility(View.VISIBLE);
            getDefaultAddr();
        }
    }

    @Override
    public void inEvent() {
        button_exchange.setOnClickListener(this);
        imageView_back.setOnClickListener(this);
        tr_choice_coupon.setOnClickListener(this);
        button_submit.setOnClickListener(this);
        // Picking a coupon copies its id and code into the fields that getBudgetOrder sends,
        // closes the sheet, then re-budgets so the totals reflect the discount.
        couponAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                bean = (CouponBean) adapter.getItem(position);
                ciid = bean.getCiid();
                cdkey = bean.getCdkey();

                // Any exception from dismissing the sheet is printed and ignored so that the
                // re-budget below still runs.
                try {
                    couponDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getBudgetOrder();
            }
        });

    }

    @Override
    public void initData() {
        pid = getIntent().getIntExtra("pid", 0);
        textView_title.setText("确认订单");
        // With no login, only the login tip is shown and no budget is requested; the address
        // service below is started in both cases.
        if (!SPUtil.getIsLogin(mContext)) {
            Utils.showLoginTip(this, true);
        } else {
            getBudgetOrder();
        }
        Intent mIntent = new Intent(this, AddrIntentService.class);
        startService(mIntent);

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.tr_choice_coupon:
                showCouponDialog();
                break;
            case R.id.button_exchange: {
                // A blank code is rejected locally; otherwise the trimmed text is bound. Either
                // way, a successful bind refreshes the usable list.
                if (StringUtil.isBlank(editText_key.getText().toString())) {
                    Utils.Toastshow(mContext, "输入的优惠券码为空！");
                } else {
                    bindingCoupon(editText_key.getText().toString().trim());
                }
            }
            break;
            case R.id.button_submit:
                // An address is demanded only in receive mode; otherwise an order can go to
                // payment with no addrInfo extra.
                if (isReceiv && selectedAddr == null) {
                    Utils.Toastshow(mContext, "请添加收货地址");
                    return;
                }
                Intent intent = new Intent(mContext, PayActivity.class);
                intent.putExtra("pid", pid);
                // Product titles are joined with no separator, so titles "A" and "B" give the name
                // "AB". An exception while reading the data is printed, and whatever was joined
                // before it is sent.
                String name ="";
                try{
                    for (BudgetOrderBean.DataBean.ProductListBean goods:goodsAdapter.getData()){
                        name  += goods.getTitle();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                intent.putExtra("pname", name);
                // Quantity is fixed at 1 and key is empty, matching what the budget request sent.
                intent.putExtra("num", 1);
                intent.putExtra("key", "");
                intent.putExtra("ciid", ciid);
                intent.putExtra("cdkey", cdkey);
                intent.putExtra("remark", REMARK);
                intent.putExtra("payType", payType);
                // This is the actual amount from the last successful budget, so a failed re-budget
                // leaves the earlier figure in place.
                intent.putExtra("actual", actual);
                intent.putExtra("ptype", getIntent().getIntExtra("ptype",0));
                // The sku info is forwarded only when the launching intent carried it.
                if (getIntent().getStringExtra("skuinfo")!=null){
                    intent.putExtra("skuinfo",getIntent().getStringExtra("skuinfo"));
                }
                if (selectedAddr != null) {
                    intent.putExtra("addrInfo", selectedAddr);
                }
                intent.putExtra("currentEid", currentEid);
                startActivity(intent);
                // Finishing here takes this screen out of the back stack once payment has started.
                finish();
                break;

        }
    }

    private void getBudgetOrder() {
        loadDialog.show();
        // A ptype of 2 sends course id 0 instead of the stored course id.
        int courseId = SPUtil.getUserCourseID(this);
        if (getIntent().getIntExtra("ptype",0) == 2){
            courseId =0;
        }
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.SingleOrderBudget)
                .addParams("examid", currentEid + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("pid", pid + "")
                .addParams("num", "" + 1)
                .addParams("key", "")
                .addParams("ciid", ciid + "")
                .addParams("cdkey", cdkey)
                .addParams("remark", REMARK)
                .addParams("payType", payType + "")
                .addParams("ptype", getIntent().getIntExtra("ptype",0)+"")
                .addParams("courseid", courseId+"")
                .build()
                .execute(new TokenCallback() {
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
                    public void onTokenResponse(String response, int i) {
                        Log.i(TAG, response);
                        loadDialog.dismiss();
                        Gson gson = new Gson();
                        // The local bean shadows the coupon field, which is why the coupon name
                        // below is read through ConfirmOrderActivity.this.bean.
                        BudgetOrderBean bean = gson.fromJson(response, new TypeToken<BudgetOrderBean>() {
                        }.getType());
                        if (bean.getStatus() == 0) {
                            // The order layout is revealed only after a successful budget, so a
                            // failed one leaves it in whatever state the layout defines.
                            findViewById(R.id.ConstraintLayout_order).setVisibility(View.VISIBLE);
                            productList = bean.getData().getProductList();
                            goodsAdapter.setNewData(productList);
                            // A non-zero state makes the server's explanation visible; a zero
                            // state does not hide a tip shown by an earlier response.
                            if (bean.getData().getState() != 0) {
                                textView_tip.setText(bean.getData().getExplain());
                                textView_tip.setVisibility(View.VISIBLE);
                            }
                            textView_sum.setText("\u00a5" + bean.getData().getPayableMoney());
                            // Stored before getUsableCoupon runs because that call sends this
                            // value as the money parameter.
                            money = bean.getData().getPayableMoney();
                            textView_discount.setText("-\u00a5" + bean.getData().getDiscountsMoney());
                            textView_actual.setText("\u00a5" + bean.getData().getActuallyMoney());
                            actual = bean.getData().getActuallyMoney();

                            // Coupons are re-queried after every successful budget, so the count
                            // in the footer follows the current payable amount.
                            getUsableCoupon();
                            if (ConfirmOrderActivity.this.bean != null) {
                                textView_coupon.setText(ConfirmOrderActivity.this.bean.getName());
                            }
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }
                });
    }

    private void getUsableCoupon() {
        loadDialog.show();
        // Lists the coupons the user may apply to this product at the current payable money,
        // filling the sheet and the footer count.
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.OrderCouponList)
                .addParams("money", money + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("pid", pid + "")
                .build()
                .execute(new TokenCallback() {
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
                    public void onTokenResponse(String response, int i) {
                        Log.i(TAG, response);
                        loadDialog.dismiss();
                        Gson gson = new Gson();
                        CouponListBean bean = gson.fromJson(response, new TypeToken<CouponListBean>() {
                        }.getType());
                        if (bean.getStatus() == 0) {
                            if (couponAdapter != null) {
                                // A null or empty list clears the adapter, shows noData and hides
                                // the count label; a non-empty list shows it.
                                if (bean.getData() == null || bean.getData().size() == 0) {
                                    couponAdapter.setNewData(new ArrayList<CouponBean>());
                                    couponAdapter.setEmptyView(noData);
                                    textView_useable.setVisibility(View.GONE);
                                } else {
                                    couponAdapter.setNewData(bean.getData());
                                    textView_useable.setVisibility(View.VISIBLE);
                                }
                            }

                            // The count falls back to 0 when the data is null, so the label never
                            // dereferences a null list.
                            textView_useable.setText((bean.getData() == null ? 0 : bean.getData().size()) + "张可用");
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }

                    }
                });
    }

    private void showCouponDialog() {
        couponDialog.show();
        // The sheet opens at once and its list is refreshed afterwards, so stale entries can show
        // until the response arrives.
        getUsableCoupon();
    }

    /**
     * POSTING delivers on whichever thread posted the event; priority 10 puts this ahead of
     * lower-priority subscribers for the same event.
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.POSTING)
    public void onPayCompleteEvent(PayCompleteEvent event) {
        finish();
    }

    @Subscribe(priority = 10, threadMode = ThreadMode.POSTING)
    public void onPayFailedEvent(PayFailedEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Reports page pause and resume to the StatService analytics, paired in onPause and
        // onResume.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }


    /**
     * 绑定优惠券
     *
     * @param cdkey 优惠券编号
     */
    private void bindingCoupon(String cdkey) {
        // Binds the typed code to the user's account under their nickname; it does not apply the
        // coupon to this order.
        loadDialog.show();
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.BindingCoupon)
                .addParams("cdkey", cdkey)
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("insertName", SPUtil.getUserNickname(mContext))
                .build()
                .execute(new TokenCallback() {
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
                    public void onTokenResponse(String response, int i) {
                        Log.i(TAG, response);
                        loadDialog.dismiss();
                        Gson gson = new Gson();
                        DataBean bean = gson.fromJson(response, new TypeToken<DataBean>() {
                        }.getType());
                        if (bean.getStatus() == 0) {
                            // The key field is cleared on success and on failure alike, so the
                            // user must retype the code after a rejection.
                            editText_key.setText("");
                            DialogUtil.successDialog(mContext, "温馨提示", "优惠券绑定成功！", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    // The usable list is refreshed only after the success dialog
                                    // is confirmed, so a newly bound coupon shows up in the sheet.
                                    getUsableCoupon();
                                }
                            }).show();
                        } else {
                            editText_key.setText("");
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11) {
            // RESULT_OK comes with one chosen address in addrInfo, which replaces the selection
            // outright.
            if (resultCode == RESULT_OK) {
                selectedAddr = (AddrItemBean) data.getSerializableExtra("addrInfo");
                setSelectedAddr();
            }
            // Result code 2 carries a JSON editList and an integer deletedList. These only matter
            // while an address is selected, since both are matched against its uaid.
            if (resultCode == 2) {
                if (selectedAddr != null) {
                    //地址列表处理
                    try {
                        Type type = new TypeToken<List<AddrItemBean>>() {
                        }.getType();
                        Gson gson = new Gson();
                        // An absent or malformed editList throws inside this try; the exception is
                        // printed and the selection stays as it was.
                        List<AddrItemBean> addrList = gson.fromJson(data.getStringExtra("editList"), type);
                        // The entry with the same uaid replaces the selection, so edits made in
                        // the manager (for example, a changed phone) appear in the header.
                        for (AddrItemBean addr : addrList) {
                            if (addr.uaid == selectedAddr.uaid) {
                                selectedAddr = addr;
                                setSelectedAddr();
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //删除处理
                    try {
                        // Deletions are checked after edits, so an address that was both edited
                        // and deleted ends up cleared and the add prompt comes back.
                        ArrayList<Integer> deletedList = data.getIntegerArrayListExtra("deletedList");
                        for (Integer i : deletedList) {
                            if (i == selectedAddr.uaid) {
                                rel_choice_addr.setVisibility(View.GONE);
                                lin_add_addr.setVisibility(View.VISIBLE);
                                // Clearing the selection makes the submit check in widgetClick ask
                                // for an address again in receive mode.
                                selectedAddr = null;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Needs a non-null selectedAddr. It swaps the header to the address view and joins the parts
     * with single spaces, so province P, city C, area A and street S show as "P C A S".
     */
    private void setSelectedAddr() {
        rel_choice_addr.setVisibility(View.VISIBLE);
        lin_add_addr.setVisibility(View.GONE);
        tv_name.setText(selectedAddr.receiver);
        tv_phone.setText(selectedAddr.phone);
        tv_addr_detail.setText(selectedAddr.province + " " + selectedAddr.city + " " + selectedAddr.area + " " + selectedAddr.addressInfo);
        // The default badge appears only when isdefault is exactly 1.
        if (selectedAddr.isdefault == 1) {
            tv_isdefault.setVisibility(View.VISIBLE);
        } else {
            tv_isdefault.setVisibility(View.GONE);
        }
    }

    /**
     * Set only from the intent in initView; it gates the default-address fetch and the address
     * check before submit.
     */
    boolean isReceiv = false;

    /**
     * 获取默认地址
     */
    private void getDefaultAddr() {
        // Adopts the server's default address only when data and province are present; otherwise
        // the add prompt remains.
        loadDialog.show();
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.GetDefaultAddrInfo)
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .build()
                .execute(new TokenCallback() {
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
                    public void onTokenResponse(String response, int i) {
                        loadDialog.dismiss();
                        Gson gson = new Gson();
                        AddrOneItemBean bean = gson.fromJson(response, new TypeToken<AddrOneItemBean>() {
                        }.getType());
                        if (bean.getStatus() == 0) {
                            if (bean.getData() != null && bean.getData().province != null) {
                                selectedAddr = bean.getData();
                                setSelectedAddr();
                            }
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }
                });
    }

}
