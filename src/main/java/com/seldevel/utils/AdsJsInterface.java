/*
 * Bridges script in a web page to native actions: opening a QQ chat, opening a course detail
 * screen, closing the hosting activity and claiming a coupon over HTTP. Page script can call only
 * the @JavascriptInterface methods, and GetCoupon hands off to reqLingqu. reqLingqu checks login,
 * shows a loading dialog, posts the claim and reports the parsed status. Every method acts on the
 * activity given to the constructor.
 */
package com.seldevel.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldevel.bean.DataBean;
import com.seldevel.course.CourseDetailActivity;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class AdsJsInterface {
    public Activity activity;
    /**
     * Created on the first claim and reused for later ones; each request callback dismisses it.
     */
    private LoadDialog loadDialog;

    public AdsJsInterface(Activity activity) {
        this.activity = activity;
    }

    /**
     * 打开QQ聊天
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void openQQ(String QQ) {
        // The number falls back first to the stored value, then to a fixed constant, so the chat
        // URL never gets an empty uin.
        if (TextUtils.isEmpty(QQ)) {
            QQ = SPUtil.getQQNumber(activity);
        }
        if (TextUtils.isEmpty(QQ)) {
            QQ = "123456789";
        }
        if (Utils.isQQClientAvailable(activity)) {
            // Surrounding whitespace is trimmed before the number goes into the mqqwpa URL, which
            // ACTION_VIEW hands to the QQ client.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + QQ.trim();
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            Utils.Toastshow(activity, "请安装QQ");
        }
    }

    /**
     * 领取优惠券
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void GetCoupon(String cid) {
        reqLingqu(cid);
    }

    /**
     * 跳转详情
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void GotoDetail(String spid, String foreignid) {
        try {
            Intent intent = new Intent(activity, CourseDetailActivity.class);
            // A non-numeric or null foreignid such as "abc" makes parseInt throw; the catch only
            // prints it, so no screen opens.
            intent.putExtra("currentEid", Integer.parseInt(foreignid));
            intent.putExtra("ads_spid", spid);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭广告界面
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void goback() {
        activity.finish();
    }

    /**
     * 领取优惠券
     */

    public void reqLingqu(final String cid) {
        try {
            // When the user is not logged in, a login prompt is shown and no request is sent. If
            // the login check itself throws, the exception is only printed and the claim goes
            // ahead.
            if (!SPUtil.getIsLogin(activity)) {
                Utils.showLoginTip(activity, false);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (loadDialog == null) {
                loadDialog = DialogUtil.loadDialog(activity);
            }
            loadDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.post().headers(APIUtil.getHeadMap(activity)).url(Constant.YhqlingQu)
                .addParams("uid", SPUtil.getUserID(activity) + "")
                .addParams("insertName", SPUtil.getUserNickname(activity))
                .addParams("cid", cid)
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The error, logout and response paths each dismiss the loading dialog, so
                        // it closes whichever way the request ends.
                        loadDialog.dismiss();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        loadDialog.dismiss();
                        DataBean data = new Gson().fromJson(response, new TypeToken<DataBean>() {
                        }.getType());
                        // Status 0 counts as a successful claim and shows a confirmation dialog;
                        // any other status shows the server's errMsg as a long toast.
                        if (data.getStatus() == 0) {
                            DialogUtil.successDialog(activity, "温馨提示", "恭喜你，优惠券领取成功,赶快去下单吧！", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            }).show();
                        } else {
                            Utils.ToastshowLong(activity, data.getErrMsg());
                        }
                    }


                });
    }
}
