/*
 * Binds an outside account, identified by the openid and unionid entries of the "wechatData"
 * intent extra, to a phone number. On start it loads an image captcha. Tapping the code button
 * checks the input, asks the server whether the phone is registered, and uses the answer to show
 * or hide the password section and set isPassword. It then sends an SMS code and starts a
 * 60-second countdown run by runnable and MyHandler on the main looper. The bind button uses
 * isPassword to choose a path: loginBindUseCode for a known phone, or register followed by
 * bindingRegister for a new one. Both success paths save the returned user through SPUtil and open
 * a start screen chosen by the stored exam id.
 */
package com.seldevel.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.IndexActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.ad.WebShowTxtActivity;
import com.seldevel.bean.DataBean;
import com.seldevel.bean.ImageCodeBean;
import com.seldevel.bean.RegisterBean;
import com.seldevel.bean.SmsCodeBean;
import com.seldevel.bean.UserLoginBean;
import com.seldevel.enumclass.CodeTypeEnum;
import com.seldevel.mine.SelectExamActivity_Tab_Xx;
import com.seldevel.niu.NiuIndexActivity;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.Md5Util;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Properties;

import okhttp3.Call;

/**
 * Passes itself as the click listener for every tappable view, so all clicks arrive in widgetClick
 * and are told apart by view id.
 */
public class BindingActivity extends BaseActivity {
    private Context mContext = this;
    private ImageView imageView_back,imageView_clear,imageView_show,imageView_code;
    private EditText editText_pass,editText_account,editText_code_img,editText_code;
    private Button button_binding;
    private TextView textView_code,textView_title,textView_agreement;
    private LinearLayout isSetPassword;
    /**
     * Both this and the interval below are in milliseconds, so a full countdown is 60000 / 1000 =
     * 60 ticks.
     */
    private final int COUNT_DOWN_TIME = 60 * 1000;// 总时长
    /**
     * The two message codes MyHandler tells apart: one redraws the remaining seconds, the other
     * restores the code button.
     */
    private static final int COUNT_DOWN_MESSAGE = 0;
    private static final int COUNT_DOWN_FINISH = 1;
    private final int COUNT_DOWN_INTERVAL = 1000; // 间隔时长
    /**
     * Milliseconds left in the SMS countdown. getSmsCode sets it to COUNT_DOWN_TIME, and runnable
     * lowers it by COUNT_DOWN_INTERVAL on each run until it reaches 0.
     */
    private int countDown = 0;
    /**
     * Created during field initialisation, which runs on the main thread, so runnable and every
     * countdown message run on the UI thread in queue order.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * True from a successful SMS send until runnable sees countDown at 0. textWatcher reads it so
     * that typing cannot re-enable the code button during the countdown.
     */
    private boolean isRun = false;
    /**
     * Set only by isHavePhone: false when the server reports the phone as registered, true
     * otherwise. It stays false until that lookup answers, and it decides whether the password
     * length is checked and which bind path runs.
     */
    private boolean isPassword = false;
    /**
     * Read for its openid and unionid entries, which go into both bind requests and their sig
     * hashes.
     */
    private Map<String, String> map = null;
    private LoadDialog loadingDialog;

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_binding);
    }

    @Override
    public void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        imageView_clear = (ImageView) findViewById(R.id.imageView_clear);
        imageView_show = (ImageView) findViewById(R.id.imageView_show);
        imageView_code = (ImageView) findViewById(R.id.imageView_code);
        editText_pass = (EditText) findViewById(R.id.editText_pass);
        editText_account = (EditText) findViewById(R.id.editText_account);
        editText_code_img = (EditText) findViewById(R.id.editText_code_img);
        editText_code = (EditText) findViewById(R.id.editText_code);
        button_binding = (Button) findViewById(R.id.button_binding);
        textView_code = (TextView) findViewById(R.id.textView_code);
        textView_title = (TextView) findViewById(R.id.textView_title);
        isSetPassword = (LinearLayout) findViewById(R.id.isSetPassword);
        textView_agreement = (TextView) findViewById(R.id.textView_agreement);
        // One dialog instance, shown and dismissed by every request in this class.
        loadingDialog = DialogUtil.loadDialog(mContext);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        imageView_clear.setOnClickListener(this);
        imageView_show.setOnClickListener(this);
        imageView_code.setOnClickListener(this);
        textView_code.setOnClickListener(this);
        button_binding.setOnClickListener(this);
        textView_agreement.setOnClickListener(this);
        editText_account.addTextChangedListener(textWatcher);
        editText_pass.addTextChangedListener(textWatcher);
        editText_code.addTextChangedListener(textWatcher);
    }

    @Override
    public void initData() {
        // Unchecked cast of the serialized extra. The value is null if the extra is absent.
        map = (Map<String, String>) getIntent().getSerializableExtra("wechatData");
        textView_title.setText("绑定");
        textView_agreement.setText(Html.fromHtml(getString(R.string.binding_privacy)));
        Utils.setEditTextInhibitInputSpace(editText_account);
        Utils.setEditTextInhibitInputSpace(editText_pass);
        Utils.setEditTextInhibitInputSpace(editText_code);
        Utils.setEditTextInhibitInputSpace(editText_code_img);
        // The captcha is requested at once so the image code can be typed before the SMS code is
        // asked for.
        getImageCode();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.imageView_code:
                getImageCode();
                break;
            case R.id.imageView_show:
                showOrHide(editText_pass);
                break;
            case R.id.imageView_clear:
                editText_account.setText("");
                break;
            case R.id.textView_code:
                // The phone must be exactly 11 characters. The password is checked only when
                // isPassword is true, so on the first tap, before any lookup, it is never checked.
                if (editText_account.getText().length() != 11) {
                    Utils.Toastshow(mContext, "手机号长度有误！");
                } else if (editText_code_img.getText().length() == 0) {
                    Utils.Toastshow(mContext, "请输入图片验证码！");
                } else if (editText_pass.getText().length() < 6 && isPassword) {
                    Utils.Toastshow(mContext, "密码最少为6位！");
                } else {
                    // Validation passed: look up the phone first. That lookup sets isPassword and
                    // then chains to getSmsCode.
                    isHavePhone();
                }
                break;
            case R.id.button_binding:
                // Runs the same checks as the code button. The SMS code field is not checked here
                // because textWatcher keeps this button disabled while that field is empty.
                if (editText_account.getText().length() != 11) {
                    Utils.Toastshow(mContext, "手机号长度有误！");
                } else if (editText_code_img.getText().length() == 0) {
                    Utils.Toastshow(mContext, "请输入图片验证码！");
                } else if (editText_pass.getText().length() < 6 && isPassword) {
                    Utils.Toastshow(mContext, "密码最少为6位！");
                } else {
                    // A new phone (isPassword true) is registered and then bound; a known phone is
                    // bound with the SMS code alone.
                    if (isPassword){
                        register();
                    }else {
                        loginBindUseCode();
                    }
                }
                break;
            case R.id.textView_agreement:
                Intent intent1 = new Intent(BindingActivity.this, WebShowTxtActivity.class);
                intent1.putExtra("mtitle", "隐私声明");
                // The privacy page address comes from the configured host plus a fixed path and
                // query.
                intent1.putExtra("murl", Constant.getHostURL() + "/PrivacyAgreement/Agreement?systype=2");
                startActivity(intent1);
                break;
        }
    }

    /**
     * Shared by the account, password and SMS code fields, so any edit in them re-evaluates both
     * buttons. For example, account "138" with an empty code field enables the code button (unless
     * a countdown is running) and disables the bind button.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            if (editText_account.getText().length() > 0) {
                // While a countdown runs, the code button stays disabled and grey whatever is
                // typed.
                if (!isRun) {
                    textView_code.setEnabled(true);
                    textView_code.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
                if (editText_code.getText().length()>0){
                    button_binding.setEnabled(true);
                }else {
                    button_binding.setEnabled(false);
                }
            } else {
                // An empty account always disables the code button, even mid-countdown. The bind
                // button is left in its current state.
                textView_code.setEnabled(false);
                textView_code.setTextColor(getResources().getColor(R.color.text_color));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    };

    private void getImageCode() {
        // Requests a captcha with uid "0", a key from Utils.getCodeKey and the register code type.
        // On status 0 the response data is appended to Constant.ImageCodeURL and loaded into
        // imageView_code. The later SMS and register requests send Constant.KeyCode as codeKey.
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
                        ImageCodeBean bean = new Gson().fromJson(response, new TypeToken<ImageCodeBean>() {}.getType());
                        if (bean.getStatus() == 0) {
                            try {
                                // Loading with the application context ties the Glide request to
                                // the app rather than this activity. The catch means a load
                                // failure is only printed.
                                Glide.with(mContext.getApplicationContext()).load(Constant.ImageCodeURL + bean.getData()).into(imageView_code);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A non-zero status shows the server's error message and leaves the
                            // old captcha image in place.
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }

                    @Override
                    public void logout() {
                        // Each request in this class handles logout the same way, by calling
                        // jumpLogin.
                        jumpLogin();
                    }
                });
    }

    /**
     * Reached from isHavePhone while the loading dialog is still showing, so every callback here
     * dismisses it. The phone and image code are sent with Constant.KeyCode as the captcha key.
     */
    public void getSmsCode() {
        //获取短信验证码
        Log.i("TAG", editText_account.getText().toString());
        Log.i("TAG", editText_code_img.getText().toString());
        Log.i("TAG", Constant.KeyCode);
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
                        Log.i("TAG", response);
                        SmsCodeBean bean = new Gson().fromJson(response, new TypeToken<SmsCodeBean>() {}.getType());
                        if (bean.getStatus() == 0) {
                            // On success the button is greyed and the countdown starts. isRun is
                            // set in the same callback, before runnable's second run one interval
                            // later.
                            textView_code.setEnabled(false);
                            textView_code.setTextColor(getResources().getColor(R.color.text_color));
                            countDown = COUNT_DOWN_TIME;
                            // post runs runnable almost at once. The tick message it sends is
                            // handled after runnable has already lowered countDown, so the first
                            // label reads 59, not 60.
                            mHandler.post(runnable);
                            isRun = true;
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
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
     * 仅验证码的登录绑定流程
     */
    private void loginBindUseCode(){
        // Binds the account to an existing phone with the SMS code alone. sig is the MD5 of phone,
        // SMS code, app id, openid, unionid and a fixed suffix joined in that order, so changing
        // any of these fields also changes sig.
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.LoginBindUseCode)
                .addParams("phone", editText_account.getText().toString())
                .addParams("smsCode", editText_code.getText().toString())
                .addParams("appid", Constant.WxAppID)
                .addParams("openid", map.get("openid"))
                .addParams("unionid", map.get("unionid"))
                .addParams("sig", Md5Util.encode(
                        editText_account.getText().toString() +
                                editText_code.getText().toString() +
                                Constant.WxAppID +
                                map.get("openid") +
                                map.get("unionid") +
                                "SIG_SALT_PLACEHOLDER"))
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
                        UserLoginBean bean = new Gson().fromJson(response, new TypeToken<UserLoginBean>() {}.getType());
                        if (bean.getStatus() == 0) {
                            if (isPassword){
                                Properties properties = new Properties();
                                properties.setProperty("user_id", bean.getData() + "");
                                StatService.trackCustomKVEvent(mContext, "Register", properties);
                            }
                            // Wrapped so that a failure while sending the stats event cannot stop
                            // the user data from being saved below.
                            try {
                                Properties properties = new Properties();
                                properties.setProperty("user_id", bean.getData().getUid() + "");
                                StatService.trackCustomKVEvent(mContext, "Login", properties);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // As in LoginActivity's WeChat login: no password was typed, so the saved one is
                            // kept only for the same account.
                            String savedPass = TextUtils.equals(SPUtil.getUserAccount(mContext), bean.getData().getPhone()) ? SPUtil.getUserPassword(mContext) : "";
                            // savedPass must be computed before this line overwrites the stored
                            // account. Otherwise the comparison would always match. For example,
                            // stored account A and bound phone B give savedPass "", so the old
                            // password is not kept for B.
                            SPUtil.setUserAccount(mContext, bean.getData().getPhone());//保存用户手机号
                            SPUtil.setUserPassword(mContext, savedPass);//保存用户密码
                            SPUtil.setUserID(mContext, bean.getData().getUid());//保存用户id
                            SPUtil.setUserGrade(mContext, bean.getData().getGrade());//保存用户等级
                            SPUtil.setIsLogin(mContext, true);//用户已经登录
                            SPUtil.setUserPhone(mContext, bean.getData().getPhone());
                            SPUtil.setUserNickname(mContext, bean.getData().getNickName());
                            SPUtil.setUserPortrait(mContext, bean.getData().getPortrait());
                            SPUtil.setToken(mContext, bean.getData().getToken());//保存用户的mToken
                            SPUtil.setUserDataBean(mContext, bean.getData());//保存用户信息类
                            // Runs only after the uid and token above are saved.
                            Utils.bindingPush(mContext);
                            DialogUtil.successDialog(mContext, "温馨提示", "恭喜你绑定成功！", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    // An exam id of 0 opens exam selection with isFirst true. 149
                                    // opens NiuIndexActivity, and any other value opens
                                    // IndexActivity. finish then removes this screen so Back does
                                    // not return to it.
                                    if (SPUtil.getUserExamID(mContext) == 0) {
                                        Intent intent = new Intent(mContext, SelectExamActivity_Tab_Xx.class);
                                        intent.putExtra("isFirst", true);
                                        startActivity(intent);
                                    } else if (SPUtil.getUserExamID(mContext) == 149) {
                                        startActivity(new Intent(mContext, NiuIndexActivity.class));
                                    } else {
                                        startActivity(new Intent(mContext, IndexActivity.class));
                                    }
                                    finish();
                                }
                            }).show();
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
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
     * Registers a new phone. The password is sent as its MD5, together with fixed agentId, status,
     * remark and insertName values, both codes, and Constant.KeyCode. On status 0 it records a
     * Register event and chains to bindingRegister, which reads the same field values again.
     */
    private void register() {
        loadingDialog.show();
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
                        RegisterBean registerBean = new Gson().fromJson(response, new TypeToken<RegisterBean>() {}.getType());
                        if (registerBean.getStatus() == 0) {
                            Properties properties = new Properties();
                            // The event stores the string form of whatever the response data
                            // holds.
                            properties.setProperty("user_id", registerBean.getData() + "");
                            StatService.trackCustomKVEvent(mContext, "Register", properties);

                            bindingRegister();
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
     * Binds the newly registered phone. Here sig is the MD5 of phone + MD5(password) + app id +
     * openid + unionid + fixed suffix, so the password is hashed once inside the concatenation and
     * the whole string is hashed again.
     */
    private void bindingRegister() {
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.RegisterLoginBind)
                .addParams("phone", editText_account.getText().toString())
                .addParams("password", Md5Util.encode(editText_pass.getText().toString()))
                .addParams("appid", Constant.WxAppID)
                .addParams("openid", map.get("openid"))
                .addParams("unionid", map.get("unionid"))
                .addParams("sig", Md5Util.encode(
                        editText_account.getText().toString() +
                                Md5Util.encode(editText_pass.getText().toString()) +
                                Constant.WxAppID +
                                map.get("openid") +
                                map.get("unionid") +
                                "SIG_SALT_PLACEHOLDER"))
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
                        UserLoginBean bean = new Gson().fromJson(response, new TypeToken<UserLoginBean>() {}.getType());
                        if (bean.getStatus() == 0) {
                            try {
                                Properties properties = new Properties();
                                properties.setProperty("user_id", bean.getData().getUid() + "");
                                StatService.trackCustomKVEvent(mContext, "Login", properties);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            SPUtil.setUserAccount(mContext, bean.getData().getPhone());//保存用户手机号
                            // This path stores the password as typed, not its MD5. The code-only
                            // path stores savedPass instead.
                            SPUtil.setUserPassword(mContext, editText_pass.getText().toString());//保存用户密码
                            SPUtil.setUserID(mContext, bean.getData().getUid());//保存用户id
                            SPUtil.setUserGrade(mContext, bean.getData().getGrade());//保存用户等级
                            SPUtil.setIsLogin(mContext, true);//用户已经登录
                            SPUtil.setUserPhone(mContext, bean.getData().getPhone());
                            SPUtil.setUserNickname(mContext, bean.getData().getNickName());
                            SPUtil.setUserPortrait(mContext, bean.getData().getPortrait());
                            SPUtil.setToken(mContext, bean.getData().getToken());//保存用户的mToken
                            SPUtil.setUserDataBean(mContext, bean.getData());//保存用户信息类
                            Utils.bindingPush(mContext);
                            DialogUtil.successDialog(mContext, "温馨提示", "恭喜你绑定成功！", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    // Uses the same exam-id routing as the code-only bind: 0 goes
                                    // to selection, 149 to NiuIndexActivity, anything else to
                                    // IndexActivity.
                                    if (SPUtil.getUserExamID(mContext) == 0) {
                                        Intent intent = new Intent(mContext, SelectExamActivity_Tab_Xx.class);
                                        intent.putExtra("isFirst", true);
                                        startActivity(intent);
                                    } else if (SPUtil.getUserExamID(mContext) == 149) {
                                        startActivity(new Intent(mContext, NiuIndexActivity.class));
                                    } else {
                                        startActivity(new Intent(mContext, IndexActivity.class));
                                    }
                                    finish();
                                }
                            }).show();
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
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
     * Called with true when the countdown finishes, which restores the colour and the default
     * label. With false only the colour changes, so the countdown text stays.
     */
    public void setCodeEnabled(boolean isEnabled) {
        textView_code.setEnabled(isEnabled);
        if (isEnabled) {
            textView_code.setTextColor(getResources().getColor(R.color.colorPrimary));
            textView_code.setText(getString(R.string.register_code_get));
        } else {
            textView_code.setTextColor(getResources().getColor(R.color.text_color));
        }
    }

    /**
     * Shows whole seconds through the send_code_tip format. countDown 59000 gives "59", and 0
     * gives "0".
     */
    public void setCodeOnTick() {
        textView_code.setText(getString(R.string.send_code_tip, countDown / 1000 + ""));
    }

    /**
     * Each run with time left queues a tick, subtracts 1000 and schedules itself again in 1000 ms.
     * Trace: 60000 gives labels 59, 58, ..., 0 over 60 runs; the 61st run sees 0, queues the
     * finish message and clears isRun.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (countDown > 0) {
                mHandler.sendEmptyMessage(COUNT_DOWN_MESSAGE); // 发送handler消息
                countDown -= COUNT_DOWN_INTERVAL; // 自减
                mHandler.postDelayed(runnable, COUNT_DOWN_INTERVAL);
            } else {
                mHandler.sendEmptyMessage(COUNT_DOWN_FINISH);
                isRun = false;
            }
        }
    };

    /**
     * Static, and holding only a weak reference, so queued countdown messages do not keep a
     * finished activity in memory. Messages that arrive after the activity is collected are
     * dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<BindingActivity> mActivity;

        public MyHandler(BindingActivity activity) {
            mActivity = new WeakReference<BindingActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BindingActivity activity = mActivity.get();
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

    /**
     * Toggles the field between hidden and visible password input and swaps the icon to match. Any
     * input type other than exactly text-plus-password counts as visible, so the first tap hides
     * it. The cursor position is saved first and restored afterwards, because changing the input
     * type can move it.
     */
    private void showOrHide(EditText editText){
        int index = editText.getSelectionStart();
        if (editText.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {//点击后不可见
            imageView_show.setImageDrawable(getResources().getDrawable(R.drawable.browse));
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {//点击后可见
            imageView_show.setImageDrawable(getResources().getDrawable(R.drawable.browse_fill));
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        editText.setSelection(index);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending runnable and any queued tick or finish messages, so the countdown
        // stops with the activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // StatService onPause and onResume are paired so page time is tracked for this screen.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }

    /**
     * Checks by GET whether the phone is registered. On status 0 a data value of exactly "YES"
     * hides the password section and sets isPassword false; any other value shows it and sets it
     * true. The dialog stays up into getSmsCode, and only the error paths here dismiss it.
     */
    public void isHavePhone() {
        loadingDialog.show();
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.PhoneIsRegister)
                .addParams("phone", editText_account.getText().toString())
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        DataBean bean = new Gson().fromJson(response, new TypeToken<DataBean>() {}.getType());
                        if (bean.getStatus() == 0) {
                            if ("YES".equals(bean.getData())){
                                isSetPassword.setVisibility(View.GONE);
                                isPassword = false;
                            }else {
                                isSetPassword.setVisibility(View.VISIBLE);
                                isPassword = true;
                            }
                            // The SMS is sent only after isPassword is settled, so the bind button
                            // that follows sees the right path.
                            getSmsCode();//发送验证码
                        } else {
                            loadingDialog.dismiss();
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }

                    @Override
                    public void logout() {
                        loadingDialog.dismiss();
                        jumpLogin();
                    }
                });
    }


}
