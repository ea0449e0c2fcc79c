/*
 * Changes the account password: the title bar's right button checks the three fields locally and,
 * only if all checks pass, posts the old and new passwords, each passed through Md5Util.encode,
 * with the user ID. On status 0 the entered new password is stored through SPUtil and the screen
 * closes. Otherwise the server's message appears in a tip dialog. A loading dialog covers the
 * request and every callback dismisses it.
 */
package com.seldevel.mine;

import android.content.Context;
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
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.Md5Util;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class UpdatePassActivity extends BaseActivity {

    private final static String TAG = "UpdatePassActivity";
    private Context mContext = UpdatePassActivity.this;
    private ImageView imageView_back;
    private TextView textView_title, textView_right;
    private EditText editText_old_pass, editText_new_pass, editText_new_pass_repeat;

    private SweetAlertDialog tipDialog;
    private LoadDialog loadinDialog;

    @Override
    public void initLayout() {
        // Registers with the application's activity list only; no EventBus subscription is used
        // here.
        MyApplication.getInstance().addActivity(UpdatePassActivity.this);
        setContentView(R.layout.activity_update_pass);
    }

    @Override
    public void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        textView_title = (TextView) findViewById(R.id.textView_title);
        textView_right = (TextView) findViewById(R.id.textView_right);
        editText_old_pass = (EditText) findViewById(R.id.editText_old_pass);
        editText_new_pass = (EditText) findViewById(R.id.editText_new_pass);
        editText_new_pass_repeat = (EditText) findViewById(R.id.editText_new_pass_repeat);
        loadinDialog = DialogUtil.loadDialog(mContext);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        textView_right.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The title is a literal string here, not a string resource as on the other settings
        // screens.
        textView_title.setText("修改密码");
        Utils.setEditTextInhibitInputSpace(editText_old_pass);
        Utils.setEditTextInhibitInputSpace(editText_new_pass);
        Utils.setEditTextInhibitInputSpace(editText_new_pass_repeat);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.textView_right:
                // Checks run in order and stop at the first failure: any empty field, then a new
                // password under 6 characters, then a mismatch. For new "12345" the length toast
                // shows even if the repeat matches; "123456" against "123457" reaches the mismatch
                // toast; only matching values of 6 or more characters call updatePass.
                if (editText_old_pass.getText().length() == 0 ||
                        editText_new_pass.getText().length() == 0 ||
                        editText_new_pass_repeat.getText().length() == 0) {
                    Utils.Toastshow(mContext, "输入不能为空！");
                } else if (editText_new_pass.getText().length() < 6) {
                    Utils.Toastshow(mContext, "新密码长度不足6位！");
                } else if (!editText_new_pass.getText().toString().equals(editText_new_pass_repeat.getText().toString())) {
                    Utils.Toastshow(mContext, "两次密码不一致！");
                } else {
                    updatePass();
                }
                break;
        }
    }

    /**
     * 更改密码
     */
    private void updatePass() {
        // Shown before posting; each of the three callbacks dismisses it, so no outcome leaves the
        // spinner open.
        loadinDialog.show();
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.UpdatePassword)
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("password", Md5Util.encode(editText_old_pass.getText().toString()))
                .addParams("newPassword", Md5Util.encode(editText_new_pass.getText().toString()))
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadinDialog.dismiss();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        // TokenCallback's session-end hook: closes the spinner and goes to login
                        // without parsing a response.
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
                        // Status 0 is the only success value; any other shows errMsg and leaves
                        // all three fields as typed so the user can correct them.
                        if (dataBean.getStatus() == 0) {
                            Utils.Toastshow(mContext, "修改成功！");
                            // Stores the entered new password text as typed, not the encoded value
                            // sent to the server, and reads the field again at response time.
                            SPUtil.setUserPassword(mContext, editText_new_pass.getText().toString());
                            finish();
                        } else {
                            tipDialog = DialogUtil.tipDialog(mContext, "温馨提示", dataBean.getErrMsg());
                            tipDialog.show();
                        }

                    }
                });
    }

    @Override
    protected void onPause() {
        // Reports the pause to the stats service before the base class handles it, paired with the
        // onResume call below.
        StatService.onPause(UpdatePassActivity.this);
        super.onPause();

    }

    @Override
    protected void onResume() {
        StatService.onResume(UpdatePassActivity.this);
        super.onResume();
    }
}
