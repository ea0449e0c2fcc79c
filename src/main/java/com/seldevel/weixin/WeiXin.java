/*
 * Starts a WeChat payment for an order named in the intent extras. It reads the order id and the
 * payment server's base URL, checks that WeChat is installed and supports the API, then sends a
 * GET to that server's /api/WxPay with the order id. A status of 0 hands both the raw answer and
 * its parsed Data to pay, which sends a PayReq; any other status shows the server's error message.
 * The activity finishes on every path shown, including right after the request is sent.
 */
package com.seldevel.weixin;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.seldevel.bean.WxDataBean;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.Utils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

/**
 * 网页订单的微信支付（旧版，由 JsInterface 打开）：
 * 附加数据 ordername、orderid、Server_payback_url（订单所在的支付服务器）、pay_total。
 * 向支付服务器取该订单的微信支付参数后调起微信，结果由 WXPayEntryActivity 发出。
 */
public class WeiXin extends Activity {
    /**
     * Created in onCreate with no app id; pay registers the app id from the server's answer on it
     * before sending, so the request goes out under that id.
     */
    private IWXAPI wxAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        String orderId = bundle.getString("orderid");
        String serverUrl = bundle.getString("Server_payback_url");

        wxAPI = WXAPIFactory.createWXAPI(this, null);
        //判断设备是否装有微信并支持微信API
        if (!wxAPI.isWXAppInstalled() || !wxAPI.isWXAppSupportAPI()) {
            Utils.Toastshow(this, "请安装最新版本的微信");
            finish();
            return;
        }
        // The request is asynchronous and onCreate returns at once, so the activity is finished
        // from the callbacks rather than here.
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(this))
                .url(serverUrl + "/api/WxPay")
                .addParams("orderid", orderId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Utils.Toastshow(WeiXin.this, "网络连接超时！\n" + e.toString());
                        finish();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        WxDataBean dataBean = new Gson().fromJson(response, WxDataBean.class);
                        if (dataBean.getStatus() == 0) {
                            pay(response, dataBean.getData());
                        } else {
                            Utils.Toastshow(WeiXin.this, dataBean.getErrMsg());
                        }
                        finish();
                    }
                });
    }

    private void pay(String response, WxDataBean.WxInfo wxInfo) {
        // Kept globally so that WXPayEntryActivity creates its own API object with this same app
        // id when WeChat calls back.
        Constant.WxAppID = wxInfo.appid;
        wxAPI.registerApp(wxInfo.appid);
        PayReq req = new PayReq();
        req.appId = wxInfo.appid;
        req.partnerId = wxInfo.partnerid;
        req.prepayId = wxInfo.prepayid;
        // Starts empty, so a raw answer without Data.package sends an empty package value instead
        // of stopping the payment.
        String pack = "";
        try {
            // package 是Java关键字，从原始数据中读取
            pack = new JSONObject(response).getJSONObject("Data").getString("package");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        req.packageValue = pack;
        req.nonceStr = wxInfo.noncestr;
        req.timeStamp = wxInfo.timestamp;
        req.sign = wxInfo.sign;
        wxAPI.sendReq(req);
    }
}
