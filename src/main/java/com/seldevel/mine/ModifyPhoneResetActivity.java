/*
 * Runs the screen for changing the account's phone number in three network steps: load an image
 * captcha, ask for an SMS code with that captcha, then submit the new number with the SMS code.
 * Each request goes through OkHttpUtils with a TokenCallback, parses the JSON reply with Gson and
 * treats status 0 as success, shows the server's error text in a tip dialog otherwise, and sends
 * the user to login from the logout callback. Once the SMS is sent, a Runnable reposted every
 * second counts down 60 seconds and posts messages that the static handler turns into label
 * updates. The isRun flag is shared with the text watcher so typing cannot re-enable the code
 * label during a countdown.
 */
package com.seldevel.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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
import com.seldevel.bean.DataBean;
import com.seldevel.bean.ImageCodeBean;
import com.seldevel.bean.SmsCodeBean;
import com.seldevel.enumclass.CodeTypeEnum;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.ref.WeakReference;

import okhttp3.Call;

/**
 * @ClassName ModifyPhoneResetActivity
 * @Description 更换手机号
 */
public class ModifyPhoneResetActivity extends BaseActivity {

    // ================================================== 【变量区】 开始 ================================================== //
    private static final String TAG = "ModifyPhoneReset";
    /**
     * Bound to the activity itself at construction; every toast, dialog, header map and preference
     * call below goes through it.
     */
    private Context mContext = this;
    private ImageView imageView_back, imageView_clear, imageView_code;
    private EditText editText_account, editText_code, editText_code_img;
    public TextView textView_code;
    private Button button_submit;
    private TextView textView_title;
    private LoadDialog loadingDialog;
    /**
     * Both values are in milliseconds, so one countdown runs 60000 / 1000 = 60 ticks.
     */
    private final int COUNT_DOWN_TIME = 60000;// 倒计时总时长
    private final int COUNT_DOWN_INTERVAL = 1000;// 倒计时间隔
    /**
     * Remaining countdown time in milliseconds. It is set to COUNT_DOWN_TIME only after the SMS
     * request succeeds, lowered by the runnable, and read by setCodeOnTick.
     */
    private int countDown = 0;
    /**
     * Message codes that the runnable sends and MyHandler switches on.
     */
    private static final int COUNT_DOWN_MESSAGE = 0;
    private static final int COUNT_DOWN_FINISH = 1;
    /**
     * The handler is built during field initialisation, so it is bound to the looper of the thread
     * that creates the activity, and the runnable and its messages all run there.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * True from a successful SMS request until the runnable sends COUNT_DOWN_FINISH; while true,
     * afterTextChanged leaves the code label disabled.
     */
    private boolean isRun = false;

    /**
     * Holding the activity only through a WeakReference keeps queued countdown messages from
     * keeping a destroyed screen reachable; a message whose activity has been collected is
     * ignored.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ModifyPhoneResetActivity> mActivity;

        public MyHandler(ModifyPhoneResetActivity activity) {
            mActivity = new WeakReference<ModifyPhoneResetActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ModifyPhoneResetActivity activity = mActivity.get();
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
// ================================================== 【变量区】 结束 ================================================== //

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_modify_phone_reset);
    }

    @Override
    public void initView() {
        // initView has to run before inEvent and initData, because both use the view fields and
        // the loading dialog it fills in.
        imageView_back = findViewById(R.id.imageView_back);
        imageView_clear = findViewById(R.id.imageView_clear);
        imageView_code = findViewById(R.id.imageView_code);
        editText_account = findViewById(R.id.editText_account);
        editText_code = findViewById(R.id.editText_code);
        editText_code_img = findViewById(R.id.editText_code_img);
        textView_title = findViewById(R.id.textView_title);
        textView_code = findViewById(R.id.textView_code);
        button_submit = findViewById(R.id.button_submit);
        loadingDialog = DialogUtil.loadDialog(mContext);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        imageView_clear.setOnClickListener(this);
        imageView_code.setOnClickListener(this);
        button_submit.setOnClickListener(this);
        textView_code.setOnClickListener(this);
        // Only the account and SMS code fields are watched, so typing in the image captcha field
        // does not change which controls are enabled.
        editText_account.addTextChangedListener(textWatcher);
        editText_code.addTextChangedListener(textWatcher);
    }

    @Override
    public void initData() {
        textView_title.setText(getString(R.string.member_modify_phone_reset));
        // Spaces are blocked in both fields, so the 11-character length check below counts no
        // spaces.
        Utils.setEditTextInhibitInputSpace(editText_account);
        Utils.setEditTextInhibitInputSpace(editText_code);
        getImageCode();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.imageView_clear:
                editText_account.setText("");
                break;
            case R.id.imageView_code:
                getImageCode();
                break;
            case R.id.textView_code:
                // Only the length is checked: any 11 characters pass, and the image captcha only
                // needs to be non-empty. The server decides whether either value is valid.
                if (editText_account.getText().length() != 11) {
                    Utils.Toastshow(mContext, "手机号长度有误！");
                } else if (editText_code_img.getText().length() == 0) {
                    Utils.Toastshow(mContext, "请输入图片验证码！");
                } else {
                    getSmsCode();
                }
                break;
            case R.id.button_submit:
                updatePhone();
                break;
        }
    }

    /**
     * 获取图形验证码
     */
    private void getImageCode() {
        // Sends the user id, a key from Utils.getCodeKey() and the REGISTER code type. Tapping the
        // captcha image calls this again to get a new image.
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.ImageCode)
                .addParams("uid", SPUtil.getUserID(mContext) + "")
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
                        ImageCodeBean resultBean = new Gson().fromJson(response, new TypeToken<ImageCodeBean>() {
                        }.getType());
                        if (resultBean.getStatus() == 0) {
                            // Glide loads from the application context rather than the activity.
                            // The image URL is ImageCodeURL with the returned data appended.
                            Glide.with(mContext.getApplicationContext())
                                    .load(Constant.ImageCodeURL + resultBean.getData())
                                    .into(imageView_code);
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", resultBean.getErrMsg()).show();
                        }
                    }

                    @Override
                    public void logout() {
                        jumpLogin();
                    }
                });
    }

    /**
     * 获取短信验证码
     */
    public void getSmsCode() {
        // The loading dialog opened here is dismissed in every callback below (error, response,
        // logout), so no path leaves it showing.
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
                    public void onTokenResponse(String response, int id) {
                        loadingDialog.dismiss();
                        SmsCodeBean resultBean = new Gson().fromJson(response, new TypeToken<SmsCodeBean>() {
                        }.getType());
                        if (resultBean.getStatus() == 0) {
                            // The label is disabled before the countdown starts so it cannot be
                            // tapped again. countDown is reset to the full 60000 each time.
                            textView_code.setEnabled(false);
                            textView_code.setTextColor(getResources().getColor(R.color.darkgray2));
                            countDown = COUNT_DOWN_TIME;
                            // Posting rather than calling run() directly means the first tick
                            // happens on a later pass of the looper. isRun is set before that
                            // pass, so the watcher sees it.
                            mHandler.post(runnable);
                            isRun = true;
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", resultBean.getErrMsg()).show();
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
     * 修改手机号
     */
    private void updatePhone() {
        // Read once, before the request, and kept in a final local so the success callback can use
        // it.
        final String newPhone = editText_account.getText().toString();
        loadingDialog.show();
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.UpdatePhone)
                .addParams("phone", SPUtil.getUserAccount(mContext))
                .addParams("newPhone", newPhone)
                .addParams("smsCode", editText_code.getText().toString())
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        loadingDialog.dismiss();
                        DataBean resultBean = new Gson().fromJson(response, new TypeToken<DataBean>() {
                        }.getType());
                        if (resultBean.getStatus() == 0) {
                            DialogUtil.successDialog(mContext, "温馨提示", "恭喜您！手机号修改成功",
                                    new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            // Saves the number that was submitted as the new phone,
                                            // even if the field was edited since.
                                            SPUtil.setUserAccount(mContext, newPhone);
                                            Intent intent = new Intent(mContext, SettingActivity.class);
                                            // With CLEAR_TOP, if a SettingActivity is already on
                                            // the back stack, the activities above it, this one
                                            // included, are finished and that instance is brought
                                            // to the front.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                        }
                                    }
                            ).show();
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", resultBean.getErrMsg()).show();
                        }
                    }

                    @Override
                    public void logout() {
                        loadingDialog.dismiss();
                        jumpLogin();
                    }
                });
    }

    // 短信验证码倒计时
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Trace: countDown starts at 60000. The tick message is handled only after this run
            // returns, so the label first reads 59. After 60 runs countDown reaches 0 with the
            // label at 0, and the 61st run sends COUNT_DOWN_FINISH.
            if (countDown > 0) {
                mHandler.sendEmptyMessage(COUNT_DOWN_MESSAGE);
                countDown -= COUNT_DOWN_INTERVAL;
                // The runnable reposts itself, so the chain keeps going until countDown reaches
                // zero or onDestroy removes it.
                mHandler.postDelayed(runnable, COUNT_DOWN_INTERVAL);
            } else {
                mHandler.sendEmptyMessage(COUNT_DOWN_FINISH);
                isRun = false;
            }
        }
    };

    /**
     * Only the enabled branch restores the "get code" text. The disabled branch leaves the current
     * countdown text in place and just greys it.
     */
    public void setCodeEnabled(boolean isEnable) {
        textView_code.setEnabled(isEnable);
        if (isEnable) {
            textView_code.setTextColor(getResources().getColor(R.color.colorPrimary));
            textView_code.setText(getString(R.string.register_code_get));
        } else {
            textView_code.setTextColor(getResources().getColor(R.color.darkgray2));
        }
    }

    public void setCodeOnTick() {
        // Integer division turns milliseconds into whole seconds, for example 59000 / 1000 = 59.
        textView_code.setText(getString(R.string.send_code_tip, (countDown / 1000) + ""));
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
            // The submit button is enabled only when both the account and SMS code fields are
            // non-empty. The code label is enabled when the account is non-empty and no countdown
            // is running. An empty account disables the code label even mid-countdown.
            if (editText_account.getText().length() > 0) {
                if (!isRun) {
                    textView_code.setEnabled(true);
                    textView_code.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
                if (editText_code.getText().length() > 0) {
                    button_submit.setEnabled(true);
                    button_submit.setTextColor(getResources().getColor(R.color.white));
                } else {
                    button_submit.setEnabled(false);
                    button_submit.setTextColor(getResources().getColor(R.color.text_color));
                }
            } else {
                textView_code.setEnabled(false);
                textView_code.setTextColor(getResources().getColor(R.color.darkgray2));
            }
        }
    };

    @Override
    protected void onDestroy() {
        //移除所有消息
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // StatService.onPause and StatService.onResume are called as a pair, so time spent on this
        // screen is recorded between resume and pause.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }
}
