/*
 * Base for the app's screens. onCreate locks portrait, styles the status bar, then calls the
 * subclass hooks in a fixed order. Clicks on views that use this activity as their listener are
 * routed to widgetClick. Each resume records usage time through StatService and, unless a subclass
 * clears ischeckUserToken, asks the server for the current token. If that token differs from the
 * stored one, the user is logged out and asked to log in again or exit.
 */
package com.seldevel;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatService;
import com.seldevel.login.LoginActivity;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.StatusBarUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.view.TipsDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * True between onResume and onPause.
     */
    public boolean isFront = false;
    public Bundle savedInstanceState;

    public abstract void initLayout();

    public abstract void initView();

    public abstract void inEvent();

    public abstract void widgetClick(View v);

    public abstract void initData();

    /**
     * Seven fixed labels available to subclasses.
     */
    public String[] mXiaoxia_item = new String[]{"会计从业资格", "初级会计职称", "中级会计职称", "注册会计师", "证券从业资格", "期货从业资格", "基金从业资格"};

    @Override
    public void onClick(View v) {
        // Subclasses that pass this activity as a listener handle all their clicks in widgetClick.
        widgetClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);

        // When the app's task already exists and the launcher sends MAIN again, this extra copy
        // finishes at once. The user returns to the running task, and none of the hooks run.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        StatusBarUtil.setStatusBarW(this);
        // initLayout must come first because it sets the content view that initView looks up.
        initLayout();
        initView();
        inEvent();
        initData();
    }

    @Override
    protected void onPause() {
        StatService.onPause(this);
        isFront = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        isFront = true;
        StatService.onResume(this);//统计时长
        // Failures in the check are printed but do not stop the resume.
        try {
            if (ischeckUserToken)
                checkUserToken();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
    }

    /**
     * Defaults to true; a subclass that clears it before super.onResume opts out, as AdsActivity
     * does.
     */
    public boolean ischeckUserToken = true;

    private void checkUserToken() {

        // Logged-out users are not checked at all.
        if (!SPUtil.getIsLogin(getApplicationContext())) {

            return;
        }
        // GET with the stored user ID and header map. Network errors fall through to the empty
        // onError, leaving the login state unchanged. The callback's logout hook sends the user to
        // the login screen.
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(getApplicationContext()))
                .url(Constant.UserToken)
                .addParams("uid", SPUtil.getUserID(getApplicationContext()) + "")
                .build()
                .execute(new TokenCallback(this) {
                    @Override
                    public void onTokenResponse(String response, int id) {
                        Gson gson = new Gson();
                        IndexActivity.TokenRes tokenRes = gson
                                .fromJson(
                                        response,
                                        new TypeToken<IndexActivity.TokenRes>() {
                                        }.getType());
                        // Only a successful status with a non-empty token counts. A mismatch with
                        // the stored token means the account is signed in elsewhere.
                        if (tokenRes.getStatus() == 0 && !TextUtils.isEmpty(tokenRes.getData())) {
                            if (!tokenRes.getData().equals(SPUtil.getToken(getApplicationContext()))) {
                                try {
                                    // Marked logged out before the dialog, so the local logout
                                    // holds even if showing the dialog fails.
                                    SPUtil.setIsLogin(getApplicationContext(), false);
                                    DialogUtil.tipWarnDialog(BaseActivity.this, "温馨提示", "您的账号已在别处登录", "重新登录", "取消", new TipsDialog.OnTipsClickListener() {
                                        @Override
                                        public void onClick(TipsDialog dialog) {
                                            dialog.dismiss();
                                            jumpLogin();
                                        }
                                    }, new TipsDialog.OnTipsClickListener() {
                                        @Override
                                        public void onClick(TipsDialog dialog) {
                                            dialog.dismiss();
                                            MyApplication.getInstance().exit();
                                        }
                                    }).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void logout() {
                        jumpLogin();
                    }

                });
    }

    /**
     * Clears the app's tracked activities, marks the user logged out, then starts LoginActivity.
     * NEW_TASK with CLEAR_TASK makes it the only activity in a fresh task, so Back cannot return
     * to a signed-in screen.
     */
    public void jumpLogin() {
        MyApplication.getInstance().clearActList();
        SPUtil.setIsLogin(getApplicationContext(), false);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

}
