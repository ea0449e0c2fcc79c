/*
 * Lets the user change the nickname: the title bar's right button posts the entered text with the
 * user ID, and on status 0 the new nickname is stored through SPUtil and the screen closes. A
 * loading dialog covers the request and every callback dismisses it. A server-side failure shows
 * its message in a tip dialog, a network failure shows a toast, and the session-end hook goes to
 * login.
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
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class UpdateNickNameActivity extends BaseActivity {

    private final static String TAG = "UpdateNickNameActivity";
    private Context mContext = UpdateNickNameActivity.this;
    private ImageView imageView_back;
    private TextView textView_title, textView_right;
    private EditText editText_nick_name;

    private SweetAlertDialog tipDialog;
    private LoadDialog loadinDialog;

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(UpdateNickNameActivity.this);
        // Unlike the address screen, this one does not register with EventBus, so it has no
        // unregister in onDestroy.
        setContentView(R.layout.activity_update_nick_name);
    }

    @Override
    public void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        textView_title = (TextView) findViewById(R.id.textView_title);
        textView_right = (TextView) findViewById(R.id.textView_right);
        editText_nick_name = (EditText) findViewById(R.id.editText_nick_name);
        // Created once and reused each time the user submits.
        loadinDialog = DialogUtil.loadDialog(mContext);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        textView_right.setOnClickListener(this);
    }

    @Override
    public void initData() {
        textView_title.setText(getString(R.string.member_modify_nick_name));
        // The field is not prefilled with the current nickname.
        Utils.setEditTextInhibitInputSpace(editText_nick_name);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.textView_right:
                // No length check runs here, so an empty field is sent as an empty string and the
                // server's status decides the outcome.
                updateNickName();
                break;
        }
    }

    /**
     * 更改昵称
     */
    private void updateNickName() {
        loadinDialog.show();
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.UpdateNickName)
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("nickName", editText_nick_name.getText().toString())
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
                        // instead of handling a response.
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
                        // Only status 0 counts as success; any other value shows the server's
                        // errMsg and keeps the screen open so the user can retry.
                        if (dataBean.getStatus() == 0) {
                            Utils.Toastshow(mContext, "修改成功！");
                            // Reads the field again at response time, and the stored nickname
                            // changes only after the server confirms.
                            SPUtil.setUserNickname(mContext, editText_nick_name.getText().toString());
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
        StatService.onPause(UpdateNickNameActivity.this);
        super.onPause();

    }

    @Override
    protected void onResume() {
        StatService.onResume(UpdateNickNameActivity.this);
        super.onResume();
    }
}
