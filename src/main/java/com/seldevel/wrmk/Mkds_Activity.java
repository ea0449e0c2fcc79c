/*
 * Shows the current mock exam contest with its rules and rewards, and lets the user register for
 * it or start it. Two requests feed the screen. getMksm, fired from initLayout right after the
 * layout is set, fills the description, reward text, banner and leaderboard button, then stores
 * the response. getMkLjbmDetail, fired from initData and on each pull-down refresh, fills the
 * contest card and picks what the start button does. Registration is kept only in SPUtil, under
 * the contest title joined with its emkid. initData must run before any refresh because the load
 * dialog is created there.
 */
package com.seldevel.wrmk;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.bean.Mkds_Detail_Bean;
import com.seldevel.bean.Mkds_Mksm_Bean;
import com.seldevel.utils.AADate;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * 模考大赛
 */
public class Mkds_Activity extends BaseActivity {
    private Context mContext = this;

    TextView tv_wrmk_title, tv_wrmk_time;
    TextView textView_right, textView_title;
    TextView tv_start_exam;
    TextView tv_mksm_show, tv_jlsm_show, tv_mksm_show_header, tv_jlsm_show_header;
    TwinklingRefreshLayout tw_refreshLayout;
    LinearLayout lin_current_mkds;
    private LoadDialog loadDialog;
    ImageView iv_mkds_title;
    /**
     * Tapping this area opens Mkap_Activity, while tv_start_exam gets a separate listener chosen
     * on each load.
     */
    View rel_start;

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_mkds);
        // Issued before initView runs. Its callback writes to views assigned there, so those
        // fields must be set by the time the response is delivered.
        getMksm();
    }

    @Override
    public void initView() {
        lin_current_mkds = (LinearLayout) findViewById(R.id.lin_current_mkds);
        textView_right = (TextView) findViewById(R.id.textView_right);
        textView_title = (TextView) findViewById(R.id.textView_title);
        tv_wrmk_title = (TextView) findViewById(R.id.tv_wrmk_title);
        tv_wrmk_time = (TextView) findViewById(R.id.tv_wrmk_time);
        tv_start_exam = (TextView) findViewById(R.id.tv_start_exam);
        tv_mksm_show = (TextView) findViewById(R.id.tv_mksm_show);
        tv_jlsm_show = (TextView) findViewById(R.id.tv_jlsm_show);
        tv_mksm_show_header = (TextView) findViewById(R.id.tv_mksm_show_header);
        tv_jlsm_show_header = (TextView) findViewById(R.id.tv_jlsm_show_header);
        iv_mkds_title = (ImageView) findViewById(R.id.iv_mkds_title);
        rel_start = findViewById(R.id.rel_start);
        tw_refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.tw_refreshLayout);

        textView_right.setText("排行榜");
        textView_title.setText("模考大赛");
        findViewById(R.id.imageView_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void inEvent() {
        textView_right.setOnClickListener(this);
        rel_start.setOnClickListener(this);
        // Only pull-down refresh is used, and it reloads just the contest card, not the rules from
        // getMksm.
        tw_refreshLayout.setEnableLoadmore(false);
        tw_refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getMkLjbmDetail();
            }
        });
    }

    @Override
    public void initData() {
        loadDialog = DialogUtil.loadDialog(mContext);
        getMkLjbmDetail();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.textView_right:
                startActivity(new Intent(mContext, Phb_List_Activity.class));
                break;
            case R.id.rel_start:
                startActivity(new Intent(mContext, Mkap_Activity.class));
                break;
        }
    }

    //模考大赛报名详情
    private void getMkLjbmDetail() {
        loadDialog.show();
        // Loads the current contest; onAfter stops the refresh indicator once the request
        // completes.
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext)).url(Constant.MkDetail_Ljbm).build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadDialog.dismiss();
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
            }

            @Override
            public void logout() {
                loadDialog.dismiss();
                jumpLogin();
            }

            @Override
            public void onTokenResponse(String response, int id) {
                loadDialog.dismiss();
                Gson gson = new Gson();
                // Declared final so the click listeners created below can read it after this
                // method returns.
                final Mkds_Detail_Bean mkds_detail_bean = gson.fromJson(response, Mkds_Detail_Bean.class);
                // A null title is taken as no current contest, which hides the whole card.
                if (mkds_detail_bean.Data.title == null) {
                    lin_current_mkds.setVisibility(View.GONE);
                } else {
                    lin_current_mkds.setVisibility(View.VISIBLE);
                    tv_wrmk_title.setText(mkds_detail_bean.Data.title);
                    // Both times use the yyyy-MM-dd HH:mm:ss pattern, so stime must arrive in that
                    // format for AADate to read it.
                    tv_wrmk_time.setText(AADate.getShowWrmkWeek("yyyy-MM-dd HH:mm:ss", mkds_detail_bean.Data.stime));
                    // When compareDate returns true for stime against the current time, the button
                    // offers registration. Otherwise it becomes a start button that opens
                    // Mksm_Activity. The check is made only at load time, so the button changes
                    // state only after a refresh.
                    if (AADate.compareDate("yyyy-MM-dd HH:mm:ss", mkds_detail_bean.Data.stime, AADate.getCurrentTime("yyyy-MM-dd HH:mm:ss"))) {
                        // Registration is a local flag keyed by the title followed by emkid; for
                        // example, title Spring and emkid 12 give the key Spring12. Two contests
                        // whose joined strings match share one flag.
                        if (SPUtil.getKeyValueBool(mContext, mkds_detail_bean.Data.title + mkds_detail_bean.Data.emkid)) {
                            tv_start_exam.setText("已报名");
                            tv_start_exam.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reformats stime down to minutes for the tip text.
                                    DialogUtil.tipDialog(mContext, "温馨提示", "请于" + AADate.getTimeFromConvert("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", mkds_detail_bean.Data.stime) + "准时参加考试").show();
                                }
                            });
                        } else {
                            tv_start_exam.setText("报名");
                            tv_start_exam.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Stores the flag and relabels the button but keeps this
                                    // listener. Further taps before the next load write the same
                                    // flag and show the tip again.
                                    SPUtil.setKeyValueBool(mContext, mkds_detail_bean.Data.title + mkds_detail_bean.Data.emkid, true);
                                    tv_start_exam.setText("已报名");
                                    DialogUtil.tipDialog(mContext, "温馨提示", "请于" + AADate.getTimeFromConvert("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", mkds_detail_bean.Data.stime) + "准时参加考试").show();
                                }
                            });
                        }
                    } else {
                        tv_start_exam.setText("开始考试");
                        tv_start_exam.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, Mksm_Activity.class);
                                // Mksm_Activity receives the contest id and a title made of year
                                // followed by title.
                                intent.putExtra("emkid", mkds_detail_bean.Data.emkid);
                                intent.putExtra("mytitle", mkds_detail_bean.Data.year + mkds_detail_bean.Data.title);
                                startActivity(intent);
                            }
                        });
                    }
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                try {
                    // Guarded so that a failure to end the refresh animation is only logged and
                    // does not break the callback.
                    tw_refreshLayout.finishRefreshing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取模考说明
    private void getMksm() {
        // Fired once per screen creation with no load dialog, so errors surface only as a toast.
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext)).url(Constant.MkDetail_Mksm).build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
            }

            @Override
            public void logout() {
                jumpLogin();
            }

            @Override
            public void onTokenResponse(String response, int id) {
                Gson gson = new Gson();
                Mkds_Mksm_Bean mkds_mksm_bean = gson.fromJson(response, Mkds_Mksm_Bean.class);
                // An empty or null describe hides both its header and its body; otherwise the text
                // is rendered from HTML. award is handled the same way below.
                if (TextUtils.isEmpty(mkds_mksm_bean.Data.describe)) {
                    tv_mksm_show_header.setVisibility(View.GONE);
                    tv_mksm_show.setVisibility(View.GONE);
                } else {
                    tv_mksm_show.setText(Html.fromHtml(mkds_mksm_bean.Data.describe));
                }
                if (TextUtils.isEmpty(mkds_mksm_bean.Data.award)) {
                    tv_jlsm_show_header.setVisibility(View.GONE);
                    tv_jlsm_show.setVisibility(View.GONE);
                } else {
                    tv_jlsm_show.setText(Html.fromHtml(mkds_mksm_bean.Data.award));
                }
                try {
                    // emConfig is a nested JSON value parsed a second time. ranking 1 hides the
                    // leaderboard button with INVISIBLE, which keeps its space in the title bar.
                    // Any other value, or a parse failure, leaves the button shown.
                    Mkds_Mksm_Bean.EmConfig emConfig = gson.fromJson(mkds_mksm_bean.Data.emConfig, Mkds_Mksm_Bean.EmConfig.class);
                    int ranking = emConfig.ranking;
                    if (ranking == 1)
                        textView_right.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stores the whole response, re-serialized as JSON, under the key Mkds_Mksm_Bean
                // after the views are filled.
                SPUtil.setKeyValue(mContext, "Mkds_Mksm_Bean", new Gson().toJson(mkds_mksm_bean));
                try {
                    // With no banner the image keeps its layout default. Otherwise Glide loads it
                    // with mk_top as the placeholder, fallback and error image. It uses the
                    // application context, so the load is not bound to this activity's lifecycle.
                    if (!TextUtils.isEmpty(mkds_mksm_bean.Data.banner)) {
                        RequestOptions options = new RequestOptions()
                                .placeholder(R.drawable.mk_top)
                                .fallback(R.drawable.mk_top)
                                .error(R.drawable.mk_top);
                        Glide.with(mContext.getApplicationContext())
                                .load(mkds_mksm_bean.Data.banner)
                                .apply(options)
                                .into(iv_mkds_title);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
