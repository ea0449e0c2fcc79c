/*
 * Lets a user choose a new password, using the phone number, SMS code and uid read from the Intent
 * that started this screen. The reset button is enabled only while both password fields are
 * non-empty. A tap then checks that the two entries match and are at least six characters before
 * posting the reset request with the Intent values and the encoded password. On success a dialog
 * leads to LoginActivity; on an error status the server's message is shown in a tip dialog.
 */
package com.seldevel.login;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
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
import com.seldevel.bean.ResetPassBean;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.Md5Util;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * <p>   重置密码页面</p>
 */
public class ResetPassActivity extends BaseActivity {
    private Context mContext = ResetPassActivity.this;
    private ImageView imageView_back;//返回键
    private EditText editText_new_pass;//新密码
    private EditText editText_repeat_pass;//重复密码
    private TextView textView_title;//标题
    private Button button_reset;//确定
    private LoadDialog loadingDialog;
    /**
     * These defaults are overwritten in initData, and getStringExtra returns null when an extra is
     * absent, so phone and smsCode can end up null.
     */
    private String phone = "";
    /**
     * Falls back to 0 when the Intent has no "uid" extra.
     */
    private int uid;
    private String smsCode = "";

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_reset_pass);
    }

    @Override
    public void initView() {
        imageView_back = findViewById(R.id.imageView_back);
        editText_new_pass = findViewById(R.id.editText_new_pass);
        editText_repeat_pass = findViewById(R.id.editText_repeat_pass);
        textView_title = findViewById(R.id.textView_title);
        button_reset = findViewById(R.id.button_reset);
        // The loading dialog is created once and reused by each reset request.
        loadingDialog = DialogUtil.loadDialog(mContext);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        button_reset.setOnClickListener(this);
        // Both password fields share one watcher, so a change to either one re-evaluates the reset
        // button.
        editText_new_pass.addTextChangedListener(textWatcher);
        editText_repeat_pass.addTextChangedListener(textWatcher);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        smsCode = intent.getStringExtra("smsCode");
        uid = intent.getIntExtra("uid", 0);
        // The title is set from code, not from the layout.
        textView_title.setText(getString(R.string.reset_pass_reset));
        Utils.setEditTextInhibitInputSpace(editText_new_pass);
        Utils.setEditTextInhibitInputSpace(editText_repeat_pass);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.button_reset:
                // The mismatch is checked first, then the length. For example, "abc"/"abcd" gets
                // the mismatch toast, "abc"/"abc" gets the length toast, and only matching entries
                // of six or more characters reach resetPass. Checking just the new field's length
                // is enough, because at that point it equals the repeat.
                if (!editText_new_pass.getText().toString().equals(editText_repeat_pass.getText().toString())){
                    Utils.Toastshow(mContext,"两次输入密码不同！");
                }else if(editText_new_pass.getText().length() < 6){
                    Utils.Toastshow(mContext,"密码长度需大于等于6位！");
                }else {
                    resetPass();
                }
                break;

            case R.id.imageView_back:
                finish();
                break;
        }
    }

    /**
     * 重置密码接口
     */
    private void resetPass() {
        loadingDialog.show();
        // Posts the uid, phone and SMS code taken from the Intent, plus Md5Util.encode of the new
        // password.
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.ResetPassword)
                .addParams("uid", uid + "")
                .addParams("phone", phone)
                .addParams("smsCode", smsCode)
                .addParams("password", Md5Util.encode(editText_new_pass.getText().toString()))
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
                        // The response body is parsed as a ResetPassBean, where status 0 means the
                        // reset succeeded.
                        final ResetPassBean resetPassBean = new Gson().fromJson(response, new TypeToken<ResetPassBean>() {
                        }.getType());
                        if (resetPassBean.getStatus() == 0) {
                            DialogUtil.successDialog(mContext, "温馨提示", "恭喜你密码重置成功！", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    // With FLAG_ACTIVITY_CLEAR_TOP, if a LoginActivity is already
                                    // in this task, every activity above it, including this one,
                                    // is finished and it comes to the front; otherwise a new
                                    // LoginActivity is started.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            }).show();
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", resetPassBean.getErrMsg()).show();
                        }
                    }

                    @Override
                    public void logout() {
                        loadingDialog.dismiss();
                        // A logout reported by TokenCallback dismisses the dialog and hands off to
                        // BaseActivity's jumpLogin.
                        jumpLogin();
                    }
                });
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
            // The button is enabled with white text only while both fields hold text; otherwise it
            // is disabled and greyed. Matching and minimum length are checked only when the button
            // is clicked.
            if (editText_new_pass.getText().length() != 0 && editText_repeat_pass.getText().length() != 0) {
                button_reset.setEnabled(true);
                button_reset.setTextColor(getResources().getColor(R.color.white));
            } else {
                button_reset.setEnabled(false);
                button_reset.setTextColor(getResources().getColor(R.color.text_color));
            }
        }
    };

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
