/*
 * Edits the user's mailing address: the form is prefilled from SPUtil, the area comes back from
 * CitysActivity through an AreaEvent, and the title bar's right button posts the address to the
 * server. province and city are the shared state: loaded from preferences in initData, replaced by
 * each AreaEvent, sent in the request, and written back to preferences only after the server
 * answers with status 0. Any other status shows the server's message and keeps the screen open.
 * EventBus registration in initLayout is undone in onDestroy.
 */
package com.seldevel.mine;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.bean.DataBean;
import com.seldevel.event.AreaEvent;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdateAddressActivity extends BaseActivity {

    private final static String TAG = "UpdateAddressActivity";
    private Context mContext = UpdateAddressActivity.this;
    private ImageView imageView_back;
    private TextView textView_title, textView_right;
    private EditText editText_addressee, editText_phone, editText_address;
    private TextView textView_area;

    private SweetAlertDialog tipDialog;
    private LoadDialog loadinDialog;

    /**
     * Start empty so the request never gets null for these; initData replaces them with the stored
     * values.
     */
    private String province = "";
    private String city = "";

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(UpdateAddressActivity.this);
        // Must stay paired with the unregister in onDestroy, or the bus keeps delivering
        // AreaEvents to a destroyed screen.
        EventBus.getDefault().register(UpdateAddressActivity.this);
        setContentView(R.layout.activity_update_address);
    }

    @Override
    public void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        textView_title = (TextView) findViewById(R.id.textView_title);
        textView_right = (TextView) findViewById(R.id.textView_right);
        textView_area = (TextView) findViewById(R.id.textView_area);
        editText_addressee = (EditText) findViewById(R.id.editText_addressee);
        editText_phone = (EditText) findViewById(R.id.editText_phone);
        editText_address = (EditText) findViewById(R.id.editText_address);
        // Created once here and reused for every submit.
        loadinDialog = DialogUtil.loadDialog(mContext);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        textView_right.setOnClickListener(this);
    }

    @Override
    public void initData() {
        textView_title.setText(getString(R.string.member_modify_address));
        // The phone field is filled from storage, but submitNewAddress does not include it in the
        // request.
        editText_phone.setText(SPUtil.getUserPhone(mContext));
        editText_addressee.setText(SPUtil.getAddressee(mContext));
        // For stored province "A" and city "B" the label reads "A B"; with both empty it holds a
        // single space.
        textView_area.setText(SPUtil.getProvince(mContext) + " " + SPUtil.getCity(mContext));
        editText_address.setText(SPUtil.getAddress(mContext));
        Utils.setEditTextInhibitInputSpace(editText_addressee);
        Utils.setEditTextInhibitInputSpace(editText_phone);
        Utils.setEditTextInhibitInputSpace(editText_address);
        // Keeps the fields in step with the label, so submitting without picking a new area
        // resends the stored values.
        province = SPUtil.getProvince(mContext);
        city = SPUtil.getCity(mContext);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.textView_right:
                submitNewAddress();
                break;
            // The chosen area returns through onAreaEvent, not as an activity result.
            case R.id.LinearLayout_area:
                startActivity(new Intent(mContext, CitysActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(UpdateAddressActivity.this);
    }

    /**
     * POSTING runs this on the poster's thread and it touches a view, so the event must be posted
     * from the main thread. Fields and label change together, so what is shown is what gets sent.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAreaEvent(AreaEvent event) {
        province = event.getProvince();
        city = event.getCity();
        textView_area.setText(event.getProvince() + " " + event.getCity());
    }

    /**
     * 提交新地址
     */
    private void submitNewAddress() {
        // Shown before the request; each callback branch below dismisses it, so no outcome leaves
        // it on screen.
        loadinDialog.show();
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.UpdateAddress)
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("name", editText_addressee.getText().toString())
                .addParams("province", province)
                .addParams("city", city)
                .addParams("address", editText_address.getText().toString())
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadinDialog.dismiss();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        // TokenCallback's session-end hook: closes the spinner and sends the user
                        // to login without parsing any response.
                        loadinDialog.dismiss();
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        loadinDialog.dismiss();
                        Gson gson = new Gson();
                        DataBean dataBean = gson.fromJson(
                                response, new TypeToken<DataBean>() {
                                }.getType());
                        // Status 0 is the only success value; the response text is logged before
                        // parsing to help trace server replies.
                        if (dataBean.getStatus() == 0) {
                            Utils.Toastshow(mContext, "修改成功！");
                            // The edit texts are read again at response time, and preferences
                            // change only here, so a failed request leaves the stored address as
                            // it was.
                            SPUtil.setAddressee(mContext, editText_addressee.getText().toString());
                            SPUtil.setProvince(mContext, province);
                            SPUtil.setCity(mContext, city);
                            SPUtil.setAddress(mContext, editText_address.getText().toString());
                            finish();
                        } else {
                            // Kept in the tipDialog field; each new failure replaces the previous
                            // reference.
                            tipDialog = DialogUtil.tipDialog(mContext, "温馨提示", dataBean.getErrMsg());
                            tipDialog.show();
                        }


                    }
                });
    }

    @Override
    protected void onPause() {
        // Reports the pause to the stats service before the base class handles it, paired with
        // onResume below.
        StatService.onPause(UpdateAddressActivity.this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(UpdateAddressActivity.this);
        super.onResume();
    }

}
