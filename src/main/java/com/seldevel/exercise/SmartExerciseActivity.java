/*
 * Generates a set of smart-practice questions and hands them to ExerciseActivity. initData opens
 * the QuestionType table, creating it if absent, and calls getQuestionType. On success,
 * getQuestionType replaces all cached question types with the server's list and only then calls
 * getSmartList, which asks for ROW_COUNT random questions for the stored course and user. When
 * that succeeds, a dialog lets the user either open ExerciseActivity in SMART mode with the
 * received list or go back; both choices close this screen. A non-zero status from either request
 * shows the server's message and closes the screen when confirmed, while a network error only
 * shows a toast.
 */
package com.seldevel.exercise;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.bean.QuestionTypeBean;
import com.seldevel.bean.SmartListBean;
import com.seldevel.entity.DaoSession;
import com.seldevel.entity.QuestionTypeDao;
import com.seldevel.enumclass.ExamModeEnum;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.seldevel.view.TipsDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;

import okhttp3.Call;

public class SmartExerciseActivity extends BaseActivity {

    public static final String TAG = "SmartExerciseActivity";
    private Context mContext = this;
    private ImageView imageView_back;
    private TextView textView_title;
    private String title = "";
    /**
     * Local cache of question types, filled by getQuestionType before the question list is
     * requested.
     */
    private QuestionTypeDao dao;
    /**
     * Number of questions asked for in each generated set; it is sent as the rowcount parameter.
     */
    private final int ROW_COUNT = 50;
    private LoadDialog loadingDialog;

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_smart_exercise);
    }

    @Override
    public void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        textView_title = (TextView) findViewById(R.id.textView_title);
        loadingDialog = DialogUtil.loadDialog(mContext);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        dao = daoSession.getQuestionTypeDao();
        // The true flag is greenDAO's ifNotExists, so this runs safely on every start and only
        // creates the table the first time.
        QuestionTypeDao.createTable(daoSession.getDatabase(), true);
        title = getIntent().getStringExtra("title");
        // A missing title extra shows as empty text, though the raw field is still passed on to
        // ExerciseActivity.
        textView_title.setText(title == null ? "" : title);
        getQuestionType();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
        }
    }

    /**
     * First of the two chained requests; the question list is fetched only after the types are
     * saved.
     */
    private void getQuestionType() {
        loadingDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext)).url(Constant.QuestionType).build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // Unlike the server-error path, this keeps the screen open and only shows the
                // exception text.
                loadingDialog.dismiss();
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
            }

            @Override
            public void logout() {
                loadingDialog.dismiss();
                jumpLogin();
            }

            @Override
            public void onTokenResponse(String s, int i) {
                loadingDialog.dismiss();
                QuestionTypeBean qtb = new Gson().fromJson(s, new TypeToken<QuestionTypeBean>() {
                }.getType());
                if (qtb.getStatus() == 0) {
                    // Clearing before saving replaces the cache, so types no longer returned by
                    // the server do not linger; saveInTx writes the new list in one transaction.
                    dao.deleteAll();
                    dao.saveInTx(qtb.getData());
                    getSmartList();
                } else {
                    DialogUtil.tipDialog(mContext, "温馨提示", qtb.getErrMsg(), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            finish();
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * Runs only after getQuestionType has saved a successful response.
     */
    private void getSmartList() {
        loadingDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext)).url(Constant.RandomList)
                .addParams("courseid", "" + SPUtil.getUserCourseID(mContext))
                .addParams("rowcount", "" + ROW_COUNT)
                .addParams("uid", "" + SPUtil.getUserID(mContext))
                .build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                loadingDialog.dismiss();
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
            }

            @Override
            public void logout() {
                loadingDialog.dismiss();
                jumpLogin();
            }

            @Override
            public void onTokenResponse(String s, int i) {
                Log.i(TAG, s);
                loadingDialog.dismiss();
                final SmartListBean slb = new Gson().fromJson(s, new TypeToken<SmartListBean>() {
                }.getType());
                // Status 0 means the set was generated. The list is captured in the final slb so
                // the dialog's click handler can pass it on later.
                if (slb.getStatus() == 0) {
                    DialogUtil.tipWarnDialog(mContext, "温馨提示", "您的试题已生成！", "去做题", "返回", new TipsDialog.OnTipsClickListener() {
                        @Override
                        public void onClick(TipsDialog dialog) {
                            dialog.dismiss();
                            Intent intent = new Intent(mContext, ExerciseActivity.class);
                            intent.putExtra("title", title);
                            intent.putExtra("isShow", false);
                            // The list goes into the intent as a Serializable extra, so the object
                            // returned by getData must be serializable at runtime.
                            intent.putExtra("beanList", (Serializable) slb.getData());
                            intent.putExtra("mode", ExamModeEnum.SMART);
                            startActivity(intent);
                            // Closing this screen after starting the exercise stops Back from
                            // returning to a set that was already generated.
                            finish();
                        }
                    }, new TipsDialog.OnTipsClickListener() {
                        @Override
                        public void onClick(TipsDialog dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    }).show();

                } else {
                    // A non-zero status shows the server's errMsg and closes the screen once
                    // confirmed.
                    DialogUtil.tipDialog(mContext, "温馨提示", slb.getErrMsg(), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            finish();
                        }
                    }).show();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        // Page statistics are paused before the superclass call and resumed in onResume, matching
        // the other exercise screens.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }
}
