/*
 * Runs a phone-number sign-up screen that takes a phone number, a password, an image captcha and
 * an SMS code, and sends each request through OkHttpUtils with headers from APIUtil. A captcha
 * image is fetched at startup and again whenever the image is tapped. Asking for an SMS code
 * requires that captcha, and a successful send starts a 60-second countdown on the code button.
 * The countdown is a Runnable that reposts itself every second through MyHandler, which rewrites
 * the button label, while isRun stops the text watcher from re-enabling the button mid-count.
 * Registration posts every field and, on success, logs an analytics event and closes the screen
 * from the success dialog.
 */
package com.seldevel.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.ad.WebShowTxtActivity;
import com.seldevel.bean.ImageCodeBean;
import com.seldevel.bean.RegisterBean;
import com.seldevel.bean.SmsCodeBean;
import com.seldevel.enumclass.CodeTypeEnum;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.Md5Util;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.ref.WeakReference;
import java.util.Properties;

import okhttp3.Call;

/**
 * <p>   注册页面</p>
 */
@SuppressLint("HandlerLeak")
public class RegisterActivity extends BaseActivity{

    /**
     * The activity itself, used as the Context for toasts, dialogs, request headers and Glide.
     */
    private Context mContext = RegisterActivity.this;
    private ImageView imageView_back;//返回键
    private ImageView imageView_clear;//清除账号
    private ImageView imageView_show;//显示密码
    private ImageView imageView_code;//图片验证码
    private EditText editText_pass;//密码输入框
    private EditText editText_account;//账户输入框
    private EditText editText_code;//短信验证码
    private EditText editText_code_img;//图形验证码
    private Button button_register;//注册按钮
    private TextView textView_code;//短信验证码获取按钮
    private TextView textView_agreement;//用户协议
    /**
     * One loading dialog is shared by the SMS and register requests: it is shown before each
     * request and dismissed in every callback branch (error, response and logout).
     */
    private LoadDialog loadingDialog;

    /**
     * 倒计时
     */
    private final int COUNT_DOWN_TIME = 60 * 1000;
    /**
     * Countdown step in milliseconds. It is both the amount taken off countDown on each tick and
     * the delay before the runnable runs again, so 60,000 / 1,000 gives 60 steps.
     */
    private final int COUNT_DOWN_INTERVAL = 1000;
    /**
     * Message codes read by MyHandler: 0 rewrites the label with the remaining seconds, and 1
     * re-enables the button.
     */
    private static final int COUNT_DOWN_MESSAGE = 0;
    private static final int COUNT_DOWN_FINISH = 1;
    /**
     * Remaining milliseconds. It is set to COUNT_DOWN_TIME after a successful SMS send, lowered by
     * the runnable, and read by setCodeOnTick.
     */
    private int countDown = 0;
    /**
     * Created in a field initializer with no looper argument, so it binds to the main thread's
     * looper; both the countdown runnable and its label messages run there.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * True from a successful SMS send until the countdown reaches zero. The text watcher checks it
     * so that editing a field does not re-enable the code button during the count.
     */
    private boolean isRun = false;

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_register);
    }

    @Override
    public void initView() {
        imageView_back = findViewById(R.id.imageView_back);
        imageView_clear = findViewById(R.id.imageView_clear);
        imageView_show = findViewById(R.id.imageView_show);
        imageView_code = findViewById(R.id.imageView_code);
        editText_pass = findViewById(R.id.editText_pass);
        editText_account = findViewById(R.id.editText_account);
        editText_code_img = findViewById(R.id.editText_code_img);
        editText_code = findViewById(R.id.editText_code);
        button_register = findViewById(R.id.button_register);
        textView_code = findViewById(R.id.textView_code);
        textView_agreement = findViewById(R.id.textView_agreement);
        // The loading dialog is built once here and reused by every later request.
        loadingDialog = DialogUtil.loadDialog(mContext);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        imageView_clear.setOnClickListener(this);
        imageView_show.setOnClickListener(this);
        imageView_code.setOnClickListener(this);
        button_register.setOnClickListener(this);
        textView_code.setOnClickListener(this);
        textView_agreement.setOnClickListener(this);
        // One watcher listens to three fields. The image captcha field is not watched, so it never
        // changes either button's state.
        editText_account.addTextChangedListener(textWatcher);
        editText_pass.addTextChangedListener(textWatcher);
        editText_code.addTextChangedListener(textWatcher);
    }

    @Override
    public void initData() {
        // The register_terms string is parsed as HTML so that its markup renders in the agreement
        // text.
        textView_agreement.setText(Html.fromHtml(getString(R.string.register_terms)));
        Utils.setEditTextInhibitInputSpace(editText_account);
        Utils.setEditTextInhibitInputSpace(editText_pass);
        Utils.setEditTextInhibitInputSpace(editText_code);
        Utils.setEditTextInhibitInputSpace(editText_code_img);
        // Loads the first captcha straight away, so an image is visible before the user asks for
        // an SMS code.
        getImageCode();
    }

    @Override
    public void widgetClick(View v) {
        // Every click listener registered in inEvent lands here, and ids without a case are
        // ignored.
        switch (v.getId()) {
            case R.id.button_register:
                register();
                break;
            case R.id.imageView_back:
                finish();
                break;
            case R.id.imageView_clear:
                editText_account.setText("");
                break;
            // Tapping the captcha image fetches a new one in place of the old.
            case R.id.imageView_code:
                getImageCode();
                break;
            case R.id.imageView_show:
                showOrHide(editText_pass);
                break;
            case R.id.textView_agreement:
                Intent intent = new Intent(this, WebShowTxtActivity.class);
                intent.putExtra("mtitle", "用户协议");
                // The agreement page is opened in WebShowTxtActivity, using a URL built from
                // Constant.getHostURL() plus a fixed path and query.
                intent.putExtra("murl", Constant.getHostURL() + "/PrivacyAgreement/Agreement?systype=2");
                startActivity(intent);
                break;
            case R.id.textView_code:
                // The checks run in order and stop at the first failure: the phone must be exactly
                // 11 characters, the captcha non-empty and the password at least 6. For example, a
                // 10-digit number gets the length toast even when the other fields are empty.
                if (editText_account.getText().length() != 11) {
                    Utils.Toastshow(mContext, "手机号长度有误！");
                    return;
                }
                if (editText_code_img.getText().length() == 0) {
                    Utils.Toastshow(mContext, "请输入图片验证码！");
                    return;
                }
                if (editText_pass.getText().length() < 6) {
                    Utils.Toastshow(mContext, "密码最少为6位！");
                    return;
                }
                getSmsCode();
                break;
        }
    }

    /**
     *  获取验证码图片
     */
    private void getImageCode() {
        // Asks for a registration captcha with uid 0 and a key from Utils.getCodeKey(). On status
        // 0 the returned data is appended to Constant.ImageCodeURL and loaded into the captcha
        // view; any other status shows the server's error message.
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.ImageCode)
                .addParams("uid", "0")
                .addParams("codeKey", Utils.getCodeKey())
                .addParams("codeType", CodeTypeEnum.REGISTER.getValue() + "")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        // The whole response body is parsed as an ImageCodeBean, where status 0
                        // means success and any other value comes with an error message.
                        final ImageCodeBean imageCodeBean = new Gson().fromJson(response, new TypeToken<ImageCodeBean>() {
                        }.getType());
                        if (imageCodeBean.getStatus() == 0) {
                            try {
                                // Glide is given the application context, so the load is not tied
                                // to this activity's lifecycle. An exception thrown while starting
                                // the load is only printed, which leaves the old image in place.
                                Glide.with(mContext.getApplicationContext())
                                        .load(Constant.ImageCodeURL + imageCodeBean.getData())
                                        .into(imageView_code);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", imageCodeBean.getErrMsg()).show();
                        }
                    }

                    @Override
                    public void logout() {
                        // jumpLogin comes from BaseActivity and is reached whenever TokenCallback
                        // reports a logout.
                        jumpLogin();
                    }
                });
    }

    /**
     * 获取短信验证码
     */
    public void getSmsCode() {
        loadingDialog.show();
        // Sends the typed phone number and captcha along with Constant.KeyCode. The code button is
        // only re-armed through the countdown after a success.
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
                    public void onTokenResponse(String response, int id) {
                        loadingDialog.dismiss();
                        // The raw response body is logged under the tag "TAG" before it is parsed.
                        Log.i("TAG", response);
                        final SmsCodeBean smsCodeBean = new Gson().fromJson(response, new TypeToken<SmsCodeBean>() {
                        }.getType());
                        if (smsCodeBean.getStatus() == 0) {
                            // On success the button is disabled and greyed at once, countDown is
                            // reset to 60,000 ms and the runnable is queued. isRun is set after
                            // post() without harm, because post only queues the runnable on this
                            // same main thread.
                            textView_code.setEnabled(false);
                            textView_code.setTextColor(getResources().getColor(R.color.text_color));
                            countDown = COUNT_DOWN_TIME;
                            mHandler.post(runnable);
                            isRun = true;
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", smsCodeBean.getErrMsg()).show();

                        }
                    }

                    @Override
                    public void logout() {
                        loadingDialog.dismiss();
                        jumpLogin();
                    }
                });
    }

    /**
     * 注册接口
     */
    private void register() {
        loadingDialog.show();
        // Posts the registration form: the phone, the password passed through Md5Util.encode, both
        // codes, Constant.KeyCode, and fixed values for agentId, status, remark and insertName.
        // Nothing is validated here; only the watcher's enabling of the button gates this call.
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.RegisterUser)
                .addParams("phone", editText_account.getText().toString())
                .addParams("password", Md5Util.encode(editText_pass.getText().toString()))
                .addParams("agentId", "0")
                .addParams("status", "0")
                .addParams("remark", "Android")
                .addParams("insertName", "Android_INSERT")
                .addParams("smsCode", editText_code.getText().toString())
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
                    public void onTokenResponse(String response, int id) {
                        loadingDialog.dismiss();
                        final RegisterBean registerBean = new Gson().fromJson(response, new TypeToken<RegisterBean>() {
                        }.getType());
                        if (registerBean.getStatus() == 0) {
                            // On success a custom "Register" analytics event is recorded, with
                            // user_id set to the response data. The success dialog's confirm
                            // button then dismisses the dialog and finishes this activity.
                            Properties properties = new Properties();
                            properties.setProperty("user_id", registerBean.getData() + "");
                            StatService.trackCustomKVEvent(mContext, "Register", properties);
                            DialogUtil.successDialog(mContext, "温馨提示", "恭喜你注册成功！", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    finish();
                                }
                            }).show();
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", registerBean.getErrMsg()).show();
                        }
                    }

                    @Override
                    public void logout() {
                        loadingDialog.dismiss();
                        jumpLogin();
                    }
                });
    }

    /**
     * 倒计时任务
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each run queues a tick message and then lowers countDown, so the handler displays
            // the value after the decrement. Starting from 60,000 the label reads 59, 58, and so
            // on down to 0; the next run then sends the finish message.
            if (countDown > 0) {   //数值大于0的话
                mHandler.sendEmptyMessage(COUNT_DOWN_MESSAGE);
                countDown -= COUNT_DOWN_INTERVAL;
                // The runnable reposts itself one interval later until countDown is no longer
                // positive.
                mHandler.postDelayed(runnable, COUNT_DOWN_INTERVAL); //通过Handler每1秒循环一次
            } else {
                mHandler.sendEmptyMessage(COUNT_DOWN_FINISH);
                isRun = false;
            }
        }
    };

    /**
     * When enabled, the primary colour and the "get code" text are restored. When disabled, the
     * button is only greyed and its label is left for the tick updates.
     */
    @SuppressLint("SetTextI18n")
    public void setCodeEnabled(boolean enabled) {
        textView_code.setEnabled(enabled);
        if (enabled) {
            textView_code.setTextColor(getResources().getColor(R.color.colorPrimary));
            textView_code.setText(getString(R.string.register_code_get));
        } else {
            textView_code.setTextColor(getResources().getColor(R.color.text_color));
        }
    }

    public void setCodeOnTick() {
        // Integer division turns the remaining milliseconds into whole seconds for the
        // send_code_tip format; for example, 59,000 ms shows 59.
        textView_code.setText(getString(R.string.send_code_tip, "" + (countDown / 1000)));
    }

    /**
     * Holds the activity only through a WeakReference, so queued countdown messages do not keep a
     * finished activity reachable.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<RegisterActivity> mActivity;

        public MyHandler(RegisterActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RegisterActivity activity = mActivity.get();
            // If the activity has already been collected, the message is dropped.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case COUNT_DOWN_MESSAGE:
                    activity.setCodeOnTick();
                    break;
                case COUNT_DOWN_FINISH:
                    // The finish message re-enables the button no matter what the phone field
                    // holds at that moment.
                    activity.setCodeEnabled(true);
                    break;
            }
        }
    }

    /**
     * 实时监听输入框数据
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // An empty phone field disables both buttons. A non-empty phone enables the code
            // button unless a countdown is running, and the register button also needs the SMS
            // code and password to be non-empty. For example, with a phone typed but no password,
            // only the code button is enabled.
            if (editText_account.getText().length() > 0) {
                if (!isRun) {
                    textView_code.setEnabled(true);
                    textView_code.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
                if (editText_code.getText().length() > 0 && editText_pass.getText().length() > 0) {
                    button_register.setEnabled(true);
                } else {
                    button_register.setEnabled(false);
                }
            } else {
                textView_code.setEnabled(false);
                textView_code.setTextColor(getResources().getColor(R.color.text_color));
                button_register.setEnabled(false);
            }
        }
    };

    /**
     * 显示或隐藏密码
     *
     * @param editText 密码输入框
     */
    private void showOrHide(EditText editText) {
        // The cursor position is saved because changing the input type resets the selection;
        // restoring it afterwards keeps the cursor where the user left it.
        int mPositionEnd = editText.getSelectionStart();
        // This is an exact comparison. The visible-password type set by the other branch, or any
        // other type, switches to hidden with the browse icon, while the hidden type switches to
        // visible with browse_fill.
        if (editText.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            imageView_show.setImageDrawable(getResources().getDrawable(R.drawable.browse));
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            imageView_show.setImageDrawable(getResources().getDrawable(R.drawable.browse_fill));
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        editText.setSelection(mPositionEnd);
    }

    @Override
    protected void onDestroy() {
        // Clears every pending runnable and message, so the self-reposting countdown stops once
        // the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Paired with the StatService.onResume call in onResume, so the analytics service sees
        // each visit begin and end.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }
}
