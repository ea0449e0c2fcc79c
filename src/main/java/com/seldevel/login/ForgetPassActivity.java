/*
 * Drives the first step of password recovery: the user enters an 11-character phone number and the
 * text of a server-issued image captcha, asks for an SMS code, types it, and moves on to
 * ResetPassActivity with the phone, SMS code and user id. Asking for the SMS code runs two chained
 * network calls from one click: a lookup of the user by phone, whose uid is held as pending, then
 * the SMS send. When the send succeeds, the phone and uid are committed and a 60-second countdown
 * starts. The countdown is a Runnable that reposts itself every second through a static Handler,
 * and the handler updates the label. The isRun flag, shared with the text watcher, stops the
 * watcher from re-enabling the label while the countdown runs.
 */
package com.seldevel.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.bean.ImageCodeBean;
import com.seldevel.bean.SmsCodeBean;
import com.seldevel.bean.UserInfoByPhoneBean;
import com.seldevel.enumclass.CodeTypeEnum;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

import okhttp3.Call;

/**
 * 忘记密码页
 */
public class ForgetPassActivity extends BaseActivity {
    /**
     * The activity itself, used as the Context for dialogs, toasts, request headers and Glide.
     */
    private Context mContext = this;

    private ImageView imageView_back;
    private ImageView imageView_clear;
    private ImageView imageView_code;
    private EditText editText_account;
    private EditText editText_code;
    private EditText editText_code_img;

    /**
     * Acts both as the "get SMS code" button and as the countdown display.
     */
    public TextView textView_code;
    private Button button_next;

    private TextView textView_title;
    private LoadDialog loadingDialog;

    /**
     * Both values are in milliseconds, so one countdown is 60000 / 1000 = 60 ticks.
     */
    private final int COUNT_DOWN_TIME = 1000 * 60;// 获取验证码总时长
    private final int COUNT_DOWN_INTERVAL = 1000;// 获取验证码间隔
    /**
     * Milliseconds left in the countdown; set to COUNT_DOWN_TIME on a successful send and lowered
     * by the runnable.
     */
    private int countDown = 0;
    /**
     * Message codes that the runnable sends and MyHandler dispatches on.
     */
    private final static int COUNT_DOWN_MESSAGE = 0;
    private final static int COUNT_DOWN_FINISH = 1;
    /**
     * Built during field initialisation with this activity, which MyHandler holds only weakly.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * True from a successful SMS send until the runnable reaches zero; the text watcher reads it.
     */
    private boolean isRun = false;

    /**
     * Committed user id passed to the next screen; it stays 0 until an SMS send succeeds.
     */
    private int uid;
    private int pendingUid;
    /**
     * phone stays "" until a send succeeds, so it holds the number the SMS went to rather than the
     * field's current text; smsCode is read when Next is clicked.
     */
    private String phone = "", smsCode = "";

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_forget_pass);
    }

    @Override
    public void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        imageView_clear = (ImageView) findViewById(R.id.imageView_clear);
        imageView_code = (ImageView) findViewById(R.id.imageView_code);
        editText_account = (EditText) findViewById(R.id.editText_account);
        editText_code = (EditText) findViewById(R.id.editText_code);
        editText_code_img = (EditText) findViewById(R.id.editText_code_img);
        textView_title = (TextView) findViewById(R.id.textView_title);
        textView_code = (TextView) findViewById(R.id.textView_code);
        button_next = (Button) findViewById(R.id.button_next);

        // One dialog is built here and reused by both calls in the SMS chain.
        loadingDialog = DialogUtil.loadDialog(mContext);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        imageView_clear.setOnClickListener(this);
        imageView_code.setOnClickListener(this);
        button_next.setOnClickListener(this);
        textView_code.setOnClickListener(this);
        // Both fields share one watcher, which re-checks both fields on any change, so typing
        // order does not matter.
        editText_account.addTextChangedListener(textWatcher);
        editText_code.addTextChangedListener(textWatcher);
    }

    @Override
    public void initData() {
        textView_title.setText(getString(R.string.forget_pass_title));
        Utils.setEditTextInhibitInputSpace(editText_account);
        Utils.setEditTextInhibitInputSpace(editText_code);
        // Loads a captcha as soon as the screen opens, because the SMS request needs its text.
        getImageCode();
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.button_next://下一步
                // The code is taken from the field at click time, while phone and uid come from
                // the last successful send. If no send has succeeded, they are still "" and 0.
                smsCode = editText_code.getText().toString();

                Intent intent = new Intent(mContext, ResetPassActivity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("smsCode", smsCode);
                intent.putExtra("uid", uid);
                startActivity(intent);
                break;
            case R.id.imageView_back:
                finish();
                break;
            case R.id.imageView_clear:
                editText_account.setText("");
                break;
            case R.id.imageView_code://刷新图片验证码
                getImageCode();
                break;
            case R.id.textView_code://获取短信验证码
                // The phone is checked only by length, and the captcha only for being non-empty;
                // the server judges their content.
                if (editText_account.getText().length() != 11) {
                    Utils.Toastshow(mContext, "手机号长度有误！");
                } else if (editText_code_img.getText().length() == 0) {
                    Utils.Toastshow(mContext, "请输入图片验证码！");
                } else {
                    //发送验证码
                    getUserInfoByPhone();
                }
                break;
        }
    }

    /**
     * 获取图片验证码
     */
    private void getImageCode() {
        // Posts uid 0 with a code key. On status 0, the returned data is appended to
        // Constant.ImageCodeURL and Glide loads it into the same ImageView whose click asks for a
        // new one.
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.ImageCode)
                .addParams("uid", "0")
                .addParams("codeKey", Utils.getCodeKey())
                .addParams("codeType", CodeTypeEnum.REGISTER.getValue()+"")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ImageCodeBean>() {
                            }.getType();
                            ImageCodeBean bean = gson.fromJson(response, type);
                            if (bean.getStatus() == 0) {
                                //加载验证码图片
                                Glide.with(mContext).load(Constant.ImageCodeURL + bean.getData()).into(imageView_code);
                            } else {
                                // A non-zero status shows the server's message and leaves the old
                                // image in place.
                                DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                            }

                        } catch (Exception e) {
                            // Catches malformed replies; Gson returns null for an empty body, so
                            // bean.getStatus() then throws and ends up here with nothing shown to
                            // the user.
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 通过手机号码获取用户信息(发送短信之前)
     */
    private void getUserInfoByPhone() {

        // Every callback branch below dismisses this dialog, so it never stays open after the
        // lookup ends.
        loadingDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext))
                .url(Constant.UserInfo)
                .addParams("phone", editText_account.getText().toString())
                .build()
                .execute(new TokenCallback() {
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
                        try {
                            loadingDialog.dismiss();
                            Gson gson = new Gson();
                            Type type = new TypeToken<UserInfoByPhoneBean>() {}.getType();
                            UserInfoByPhoneBean bean = gson.fromJson(response, type);
                            // On success only the pending uid is stored; if getData() is null the
                            // exception is caught and no SMS is sent.
                            if (bean.getStatus() == 0) {
                                // uid is held as pending and committed only once the SMS send
                                // succeeds, together with the phone it belongs to.
                                pendingUid = bean.getData().getUid();
                                //获取短信验证码
                                getSmsCode();
                            } else {
                                DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * 获取短信验证码
     */
    public void getSmsCode() {

        // Shown again for the second call; the captcha text is sent with the phone so the server
        // can check it before sending the SMS.
        loadingDialog.show();
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.SendSmsCode)
                .addParams("phone", editText_account.getText().toString())
                .addParams("imgCode", editText_code_img.getText().toString())
                .addParams("codeKey", Constant.KeyCode)
                .build()
                .execute(new TokenCallback() {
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
                        try {
                            loadingDialog.dismiss();
                            Gson gson = new Gson();
                            Type type = new TypeToken<SmsCodeBean>() {}.getType();
                            SmsCodeBean bean = gson.fromJson(response, type);
                            if (bean.getStatus() == 0) {
                                // Greys out the label right away so it cannot be clicked again
                                // while the countdown starts.
                                textView_code.setEnabled(false);
                                textView_code.setTextColor(getResources().getColor(R.color.darkgray2));
                                // Starting from 60000, the posted runnable ticks once per second
                                // until it reaches zero.
                                countDown = COUNT_DOWN_TIME;
                                mHandler.post(runnable);
                                // Set here so the text watcher will not re-enable the label while
                                // the countdown runs.
                                isRun = true;
                                // The phone and uid are committed together only here, so a failed
                                // lookup or send leaves the earlier pair unchanged.
                                phone = editText_account.getText().toString();
                                uid = pendingUid;
                            } else {
                                DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 设置验证码是否可获取
     *
     * @param enabled
     */
    public void setCodeEnabled(boolean enabled) {
        // Called with true when the countdown ends: it restores the primary colour and the
        // original label text. False only greys the label and keeps its current text.
        textView_code.setEnabled(enabled);
        if (enabled) {
            textView_code.setTextColor(getResources().getColor(R.color.colorPrimary));
            textView_code.setText(getString(R.string.register_code_get));
        } else {
            textView_code.setTextColor(getResources().getColor(R.color.darkgray2));
        }
    }

    /**
     * 倒计时
     */
    public void setCodeOnTick() {
        // Uses integer division. The runnable subtracts 1000 before its queued message is handled,
        // so with 60000 the first tick shows 59 and the last shows 0.
        textView_code.setText(getString(R.string.send_code_tip, countDown / 1000 + ""));
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // With an empty account field, both controls are disabled. Otherwise the label is
            // enabled unless the countdown is running, and Next is enabled only when the SMS code
            // field is also non-empty.
            if (editText_account.getText().length() > 0) {
                if (!isRun) {
                    textView_code.setEnabled(true);
                    textView_code.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
                if (editText_code.getText().length() > 0) {
                    button_next.setEnabled(true);
                    button_next.setTextColor(getResources().getColor(R.color.white));
                } else {
                    button_next.setEnabled(false);
                    button_next.setTextColor(getResources().getColor(R.color.text_color));
                }
            } else {
                textView_code.setEnabled(false);
                textView_code.setTextColor(getResources().getColor(R.color.darkgray2));
                button_next.setEnabled(false);
                button_next.setTextColor(getResources().getColor(R.color.text_color));
            }

        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each run with time left queues a tick, subtracts 1000 and reposts itself after 1000
            // ms. Starting from 60000 that makes 60 tick runs, then a 61st run that sends finish
            // and clears isRun.
            if (countDown > 0) {
                mHandler.sendEmptyMessage(COUNT_DOWN_MESSAGE);
                countDown -= COUNT_DOWN_INTERVAL;
                mHandler.postDelayed(runnable, COUNT_DOWN_INTERVAL);
            } else {
                mHandler.sendEmptyMessage(COUNT_DOWN_FINISH);
                isRun = false;
            }
        }
    };

    /**
     * 内部类handler
     */
    private static class MyHandler extends Handler {
        /**
         * A weak reference keeps queued messages from holding a destroyed activity; if it has been
         * collected, the message is dropped.
         */
        private final WeakReference<ForgetPassActivity> mActivity;

        public MyHandler(ForgetPassActivity activity) {
            mActivity = new WeakReference<ForgetPassActivity>(
                    activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ForgetPassActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case COUNT_DOWN_MESSAGE:
                    activity.setCodeOnTick();
                    break;
                case COUNT_DOWN_FINISH:
                    activity.setCodeEnabled(true);
                    break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Removing every callback and message ends the runnable's self-reposting chain, so no tick
        // reaches the views after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pause and resume are reported to the statistics service as a pair, each before the
        // superclass call.
        StatService.onPause(this);// 腾讯统计
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);// 腾讯统计
        super.onResume();
    }

}
