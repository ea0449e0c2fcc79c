/*
 * Shows the rules of a randomly drawn exam for the user's stored exam and course, and lets the
 * user start it. initData restores the last chosen mode tab from SPUtil, sets the title from the
 * intent and calls getRulesInfo. getRulesInfo fetches the rules, parses a second JSON string
 * nested in the response and writes one summary line per question type plus the total score into
 * textView_info. Tab taps store the new mode back to SPUtil, and the start button opens
 * ExerciseActivity in exam mode. A network error closes the screen at once; a non-zero status or
 * missing rules closes it once the tip dialog is confirmed.
 */
package com.seldevel.exercise;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.bean.RandomRulesBean;
import com.seldevel.entity.TabEntity;
import com.seldevel.enumclass.ExamModeEnum;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class RandomRulesActivity extends BaseActivity implements OnTabSelectListener {
    private static final String TAG = "CollectionListActivity";
    private Context mContext = this;
    private boolean isShow;
    private CommonTabLayout tab_exercise;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private ImageView imageView_back;
    private TextView textView_title, textView_info;
    private Button btn_start_exam;
    private LoadDialog loadDialog;
    private StringBuilder qidJson = new StringBuilder();
    /**
     * Selected tab index, 0 to 2; it follows the three tabs added in initView and is kept in
     * SPUtil so the choice outlives this screen.
     */
    private int mode = 0;

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_random_rules);
    }

    @Override
    public void initView() {
        loadDialog = DialogUtil.loadDialog(mContext);
        tab_exercise = (CommonTabLayout) findViewById(R.id.tab_exercise);
        mTabEntities.clear();
        // Tab order matters: the position passed to onTabSelect and setCurrentTab is the index in
        // this list, so practice, mock exam and browse map to modes 0, 1 and 2.
        mTabEntities.add(new TabEntity("练习模式", 0, 0));
        mTabEntities.add(new TabEntity("模考模式", 0, 0));
        mTabEntities.add(new TabEntity("浏览模式", 0, 0));
        tab_exercise.setTabData(mTabEntities);
        tab_exercise.setOnTabSelectListener(this);
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        textView_title = (TextView) findViewById(R.id.textView_title);
        textView_info = (TextView) findViewById(R.id.textView_info);
        btn_start_exam = (Button) findViewById(R.id.btn_start_exam);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        btn_start_exam.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Needs tab_exercise from initView. A stored mode outside 0 to 2 matches no branch below
        // and leaves isShow at its default false.
        mode = SPUtil.getExamMode(mContext);
        tab_exercise.setCurrentTab(mode);
        if (mode == 0) {
            isShow = false;
        } else if (mode == 1) {
            isShow = false;
        } else if (mode == 2) {
            isShow = true;
        }
        // The same title extra is forwarded to ExerciseActivity in widgetClick.
        String title = getIntent().getStringExtra("title");
        textView_title.setText(title);
        getRulesInfo();
    }

    /**
     * The loading dialog shown here is dismissed on every path of the callback: error, logout,
     * success or server error status.
     */
    private void getRulesInfo() {
        loadDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext)).url(Constant.RulesInfo)
                .addParams("eiid", "" + SPUtil.getUserExamID(mContext))
                .addParams("courseid", "" + SPUtil.getUserCourseID(mContext))
                .build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // A failed request closes the screen, since there are no rules to show and no
                // retry.
                loadDialog.dismiss();
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                finish();
            }

            @Override
            public void logout() {
                loadDialog.dismiss();
                jumpLogin();
            }

            @Override
            public void onTokenResponse(String s, int i) {
                Log.i(TAG, s);
                // The outer response is parsed first; the rules themselves are a second JSON
                // document handled further down.
                RandomRulesBean rriBean = new Gson().fromJson(s, new TypeToken<RandomRulesBean>() {
                }.getType());
                StringBuilder info = new StringBuilder();
                // Status 0 means success; any other value goes to the else branch, which shows the
                // server's errMsg.
                if (rriBean.getStatus() == 0) {
                    try {
                        // Dismissal is guarded and wrapped so that a dialog already gone or a
                        // window no longer attached cannot stop the rules from being rendered.
                        if (loadDialog != null && loadDialog.isShowing()) loadDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Either a missing data object or missing rules counts as an empty question
                    // bank; the tip dialog closes the screen once confirmed.
                    if (rriBean.getData() == null||rriBean.getData().getRules() == null) {
                        DialogUtil.tipDialog(mContext, "温馨提示", "题库正在整理中", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                finish();
                            }
                        }).show();
                        return;
                    }
                    // The rules come as a JSON string nested inside the response
                    String json = rriBean.getData().getRules();
                    // Parses the nested string into the Rules object whose qtype list and
                    // scoreCount build the text below.
                    RandomRulesBean.Rules rr = new Gson().fromJson(json, RandomRulesBean.Rules.class);
                    for (RandomRulesBean.RulesItem ri : rr.getQtype()) {
                        try {
                            // Example: for type 1 with title T, dnum 5, score 2 and scount 10,
                            // this appends "T共5题，每题2分，共计10分。" on its own line. Types whose count
                            // is 0 add nothing.
                            switch (ri.getQstemType()) {
                                case 1:
                                    if (ri.getDnum()>0)
                                    info.append(ri.getTitle() + "共" + ri.getDnum() + "题，每题" + ri.getScore() + "分，共计" + ri.getScount() + "分。\n");
                                    break;
                                // Types 2 and 3 print only the count and the total, without a
                                // per-question score.
                                case 2:
                                    if (ri.getDnum()>0)
                                    info.append(ri.getTitle() + "共" + ri.getDnum() + "题，共计" + ri.getScount() + "分。\n");
                                    break;
                                case 3:
                                    if (ri.getDnum()>0)
                                    info.append(ri.getTitle() + "共" + ri.getDnum() + "题，共计" + ri.getScount() + "分。\n");
                                    break;
                                // Any other type counts with getNum instead of getDnum, and shows
                                // the per-question score.
                                default:
                                    if (ri.getNum()>0)
                                    info.append(ri.getTitle() + "共" + ri.getNum() + "题，每题" + ri.getScore() + "分，共计" + ri.getScount() + "分。\n");
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The total comes from the rules' own scoreCount, not from adding up the lines
                    // above.
                    info.append("总分共计" + rr.getScoreCount() + "分");
                    textView_info.setText(info.toString());
                } else {
                    try {
                        if (loadDialog != null && loadDialog.isShowing()) loadDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The server's message is shown, and the screen closes when it is confirmed.
                    DialogUtil.tipDialog(mContext, "温馨提示", rriBean.getErrMsg(), new SweetAlertDialog.OnSweetClickListener() {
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
    public void widgetClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.btn_start_exam:
                // Starts the random exam in exam mode; the selected tab is not sent, since it is
                // already stored in SPUtil.
                intent = new Intent(this, ExerciseActivity.class);
                intent.putExtra("mode", ExamModeEnum.SJCJ);
                intent.putExtra("examMode", ExerciseActivity.Mode_Exam);
                intent.putExtra("title", getIntent().getStringExtra("title"));
                // -1 is the "absent" default, so eid is forwarded only when the caller supplied a
                // value of 0 or more.
                if (getIntent().getIntExtra("eid", -1) > -1) {
                    intent.putExtra("eid", getIntent().getIntExtra("eid", -1));
                }
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        // Page statistics are paired with the lifecycle: paused here and resumed in onResume.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }

    /**
     * Each valid position stores its mode at once, so the next time this screen opens initData
     * restores the same tab. Positions outside 0 to 2 change nothing.
     */
    @Override
    public void onTabSelect(int position) {
        if (position == 0) {
            mode = 0;
            SPUtil.setExamMode(mContext, mode);
            isShow = false;
        } else if (position == 1) {
            mode = 1;
            SPUtil.setExamMode(mContext, mode);
            isShow = false;
        } else if (position == 2) {
            mode = 2;
            SPUtil.setExamMode(mContext, mode);
            isShow = true;
        }
    }

    /**
     * Tapping the tab that is already selected needs no action, because its mode is already
     * stored.
     */
    @Override
    public void onTabReselect(int position) {

    }
}
