/*
 * Confirms that the user can receive SMS on the account's current phone before the phone can be
 * changed. On start it loads an image captcha. Once the captcha is typed, tapping the code label
 * requests an SMS code, and a successful send starts a 60-second countdown. During the countdown a
 * Runnable posts messages to MyHandler on the main thread, and the two share the countDown and
 * isRun state. Typing the SMS code enables Next, which checks the code with the server and opens
 * ModifyPhoneResetActivity on success. Every request that reports a logout sends the user to the
 * login screen.
 */
package com.seldevel.mine;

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
import com.seldevel.bean.DataBean;
import com.seldevel.bean.ImageCodeBean;
import com.seldevel.bean.SmsCodeBean;
import com.seldevel.enumclass.CodeTypeEnum;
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

import okhttp3.Call;

/**
 * 类说明：手机验证码
 */
public class ModifyPhoneVerifyActivity extends BaseActivity {

    private static final String TAG = ModifyPhoneVerifyActivity.class.getSimpleName();
    private Context mContext = this;

    /**
     * Message codes read by MyHandler: a tick message updates the label with the seconds left, and
     * the finish message re-enables the label.
     */
    private static final int COUNT_DOWN_MESSAGE = 0;
    private static final int COUNT_DOWN_FINISH = 1;
    /**
     * Total countdown in milliseconds; the runnable subtracts 1000 per run, so a full countdown is
     * 60 ticks plus one finishing run.
     */
    private final int COUNT_DOWN_TIME = 60 * 1000; // 时常１分钟
    private final int COUNT_DOWN_INTERVAL = 1000; // 时间间隔１秒钟
    /**
     * Remaining milliseconds, reset to COUNT_DOWN_TIME only after a successful SMS send and read
     * by setCodeOnTick.
     */
    private int countDown = 0;

    private ImageView imageView_back, imageView_code;
    private EditText editText_code, editText_code_img;
    public TextView textView_code;
    private TextView textView_title, textView_hide_phone;
    private Button button_next;

    private LoadDialog loadingDialog;

    /**
     * Removing every pending runnable and message stops the countdown chain, which would otherwise
     * keep reposting itself after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        // 清除定时器消息
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Static with a weak reference, so queued messages do not keep a destroyed activity alive; a
     * message arriving after collection is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ModifyPhoneVerifyActivity> mActivity;

        public MyHandler(ModifyPhoneVerifyActivity activity) {
            mActivity = new WeakReference<ModifyPhoneVerifyActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ModifyPhoneVerifyActivity activity = mActivity.get();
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
                default:
                    break;
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * runnable and the label updates all run on the main thread.
     */
    private final MyHandler mHandler = new MyHandler(this);

    /**
     * True while a countdown is running, so that afterTextChanged does not re-enable the code
     * label mid-countdown.
     */
    private boolean isRun = false;

    /**
     * Each run queues a tick and then decrements before the tick is handled, because both run on
     * the same thread. From 60000 the first label shows 59, and at 1000 the last tick shows 0. One
     * second later countDown is 0, so the finish message resets the label.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            if (countDown > 0) {
                // 继续发送一秒一次的消息
                ModifyPhoneVerifyActivity.this.mHandler.sendEmptyMessage(COUNT_DOWN_MESSAGE);
                countDown = countDown - 1000;
                ModifyPhoneVerifyActivity.this.mHandler.postDelayed(runnable, COUNT_DOWN_INTERVAL);
            } else {
                // 一分钟定时结束，发送定时结束的消息
                ModifyPhoneVerifyActivity.this.mHandler.sendEmptyMessage(COUNT_DOWN_FINISH);
                isRun = false;
            }
        }

    };

    /**
     * Registers this screen in the application's activity list before inflating the layout.
     */
    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_modify_phone_verify);
    }

    @Override
    public void initView() {
        imageView_back = findViewById(R.id.imageView_back);
        imageView_code = findViewById(R.id.imageView_code);
        editText_code = findViewById(R.id.editText_code);
        editText_code_img = findViewById(R.id.editText_code_img);
        textView_title = findViewById(R.id.textView_title);
        textView_hide_phone = findViewById(R.id.textView_hide_phone);
        textView_code = findViewById(R.id.textView_code);
        button_next = findViewById(R.id.button_next);

        // One loading dialog is created here and shared by the SMS send and verify requests.
        loadingDialog = DialogUtil.loadDialog(mContext);
    }

    @Override
    public void inEvent() {
        // The activity itself is passed as the click listener; widgetClick switches on the view
        // id.
        imageView_back.setOnClickListener(this);
        imageView_code.setOnClickListener(this);
        button_next.setOnClickListener(this);
        textView_code.setOnClickListener(this);

        // Only the SMS code field is watched; the captcha field does not affect button states.
        editText_code.addTextChangedListener(textWatcher);
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s1, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s1, int start, int before, int count) {

        }

        // Next is enabled only while the SMS code field is non-empty. Any edit also re-enables the
        // code label unless a countdown is running.
        @Override
        public void afterTextChanged(Editable s) {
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
        }

    };

    @Override
    public void initData() {
        textView_title.setText(R.string.member_modify_phone_title);

        // Shows the stored account phone, masked by StringUtil.hidePhone, inside the formatted
        // prompt string.
        textView_hide_phone.setText(getString(R.string.member_modify_phone_text, StringUtil
                .hidePhone(SPUtil.getUserAccount(mContext))));
        getImageCode();
    }

    @Override
    public void widgetClick(View v) {
        // Requesting an SMS code requires a non-empty captcha field; the captcha itself is checked
        // by the server.
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.imageView_code:
                getImageCode();
                break;
            case R.id.textView_code:
                if (editText_code_img.getText().length() == 0) {
                    Utils.Toastshow(mContext, "请输入图片验证码！");
                } else {
                    getSmsCode();
                }
                break;
            case R.id.button_next:
                // 验证短信验证码
                verifySmsCode();
                break;
        }
    }

    /**
     * 请求图片验证信息
     */
    private void getImageCode() {
        // Requests a captcha for the stored user id, with a key from Utils.getCodeKey and the
        // REGISTER code type. On status 0 the returned data is appended to Constant.ImageCodeURL
        // and loaded with Glide; any other status shows the server's error message.
        OkHttpUtils.post().headers(APIUtil.getHeadMap(mContext)).url(Constant.ImageCode)
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("codeKey", Utils.getCodeKey())
                .addParams("codeType", CodeTypeEnum.REGISTER.getValue() + "").build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {
                        Utils.Toastshow(mContext, "网络连接超时！\n" + arg1.toString());
                    }

                    @Override
                    public void logout() {
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String arg0, int arg1) {
                        Gson gson = new Gson();
                        ImageCodeBean bean = gson.fromJson(arg0, new TypeToken<ImageCodeBean>() {
                        }.getType());
                        if (bean.getStatus() == 0) {
                            // Glide is given the application context rather than the activity.
                            Glide.with(mContext.getApplicationContext())
                                    .load(Constant.ImageCodeURL + bean.getData())
                                    .into(imageView_code);

                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }
                });
    }

    /**
     * 发送短信验证码
     */
    public void getSmsCode() {
        // The loading dialog is dismissed in each of the three callbacks, so every outcome hides
        // it. The request sends the account phone, the typed captcha and Constant.KeyCode as
        // codeKey.
        loadingDialog.show();
        OkHttpUtils.post().headers(APIUtil.getHeadMap(mContext)).url(Constant.SendSmsCode)
                .addParams("phone", SPUtil.getUserAccount(mContext))
                .addParams("imgCode", editText_code_img.getText().toString())
                .addParams("codeKey", Constant.KeyCode).build().execute(new TokenCallback() {
            @Override
            public void onError(Call arg0, Exception arg1, int arg2) {
                loadingDialog.dismiss();
                Utils.Toastshow(mContext, "网络连接超时！\n" + arg1.toString());
            }

            @Override
            public void logout() {
                loadingDialog.dismiss();
                jumpLogin();
            }

            @Override
            public void onTokenResponse(String arg0, int arg1) {
                loadingDialog.dismiss();
                Gson gson = new Gson();
                SmsCodeBean bean = gson.fromJson(arg0, new TypeToken<SmsCodeBean>() {
                }.getType());
                if (bean.getStatus() == 0) {
                    // The label is disabled before the countdown starts so that it cannot trigger
                    // a second send.
                    textView_code.setEnabled(false);
                    textView_code.setTextColor(getResources().getColor(R.color.darkgray2));
                    // 设置倒计时总时间、间隔时间差及继续发送消息
                    countDown = COUNT_DOWN_TIME;
                    mHandler.post(runnable);
                    isRun = true;
                } else {
                    DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                }
            }
        });
    }

    /**
     * 验证短信验证码
     */
    private void verifySmsCode() {
        loadingDialog.show();
        // Sends the account phone with the typed SMS code. On status 0 the reset screen is started
        // while this screen stays in the back stack; otherwise the server's error message is
        // shown.
        OkHttpUtils.post().headers(APIUtil.getHeadMap(mContext)).url(Constant.VerifySmsCode)
                .addParams("phone", SPUtil.getUserAccount(mContext))
                .addParams("smsCode", editText_code.getText().toString()).build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {
                        loadingDialog.dismiss();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + arg1.toString());
                    }

                    @Override
                    public void logout() {
                        loadingDialog.dismiss();
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String arg0, int arg1) {
                        loadingDialog.dismiss();
                        Gson gson = new Gson();
                        DataBean bean = gson.fromJson(arg0, new TypeToken<DataBean>() {
                        }.getType());
                        if (bean.getStatus() == 0) {
                            startActivity(new Intent(mContext, ModifyPhoneResetActivity.class));
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }
                });
    }

    /**
     * 倒计时
     */
    public void setCodeOnTick() {
        // Integer division turns milliseconds into whole seconds, for example 59000 / 1000 = 59.
        textView_code.setText(getString(R.string.send_code_tip, "" + countDown / 1000));
    }

    /**
     * 完成
     */

    public void setCodeEnabled(boolean enabled) {
        // When true, restores the primary color and the original request text; when false, greys
        // the label out. In this screen it is only called with true, from the finish message.
        textView_code.setEnabled(enabled);

        if (enabled) {
            textView_code.setTextColor(getResources().getColor(R.color.colorPrimary));
            textView_code.setText(getString(R.string.register_code_get));
        } else
            textView_code.setTextColor(getResources().getColor(R.color.darkgray2));

    }

    /**
     * 腾讯统计
     */
    @Override
    protected void onPause() {
        // The statistics pause and resume calls bracket each visible period of this screen for
        // session tracking.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }
}
