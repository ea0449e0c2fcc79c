/*
 * Runs the login screen, which offers two ways in: a phone and password form, and a WeChat path
 * through the Umeng social SDK. The password form sends the MD5 of the password to the login
 * endpoint. The WeChat path uploads the profile it gets, then asks the server whether that union
 * ID is linked to an account. The base class hooks initLayout, initView, inEvent and initData set
 * the screen up, and clicks on the registered views are handled in widgetClick by view ID. Both
 * successful paths save the returned user through SPUtil, bind push and open a next screen chosen
 * by the saved exam ID.
 */
package com.seldevel.login;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatMultiAccount;
import com.tencent.stat.StatService;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.seldevel.BaseActivity;
import com.seldevel.IndexActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.bean.DataBean_NoContent;
import com.seldevel.bean.UserLoginBean;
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

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.Properties;

import okhttp3.Call;

public class LoginActivity extends BaseActivity {
    /**
     * Suffix appended to the WeChat signature input in addWeChatInfo before it is hashed.
     */
    public static final String Md5Key = "YOUR_MD5_KEY";
    private EditText editText_account;
    private EditText editText_pass;
    private Button button_login;
    private TextView textView_register;
    private TextView textView_forget;
    private ImageView weixinLogin;
    /**
     * One progress dialog shared by all three requests; it is built in initView, so it must exist
     * before any click can start a request.
     */
    private LoadDialog pDialog;
    /**
     * Captures the activity itself as the context used for preferences, dialogs, intents and
     * request headers.
     */
    private Context mContext = LoginActivity.this;
    /**
     * Stays null until wechatLogin runs, which reassigns it on every WeChat attempt.
     */
    private UMShareAPI mShareAPI = null;
    private ImageView imageView_clear, imageView_show;

    @Override
    public void initLayout() {
        // Registers this activity in the application's activity list before the layout is
        // inflated.
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initView() {
        imageView_clear = findViewById(R.id.imageView_clear);
        imageView_show = findViewById(R.id.imageView_show);
        editText_pass = findViewById(R.id.editText_pass);
        editText_account = findViewById(R.id.editText_account);
        button_login = findViewById(R.id.button_login);
        textView_register = findViewById(R.id.textView_register);
        textView_forget = findViewById(R.id.textView_forget);
        weixinLogin = findViewById(R.id.weixin_login);
        pDialog = DialogUtil.loadDialog(mContext);
    }

    @Override
    public void inEvent() {
        // Every listener here is this activity, so each click reaches widgetClick, which tells the
        // views apart by ID.
        imageView_clear.setOnClickListener(this);
        imageView_show.setOnClickListener(this);
        button_login.setOnClickListener(this);
        textView_register.setOnClickListener(this);
        textView_forget.setOnClickListener(this);
        weixinLogin.setOnClickListener(this);
        // One watcher is shared by both fields, so an edit to either one re-checks whether login
        // is allowed.
        editText_account.addTextChangedListener(textWatcher);
        editText_pass.addTextChangedListener(textWatcher);
    }

    @Override
    public void initData() {
        Utils.setEditTextInhibitInputSpace(editText_account);
        Utils.setEditTextInhibitInputSpace(editText_pass);
        // Reaching this screen clears the first-run flag.
        SPUtil.setIsFirst(mContext, false);
        // Refills both fields from the last saved login. The password is the plain text kept by
        // userLogin, or whatever isBinding chose to keep.
        editText_account.setText(SPUtil.getUserAccount(mContext));
        editText_pass.setText(SPUtil.getUserPassword(mContext));
        // Detaches the phone-number account from the stat service's multi-account tracking
        // whenever this screen loads its data.
        com.tencent.stat.StatService.removeMultiAccount(this, StatMultiAccount.AccountType.PHONE_NO);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.button_login:
                userLogin();
                break;
            case R.id.imageView_clear:
                // Empties only the account field; the watcher then disables the login button.
                editText_account.setText("");
                break;
            case R.id.imageView_show:
                showOrHide(editText_pass);
                break;
            case R.id.textView_forget:
                startActivity(new Intent(mContext, ForgetPassActivity.class));
                break;
            case R.id.textView_register:
                startActivity(new Intent(mContext, RegisterActivity.class));
                break;
            case R.id.weixin_login:
                wechatLogin();
                break;
        }
    }

    /**
     * Toggles the field between masked and visible input and swaps the eye icon to match. Any type
     * other than exactly TEXT plus PASSWORD becomes masked and shows browse. For example, TEXT
     * plus VISIBLE_PASSWORD becomes masked, while exactly TEXT plus PASSWORD becomes visible with
     * browse_fill.
     */
    private void showOrHide(EditText editText) {
        int selectionStart = editText.getSelectionStart();
        if (editText.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            imageView_show.setImageDrawable(getResources().getDrawable(R.drawable.browse));
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            imageView_show.setImageDrawable(getResources().getDrawable(R.drawable.browse_fill));
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        // Changing the input type can move the cursor, so the position saved before the switch is
        // put back. For example, a cursor after the fourth character stays there.
        editText.setSelection(selectionStart);
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Login is enabled only when both fields hold at least one character. An
            // eleven-character account with an empty password leaves the button disabled.
            if (editText_account.getEditableText().length() > 0 && editText_pass.getEditableText().length() > 0) {
                button_login.setEnabled(true);
            } else {
                button_login.setEnabled(false);
            }
        }
    };


    /**
     * Posts the account as phone and the MD5 of the password. The dialog shown here is dismissed
     * in every callback path before any dialog or new screen appears.
     */
    private void userLogin() {
        pDialog.show();
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.UserLogin)
                .addParams("phone", editText_account.getText().toString())
                .addParams("password", Md5Util.encode(editText_pass.getText().toString()))
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        pDialog.dismiss();
                        // Any transport failure shows a timeout message followed by the exception
                        // text.
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<UserLoginBean>() {
                        }.getType();
                        // Gson fills a UserLoginBean from the reply. A status of 0 means success;
                        // any other status shows the server's errMsg in a tip dialog.
                        UserLoginBean bean = gson.fromJson(response, type);
                        pDialog.dismiss();
                        if (bean.getStatus() == 0) {
                            // A failure while reporting the login event is printed and skipped, so
                            // the session below is still saved.
                            try {
                                Properties prop = new Properties();
                                prop.setProperty("user_id", bean.getData().getUid() + "");
                                StatService.trackCustomKVEvent(mContext, "Login", prop);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            SPUtil.setUserAccount(mContext, bean.getData().getPhone());
                            // Stores the raw text from the field, not the hash that was sent, so
                            // initData can refill the form next time.
                            SPUtil.setUserPassword(mContext, editText_pass.getText().toString());
                            SPUtil.setUserID(mContext, bean.getData().getUid());
                            SPUtil.setUserGrade(mContext, bean.getData().getGrade());
                            SPUtil.setIsLogin(mContext, true);
                            SPUtil.setUserPhone(mContext, bean.getData().getPhone());
                            SPUtil.setUserNickname(mContext, bean.getData().getNickName());
                            SPUtil.setUserPortrait(mContext, bean.getData().getPortrait());
                            SPUtil.setToken(mContext, bean.getData().getToken());
                            SPUtil.setUserDataBean(mContext, bean.getData());
                            Utils.bindingPush(mContext);
                            // Routing by saved exam ID: 0 opens exam selection with isFirst set to
                            // true, 149 opens NiuIndexActivity, and any other value opens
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
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }

                    @Override
                    public void logout() {
                        pDialog.dismiss();
                        jumpLogin();
                    }
                });
    }

    @Override
    protected void onPause() {
            // Pause and resume are reported to the stat service around the superclass calls so it
            // can time this page.
            com.tencent.stat.StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
            com.tencent.stat.StatService.onResume(this);
        super.onResume();
    }


    /**
     * Asks the social SDK for the WeChat profile; the result arrives asynchronously in
     * authListener.
     */
    public void wechatLogin() {
        mShareAPI = UMShareAPI.get(mContext);
        mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);

    }


    /**
     * Only onComplete acts. Start, error and cancel are empty, so a failed or cancelled
     * authorization leaves the screen unchanged without any message.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {


        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // the platform data holds access tokens, so only the keys are logged
            Log.e("微信", data.keySet().toString());
            addWeChatInfo(data);

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };

    /**
     * Forwards the SDK profile map to the server, renaming its keys, so name becomes nickname,
     * gender becomes sex and iconurl becomes headimgurl. On success the dialog is left open on
     * purpose, because isBinding runs next and dismisses it.
     */
    public void addWeChatInfo(final Map<String, String> data) {
        pDialog.show();
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.AddWeChatInfo)
                .addParams("nickname", data.get("name"))
                .addParams("sex", data.get("gender"))
                .addParams("province", data.get("province"))
                .addParams("city", data.get("city"))
                .addParams("country", data.get("country"))
                .addParams("headimgurl", data.get("iconurl") == null ? "" : data.get("iconurl"))
                .addParams("privilege", "")
                .addParams("openid", data.get("openid"))
                .addParams("appid", Constant.WxAppID)
                .addParams("unionid", data.get("unionid"))
                .addParams("sig", Md5Util.encode((Constant.WxAppID) + (data.get("openid")) + (data.get("unionid")) + Md5Key))
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        pDialog.dismiss();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        pDialog.dismiss();
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<DataBean_NoContent>() {
                        }.getType();
                        DataBean_NoContent bean = gson.fromJson(response, type);
                        if (bean.getStatus() == 0) {
                            // Chains straight to the binding check while the progress dialog is
                            // still showing.
                            isBinding(data);
                        } else {
                            // The chain stops here, so the dialog must be closed before the error
                            // is shown.
                            pDialog.dismiss();
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }
                });
    }

    /**
     * Second step of WeChat login: a GET by unionid decides between linking an account, logging
     * in, or showing an error.
     */
    public void isBinding(final Map<String, String> data) {

        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.IsBinded)
                .addParams("unionid", data.get("unionid"))
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        pDialog.dismiss();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        pDialog.dismiss();
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<UserLoginBean>() {
                        }.getType();
                        UserLoginBean bean = gson.fromJson(response, type);
                        pDialog.dismiss();
                        if (bean.getStatus() == 0) {
                            // A status of 0 with exactly this errMsg text is treated as no linked
                            // account. The whole WeChat map is then handed to BindingActivity as
                            // the wechatData extra.
                            if (bean.getErrMsg().equals("无返回数据")) {
                                Intent intent = new Intent(mContext, BindingActivity.class);
                                intent.putExtra("wechatData", (Serializable) data);
                                startActivity(intent);
                            } else {
                                try {
                                    Properties prop = new Properties();
                                    prop.setProperty("user_id", bean.getData().getUid() + "");
                                    StatService.trackCustomKVEvent(mContext, "Login", prop);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Keeps the saved password only if the returned phone equals the
                                // saved account. For example, if account A is saved with password
                                // p and WeChat returns phone B, the password is cleared, so
                                // initData never pairs B with A's password.
                                String savedPass = TextUtils.equals(SPUtil.getUserAccount(mContext), bean.getData().getPhone()) ? SPUtil.getUserPassword(mContext) : "";
                                SPUtil.setUserAccount(mContext, bean.getData().getPhone());
                                SPUtil.setUserPassword(mContext, savedPass);
                                SPUtil.setUserID(mContext, bean.getData().getUid());
                                SPUtil.setUserGrade(mContext, bean.getData().getGrade());
                                SPUtil.setIsLogin(mContext, true);
                                SPUtil.setUserPhone(mContext, bean.getData().getPhone());
                                SPUtil.setUserNickname(mContext, bean.getData().getNickName());
                                SPUtil.setUserPortrait(mContext, bean.getData().getPortrait());
                                SPUtil.setToken(mContext, bean.getData().getToken());
                                SPUtil.setUserDataBean(mContext, bean.getData());
                                Utils.bindingPush(mContext);
                                // Same exam-ID routing as userLogin: 0 goes to exam selection, 149
                                // to NiuIndexActivity, and anything else to IndexActivity.
                                if (SPUtil.getUserExamID(mContext) == 0) {
                                    Intent intent = new Intent(mContext, SelectExamActivity_Tab_Xx.class);
                                    intent.putExtra("isFirst", true);
                                    startActivity(intent);
                                } else if (SPUtil.getUserExamID(mContext) == 149) {
                                    startActivity(new Intent(mContext, NiuIndexActivity.class));
                                } else {
                                    startActivity(new Intent(mContext, IndexActivity.class));
                                }
                            }

                        } else {
                            // A non-zero status shows the server's errMsg; the dialog was already
                            // dismissed before the status check.
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }
                });

    }

}
